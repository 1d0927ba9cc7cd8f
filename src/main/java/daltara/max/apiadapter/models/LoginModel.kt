/*
 * Holds a login token and its expiry text as mutable properties.
 */
package daltara.max.apiadapter.models

class LoginModel {
    var ApiToken: String? = null

    var Expired: String? = null

    private var loginApi: LoginApi? = null

    suspend fun getNewToken() {
    }
}
