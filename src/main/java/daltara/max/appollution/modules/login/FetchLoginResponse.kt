/*
 * Calls the login API and stores its response in the passed holder.
 */
package daltara.max.appollution.modules.login

import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun fetchLoginResponse(response: Ref.ObjectRef<Response<*>?>) {
    response.element = LoginFragment.loginApi.getLoginResultFromApi()
}
