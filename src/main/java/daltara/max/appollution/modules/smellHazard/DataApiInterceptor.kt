/*
 * Adds fixed Authorization and envi-data-source headers, set at construction, to every request
 * passing through an OkHttp client that installs it.
 */
package daltara.max.appollution.modules.smellHazard

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DataApiInterceptor : Interceptor {
    val authHeader: String
    val dbSrcHeader: String

    constructor(authHeader: String, dbSrcHeader: String) {
        this.authHeader = authHeader
        this.dbSrcHeader = dbSrcHeader
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // header() replaces any value already set under that name instead of adding a second one.
        requestBuilder.header("Authorization", authHeader)
        requestBuilder.header("envi-data-source", dbSrcHeader)
        return chain.proceed(requestBuilder.build())
    }
}
