/*
 * Gson model of a legend image: its old name, new name and upload date, each optional.
 */
package daltara.max.apiadapter.models.layers.Legend

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("OldName") val OldName: String?=null,
    @SerializedName("NewName") val NewName: String?=null,
    @SerializedName("DateUpload") val DateUpload: String?=null
)
