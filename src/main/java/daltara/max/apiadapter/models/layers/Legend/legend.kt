/*
 * Gson model nesting a legend's Image, tags list, info and integer LegendType; keys absent from
 * the JSON stay null.
 */
package daltara.max.apiadapter.models.layers.Legend

import com.google.gson.annotations.SerializedName

data class legend(
    @SerializedName("Image") val Image: Image? = null,
    @SerializedName("tags") val tags: List<tags>? = null,
    @SerializedName("info") val info: info? = null,
    @SerializedName("LegendType") val LegendType: Int? = null
)
