/*
 * Fetches the server time through ApiClient and stores the response in the caller's holder.
 */
package daltara.max.appollution.modules.login

import daltara.max.apiadapter.models.TimeServer
import daltara.max.apiadapter.network.ApiClient
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal class TimeServerFetch(
    private val response: Ref.ObjectRef<Response<TimeServer>>
) {
    /** Executes the time server request synchronously. */
    fun run() {
        // execute blocks the calling thread until a response arrives or an IOException is thrown.
        response.element = ApiClient.getApi().timeServer.execute()
    }
}
