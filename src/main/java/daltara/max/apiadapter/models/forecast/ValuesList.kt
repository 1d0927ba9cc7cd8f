/*
 * Maps one JSON entry that pairs a Day string with a float Value.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ValuesList (
    @SerializedName("Day")
    val day: String? = null,
    @SerializedName("Value")
    val value: Float? = null
    )
