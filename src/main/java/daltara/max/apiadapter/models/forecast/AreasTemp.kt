/*
 * Gson-mapped temperature area with a name and its stations, each null when absent from JSON.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

data class AreasTemp(
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Stations") val stations: List<StationTemp>? = null
)
