package daltara.max.appollution.modules.login

import daltara.max.apiadapter.models.TimeServer
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET

interface LoginApi {

    /**
     * Relative path; resolves against the Retrofit base URL, trailing slash kept.
     */
    @GET("v1/auth/")
    suspend fun getLoginResultFromApi(): Response<LoginResponseModel>

    /**
     * The same auth request as a Call, for callers that execute it on their own thread.
     */
    @GET("v1/auth/")
    fun getLoginRequestResponse(): Call<LoginResponseModel>

    /**
     * The auth request for the admin login: only its success is read, so the body (token and
     * expiry) is not mapped.
     */
    @GET("v1/auth/")
    fun loginRequest(): Call<TimeServer>

}
