/*
 * Gson model of one message alert; SerializedName maps the server's JSON keys to shorter property
 * names, and every field is nullable with a null default.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class MessageAlert (
    @SerializedName("MessageStatus")
    val status: Boolean? = null,
    @SerializedName("MessageTitle")
    val title: String? = null,
    @SerializedName("MessageDate")
    val date: Date? = null,
    @SerializedName("Author")
    val author: String? = null,
    @SerializedName("MessageId")
    val id: Int? = null,
    @SerializedName("MessageBody")
    val body: String? = null
)
