/*
 * Interceptor that adds fixed Authorization and envi-data-source headers to each request before
 * passing it down the chain.
 */
package daltara.max.appollution.modules.login

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class LoginHeaderInterceptor(
    private val authHeader: String,
    private val dbSrcHeader:String
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()

        // header replaces any existing value with that name.
        val requestBuilder: Request.Builder = original.newBuilder()
            .header("Authorization", authHeader)
            .header("envi-data-source", dbSrcHeader)
            
        val request: Request = requestBuilder.build()
        return chain.proceed(request)
    }
}
