/*
 * Converts FactorPollutantRangeValues into MonitorRange objects that hold a description, a color
 * and lower/upper bounds. The secondary constructor and buildMonitorRange copy the value bounds
 * directly. buildIndexMonitorRange takes the index bounds instead and, depending on
 * EnviApi.getFlavor(), rewrites certain exact bound values before building the result.
 */
package daltara.max.apiadapter.models.bao

import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.models.FactorPollutantRangeValues

data class MonitorRange (
    var description: String? = null,
    var color: String? = null,
    var valueLower: Float? = null,
    var valueUpper: Float? = null,
) {

      /**
       * Accepts a null source, in which case every field stays null.
       */
      constructor( factorPollutantRangeValues: FactorPollutantRangeValues?): this(
          description = factorPollutantRangeValues?.description,
          color = factorPollutantRangeValues?.color,
          valueLower = factorPollutantRangeValues?.valueLower,
          valueUpper = factorPollutantRangeValues?.valueUpper
      )

    companion object {

        fun buildMonitorRange(factorPollutantRangeValues: FactorPollutantRangeValues): MonitorRange {
            return MonitorRange(
                factorPollutantRangeValues.description,
                factorPollutantRangeValues.color,
                factorPollutantRangeValues.valueLower,
                factorPollutantRangeValues.valueUpper
            )
        }

        // Puts indexLower/indexUpper into the result's valueLower/valueUpper fields, so callers
        // read index bounds through the value properties.
        fun buildIndexMonitorRange(factorPollutantRangeValues: FactorPollutantRangeValues): MonitorRange {
            var indexLower = factorPollutantRangeValues.indexLower
            var indexUpper = factorPollutantRangeValues.indexUpper
            // Flavor-specific adjustments of the index bounds; the source values are left untouched
            if (EnviApi.getFlavor() == "appollution") {
                // For "appollution" and "SvivaNow" only an upper bound of exactly -403 changes,
                // becoming -401; the lower bound passes through unchanged.
                if (indexUpper != null &&
                    indexUpper == -403f
                ) {
                    indexUpper = -401f
                }
            }else if (EnviApi.getFlavor() == "SvivaNow") {
                if (indexUpper != null &&
                    indexUpper == -403f
                ) {
                    indexUpper = -401f
                }
            }else if (EnviApi.getFlavor() == "AirQualityWA") {
                if (indexLower != null &&
                    indexUpper != null
                ) {
                    // Only the exact pair 501..502 is replaced, giving 301..500; any other pair,
                    // or a null bound, is kept as read.
                    if ((indexLower == 501f &&
                                indexUpper == 502f)) {
                        indexLower = 301f
                        indexUpper = 500f
                    }
                }
            }
            // For any other flavor both index bounds reach the result unchanged.
            return MonitorRange(
                factorPollutantRangeValues.description,
                factorPollutantRangeValues.color,
                indexLower,
                indexUpper
            )
        }
    }
}
