/*
 * Stores the login endpoint's response in the caller's holder, which LoginApiRequest reads
 * afterwards.
 */
package daltara.max.appollution.modules.login

import kotlin.jvm.internal.Ref
import retrofit2.Response

internal class LoginApiResultFetch(
    private val response : Ref.ObjectRef<Response<LoginResponseModel>?>
) {
    suspend fun run() {
        response.element =  LoginFragment.loginApi.getLoginResultFromApi()
    }
}
