package daltara.max.appollution.modules.smellHazard

import java.io.Serializable

/**
 * Implements Serializable so a report can travel between screens as an extra. Every field is
 * nullable with a null default, so a partly filled form is valid. Coordinates and duration are
 * held as strings as typed, not parsed numbers.
 */
data class SmellHazard(
    var FirstName: String? = null,
    var LastName: String? = null,
    var Phone: String? = null,
    var Mail: String? = null,
    var StrengthOfSmell: Int? = null,
    var CharacterSmell: Int? = null,
    var CharacterSmellDetails: String? = null,
    var FloorSmell: String? = null,
    var HealthImpact: Int? = null,
    var HealthImpactDetails: String? = null,
    var SmellDurationInHours: String? = null,
    var ConfirmData: Boolean? = null,
    var CityCode: String? = null,
    var StreetCode: String? = null,
    var BeginningSmell: String? = null,
    var HouseNumber: String? = null,
    var Latitude: String? = null,
    var Longitude: String? = null,
    var Description: String? = null,
    var CityName: String? = null,
    var StreetName: String? = null,
    var ClickNotRelevant: Boolean? = null,
    var HaveHealthImpacts: Boolean? = null
) : Serializable
