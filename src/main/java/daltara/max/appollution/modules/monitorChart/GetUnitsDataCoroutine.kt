/*
 * Calls the fragment's units API and stores the response in the shared holder, or null when the
 * API object is null.
 */
package daltara.max.appollution.modules.monitorChart

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import retrofit2.Response

class GetUnitsDataCoroutine (private val fragment: MonitorChartsFragment, private val response: Ref.ObjectRef<Response<*>?>) {
    suspend fun execute() = coroutineScope {
        response.element = fragment.unitsapi?.getUnits()
    }
}
