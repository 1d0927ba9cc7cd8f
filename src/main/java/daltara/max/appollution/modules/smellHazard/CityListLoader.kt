/*
 * Fetches the city list within LOGIN_REQUEST_TIME_LIMIT and posts any successful response to the
 * UI thread, choosing CityListLoadedRunnable when the call finished normally and
 * CityListAfterFailureRunnable when it was interrupted.
 */
package daltara.max.appollution.modules.smellHazard

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.Response

internal suspend fun StepTwoFragment.loadCityList() {
    var response: Response<List<CityList>>? = null
    try {
        // response is set only once getCityListObject returns, and stays null when citySmell is
        // null.
        withTimeout(LOGIN_REQUEST_TIME_LIMIT) { response = citySmell?.getCityListObject() }
    } catch (te: TimeoutCancellationException) {
        // A timeout is swallowed; whatever response already arrived is still shown
        if (response != null && response!!.isSuccessful()) {
            requireActivity().runOnUiThread(CityListAfterFailureRunnable(this, response!!))
        }
        return
    } catch (e: Throwable) {
        if (response != null && response!!.isSuccessful()) {
            requireActivity().runOnUiThread(CityListAfterFailureRunnable(this, response!!))
        }
        // Errors other than a timeout reach the caller after any UI update is queued.
        throw e
    }
    if (response != null && response!!.isSuccessful()) {
        requireActivity().runOnUiThread(CityListLoadedRunnable(this, response!!))
    }
}
