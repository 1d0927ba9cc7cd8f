/*
 * Carries one smell report to and from JSON. Gson reads and writes each property under the key
 * named in its SerializedName annotation, and Serializable lets the whole object be passed
 * wherever Java serialization is used.
 */
package daltara.max.appollution.modules.smellHazard

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a nullable var that defaults to null, so the class gets a no-argument
 * constructor and a report can be filled in field by field; a key missing from the JSON leaves its
 * field null. Codes, coordinates, times and floor are strings, while smell strength, smell
 * character and health impact are integers.
 */
data class SmellHazard(
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    @SerializedName("Phone") var phone: String? = null,
    @SerializedName("Mail") var mail: String? = null,
    @SerializedName("StrengthOfSmell") var strengthOfSmell: Int? = null,
    @SerializedName("CharacterSmell") var characterSmell: Int? = null,
    @SerializedName("CharacterSmellDetails") var characterSmellDetails: String? = null,
    @SerializedName("FloorSmell") var floorSmell: String? = null,
    @SerializedName("HealthImpact") var healthImpact: Int? = null,
    @SerializedName("HealthImpactDetails") var healthImpactDetails: String? = null,
    @SerializedName("SmellDurationInHours") var smellDurationInHours: String? = null,
    @SerializedName("ConfirmData") var confirmData: Boolean? = null,
    @SerializedName("CityCode") var cityCode: String? = null,
    @SerializedName("StreetCode") var streetCode: String? = null,
    @SerializedName("BeginningSmell") var beginningSmell: String? = null,
    @SerializedName("HouseNumber") var houseNumber: String? = null,
    @SerializedName("Latitude") var latitude: String? = null,
    @SerializedName("Longitude") var longitude: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("CityName") var cityName: String? = null,
    @SerializedName("StreetName") var streetName: String? = null,
    @SerializedName("ClickNotRelevant") var clickNotRelevant: Boolean? = null,
    @SerializedName("HaveHealthImpacts") var haveHealthImpacts: Boolean? = null
) : Serializable
