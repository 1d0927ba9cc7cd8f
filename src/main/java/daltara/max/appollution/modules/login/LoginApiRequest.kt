/*
 * Runs the login request under a time limit and turns the outcome into a status code, initialising
 * EnviApi with the returned token when the response succeeds. LoginApiResultFetch writes the
 * response into a shared holder, and the finally block decides the result only from what that
 * holder contains. LoginFragment.loginApi must already be assigned, as LoginUserTask does, before
 * run is called.
 */
package daltara.max.appollution.modules.login

import android.content.Context
import daltara.max.apiadapter.EnviApi
import daltara.max.apiadapter.security.AuthHeader
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.Response

internal class LoginApiRequest(
    private val context: Context
    ) {

    /**
     * 200 means the login succeeded and EnviApi is initialised. 204 means a response that was not
     * successful. 408 means the time limit passed, and 404 that no response was stored otherwise.
     */
    suspend fun run(): Int{
        // The holder outlives the timeout block, so a response stored before cancellation is still
        // read; null marks that nothing arrived.
        val response: Ref.ObjectRef<Response<LoginResponseModel>?> = Ref.ObjectRef()
        response.element = null
        var timedOut = false

        try {
            withTimeout(LoginFragment.LOGIN_REQUEST_TIME_LIMIT){
                LoginApiResultFetch(response).run()
            }
        } catch (timeoutException: TimeoutCancellationException){
            // Because finally returns, any other exception from the fetch is discarded and becomes
            // 404 when nothing was stored.
            timedOut = true
        } finally {
            // The result is always decided here from whatever response was stored
            response.element?.let { responseTemp->
                if (responseTemp.isSuccessful) {
                    // The logged-in flag is set before EnviApi is initialised.
                    LoginUtils.setUserLoggedIn(
                        ApplicationMy.getAppContext(),
                        responseTemp.isSuccessful
                    )

                    // A null body leaves both values null, and they are passed on unchanged.
                    val apiToken = responseTemp.body()?.ApiToken
                    val expired = responseTemp.body()?.Expired

                    EnviApi.init(
                            context.resources.getString(R.string.HostName),
                            AuthHeader(
                                apiToken,
                                expired,
                                101
                            ),
                            context.resources.getString(R.string.DB_Source),
                            "KoupioAir",
                            context.resources.getInteger(R.integer.HoursBackLatestData_IndexStation),
                            context.resources.getInteger(R.integer.defaultDataTimeBase),
                            context.resources.getInteger(R.integer.oldStationRangeMinutes),
                            context.resources.getInteger(R.integer.unitConvertionIds)

                    )

                    return 200
                } else {
                    return 204
                }
            }
            // Every path ends here, a timeout included.
            return if (timedOut) 408 else 404
        }
    }
}
