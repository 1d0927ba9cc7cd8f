/*
 * Gson model of one legend tag: a label and color with a float MinValue to MaxValue range, all
 * nullable.
 */
package daltara.max.apiadapter.models.layers.Legend

import com.google.gson.annotations.SerializedName

data class tags(
    @SerializedName("Label") val Label: String?=null,
    @SerializedName("Color") val Color: String?=null,
    @SerializedName("MinValue") val MinValue: Float?=null,
    @SerializedName("MaxValue") val MaxValue: Float? = null
)
