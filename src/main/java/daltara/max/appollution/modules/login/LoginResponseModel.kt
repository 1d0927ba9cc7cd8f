/*
 * Holds an expiry string and an API token; both stay null until assigned.
 */
package daltara.max.appollution.modules.login

class LoginResponseModel {
    var Expired: String? = null
    var ApiToken: String? = null
}
