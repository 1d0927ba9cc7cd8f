/*
 * Builds a Retrofit login client whose requests carry the user's credentials and a data-source
 * header, and stores it in LoginFragment.loginApi. It then runs LoginFragment.userLoginApiRequest
 * and returns its status code. The assignment must come first, because LoginApiResultFetch reads
 * LoginFragment.loginApi.
 */
package daltara.max.appollution.modules.login

import android.content.Context
import daltara.max.appollution.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class LoginUserTask(
    private val context: Context,
    private val userCredentialsB64:String
) {
    suspend fun run(scope: CoroutineScope): Int {

        val dbSrcHeader = context.resources.getString(R.string.DB_Source)

        val client = OkHttpClient.Builder().apply {
            addInterceptor { chain ->
                val original: Request = chain.request()
                val reqBuilder: Request.Builder = original.newBuilder()
                // The credentials string is sent unchanged as the whole Authorization value.
                reqBuilder.header("Authorization", userCredentialsB64)
                reqBuilder.header("envi-data-source", dbSrcHeader)
                chain.proceed(reqBuilder.build())
            }
        }.build()

        LoginFragment.loginApi = Retrofit.Builder()
            .baseUrl(context.resources.getString(R.string.HostName))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(LoginApi::class.java)

        // Awaiting straight away makes run suspend until the request finishes, and any failure
        // inside it is rethrown by await.
        val loginApiResponse = scope.async { LoginFragment.userLoginApiRequest(context) }

        return loginApiResponse.await()
    }
}
