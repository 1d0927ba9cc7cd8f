/*
 * Gson maps a city's JSON ID and Name into nullable fields that default to null.
 */
package daltara.max.appollution.modules.smellHazard

import com.google.gson.annotations.SerializedName

data class CityList(
    @SerializedName("ID")
    val ID: Int? = null,
    @SerializedName("Name")
    val name: String? = null
)
