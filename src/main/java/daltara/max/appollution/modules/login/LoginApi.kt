package daltara.max.appollution.modules.login

import retrofit2.Response
import retrofit2.http.GET

interface LoginApi {

    /**
     * Relative path; resolves against the Retrofit base URL, trailing slash kept.
     */
    @GET("v1/auth/")
    suspend fun getLoginResultFromApi(): Response<LoginResponseModel>

}
