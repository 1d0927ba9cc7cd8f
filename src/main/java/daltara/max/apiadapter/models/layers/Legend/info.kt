/*
 * Gson model of a legend's info text: title, body and a visibility flag, all nullable.
 */
package daltara.max.apiadapter.models.layers.Legend

import com.google.gson.annotations.SerializedName

data class info(
    @SerializedName("Title") val Title: String? = null,
    @SerializedName("Body") val Body: String? = null,
    @SerializedName("Visible") val Visible: Boolean? = null
)
