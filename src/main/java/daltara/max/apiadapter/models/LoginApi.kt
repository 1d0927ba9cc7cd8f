/*
 * Retrofit interface exposing one suspending GET that returns the raw login response.
 */
package daltara.max.apiadapter.models

import retrofit2.Response
import retrofit2.http.GET

interface LoginApi {
    @GET("v1/auth/")
    suspend fun getLoginResultFromApi(): Response<LoginModel>
}
