package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

/**
 * Top-level forecast payload mapped by Gson; every field defaults to null, so a missing or renamed
 * JSON key yields null instead of failing. The SerializedName values must match the server keys
 * exactly, since Kotlin names do not affect mapping. Title and content colors are kept as raw
 * strings.
 */
data class ForecastGeneralResponse (

	@SerializedName("Publish") val Publish : Boolean? = null,
	@SerializedName("CreateDate") val CreateDate : String? = null,
	@SerializedName("TabId") val TabId : String? = null,
	@SerializedName("ForecastConfig") val ForecastConfig : ForecastConfig? = null,
	@SerializedName("GeneralAlertsTitle") val GeneralAlertsTitle : String? = null,
	@SerializedName("GeneralAlertsTitleColor") val GeneralAlertsTitleColor : String? = null,
	@SerializedName("GeneralAlertsContent") val GeneralAlertsContent : String? = null,
	@SerializedName("GeneralAlertsContentColor") val GeneralAlertsContentColor : String? = null,
	@SerializedName("FireRegistrationTitle") val FireRegistrationTitle : String? = null,
	@SerializedName("FireRegistrationTitleColor") val FireRegistrationTitleColor : String? = null,
	@SerializedName("FireRegistrationContent") val FireRegistrationContent : String? = null,
	@SerializedName("FireRegistrationContentColor") val FireRegistrationContentColor : String? = null,
	@SerializedName("ForecastPerDay") val ForecastPerDay : ForecastPerDay? = null,
	@SerializedName("ForecastTemp") val ForecastTemp : ForecastTemp? = null,
	@SerializedName("ForecastEvaporation") val ForecastEvaporation : ForecastEvaporation? = null
)
