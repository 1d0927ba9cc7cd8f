/*
 * Maps a JSON object's From and To integers, either of which may be null.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class ListValue (
    @SerializedName("From")
    val from: Int? = null,
    @SerializedName("To")
    val to: Int? = null
)
