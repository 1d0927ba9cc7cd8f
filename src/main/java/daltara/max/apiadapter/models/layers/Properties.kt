/*
 * Maps a layer's lowercase url and variable keys as nullable strings.
 */
package daltara.max.apiadapter.models.layers

import com.google.gson.annotations.SerializedName

data class Properties (
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("variable")
    val variable: String? = null
)
