/*
 * Gson street record whose JSON keys ID and Name fill nullable fields, null when absent.
 */
package daltara.max.appollution.modules.smellHazard

import com.google.gson.annotations.SerializedName

data class StreetList(
    @SerializedName("ID")
    val ID: Int? = null,
    @SerializedName("Name")
    val name: String? = null
)
