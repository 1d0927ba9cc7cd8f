/*
 * Holds an API failure's status code and message. parseError returns status 0 and a null message
 * for any response.
 */
package daltara.max.apiadapter.models

import retrofit2.Response

data class APIError(var statusCode: Int = 0, val message: String? = null) {
    companion object {

        @JvmStatic
        fun parseError(response: Response<*>): APIError {
            return APIError()
        }
    }
}
