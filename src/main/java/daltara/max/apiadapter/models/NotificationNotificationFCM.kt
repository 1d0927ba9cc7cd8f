/*
 * Title, body and sound map to same-named JSON keys; an unset sound is "default", the others null.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class NotificationNotificationFCM
    (
    @SerializedName("title")
    val title : String? = null,

    @SerializedName("body")
    val body : String? = null,

    @SerializedName("sound")
    val sound : String? = "default"
)
