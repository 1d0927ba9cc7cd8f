/*
 * Fetches the unit list under a time limit, stores it on the fragment and writes the current
 * monitor's unit description to tvUnitDescription, using unknown when there is no description.
 */
package daltara.max.appollution.modules.monitorChart

import daltara.max.apiadapter.models.Units
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.Response

/**
 *  daltara.max.appollution.modules.monitorChart.MonitorChartsFragment#getUnitsData
 */
suspend fun MonitorChartsFragment.getUnitsData() {
        // Stays null unless the request finishes in time. The finally block reads it in either
        // case.
        var unitsResponse: Response<List<Units>>? = null
        try {
            withTimeout(LOGIN_REQUEST_TIME_LIMIT) {
                unitsResponse = RestClient.getUnitsApi().getUnits()
            }
        } catch (e: TimeoutCancellationException) {
            // a timed-out request leaves the response null
        } finally {

            // A null response (timeout) or an unsuccessful one leaves unitsList and the label
            // untouched.
            unitsResponse?.let {
                if (it.isSuccessful) {
                    unitsList = it.body()

                    var unitDescription: String? = unitsList!!.getDescriptionUnits(monitorGlobal!!.unitID)
                    if (unitDescription != null) {
                        // View writes are posted to the UI thread because this suspend function
                        // may be called on another dispatcher.
                        activity!!.runOnUiThread {
                                    // An empty description is treated like a missing one and shows
                                    // unknown.
                                    if (!unitDescription.isNullOrEmpty())
                                        tvUnitDescription.text = unitDescription
                                    else tvUnitDescription.text = unknown
                                }

                    } else {
                        activity!!.runOnUiThread {
                                    tvUnitDescription.text = unknown
                                }
                    }
                }
            }
        }
    }
