/*
 * OkHttp interceptor that copies each outgoing request, sets the Authorization and
 * envi-data-source headers from the constructor values, and passes the copy down the chain.
 */
package daltara.max.appollution.modules.smellHazard

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class StreetListHeaderInterceptor(
    private var authHeader: String,
    private var dbSrcHeader: String
) :
    Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder = original.newBuilder()
        // header() replaces any existing value with the same name rather than adding a second one.
        requestBuilder.header(
            "Authorization",
            authHeader
        )
        requestBuilder.header("envi-data-source", dbSrcHeader)
        return chain.proceed(requestBuilder.build())
    }

}
