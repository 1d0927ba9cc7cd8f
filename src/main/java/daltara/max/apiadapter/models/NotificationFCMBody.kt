/*
 * Gson maps these nullable properties to the JSON keys to, notification and data; each defaults to
 * null.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class NotificationFCMBody (
    @SerializedName("to")
    var to : String? = null,

    @SerializedName("notification")
    val notificationNotificationFCM : NotificationNotificationFCM? = null,

    @SerializedName("data")
    val notificationFCMData : NotificationFCMData? = null
)
