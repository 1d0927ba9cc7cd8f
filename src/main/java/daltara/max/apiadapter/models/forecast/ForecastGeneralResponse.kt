/*
 * Gson model for a full forecast response. It holds a publish flag, creation date and tab id, and
 * title and content text with colors for the general alerts and fire registration sections. It
 * also nests the per-day, temperature and evaporation forecasts. Every property defaults to null,
 * so keys missing from the JSON leave it null instead of failing.
 */
package daltara.max.apiadapter.models.forecast

import com.google.gson.annotations.SerializedName

/**
 * Dates and colors stay raw strings and nothing is parsed here, so callers must handle their
 * format and any nulls.
 */
data class ForecastGeneralResponse (

	@SerializedName("Publish") val publish : Boolean? = null,
	@SerializedName("CreateDate") val createDate : String? = null,
	@SerializedName("TabId") val tabId : String? = null,
	@SerializedName("ForecastConfig") val forecastConfig : ForecastConfig? = null,
	@SerializedName("GeneralAlertsTitle") val generalAlertsTitle : String? = null,
	@SerializedName("GeneralAlertsTitleColor") val generalAlertsTitleColor : String? = null,
	@SerializedName("GeneralAlertsContent") val generalAlertsContent : String? = null,
	@SerializedName("GeneralAlertsContentColor") val generalAlertsContentColor : String? = null,
	@SerializedName("FireRegistrationTitle") val fireRegistrationTitle : String? = null,
	@SerializedName("FireRegistrationTitleColor") val fireRegistrationTitleColor : String? = null,
	@SerializedName("FireRegistrationContent") val fireRegistrationContent : String? = null,
	@SerializedName("FireRegistrationContentColor") val fireRegistrationContentColor : String? = null,
	@SerializedName("ForecastPerDay") val forecastPerDay : ForecastPerDay? = null,
	@SerializedName("ForecastTemp") val forecastTemp : ForecastTemp? = null,
	@SerializedName("ForecastEvaporation") val forecastEvaporation : ForecastEvaporation? = null
)
