/*
 * Adds a fixed Authorization header and an envi-data-source header to every outgoing request.
 */
package daltara.max.appollution.modules.monitorChart

import okhttp3.Interceptor
import okhttp3.Response

class ApiHeaderInterceptor(
    private val authHeader: String,
    private val dbSrcHeader: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // header() replaces any earlier value under the same name, so each request carries one of
        // each.
        request.header("Authorization", authHeader)
        request.header("envi-data-source", dbSrcHeader)
        return chain.proceed(request.build())
    }
}
