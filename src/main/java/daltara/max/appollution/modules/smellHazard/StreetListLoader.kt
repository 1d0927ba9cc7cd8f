/*
 * Fetches the street list for one city ID through the fragment under a time limit. On a successful
 * response, it loads the street names into the address field's autocomplete on the UI thread. load
 * resets the shared response field and runs the request inside withTimeout, and its finally block
 * decides whether to publish the result.
 */
package daltara.max.appollution.modules.smellHazard

import android.widget.ArrayAdapter
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import retrofit2.Response

class StreetListLoader(private val fragment: StepTwoFragment,private val cityID: String) {
    var response:Response<*>? = null

    private val streetListRequest: suspend () -> Unit = {
        val reqResponse = fragment.fetchStreetList(cityID)
        response = reqResponse
    }

    private val streetListRunnable1: () -> Unit = {
        fragment.streetSmellResponse = response!!.body() as List<StreetList>?
        fragment.streetList = arrayOf<String>()
        for (list in fragment.streetSmellResponse!!){
            fragment.streetList  = fragment.append(fragment.streetList,list.name!!)
        }

        val adapter =  ArrayAdapter<String>(fragment.context!!, android.R.layout.select_dialog_singlechoice, fragment.streetList)

        fragment.tvAddress!!.threshold  =  1

        fragment.tvAddress!!.setAdapter(adapter)
    }

    suspend fun load(){
        // Cleared first so that a response from an earlier call is never shown again.
        response = null
        try {
            withTimeout(fragment.LOGIN_REQUEST_TIME_LIMIT){
                streetListRequest()
            }

        }catch (timeoutException: TimeoutCancellationException){
            // A timeout is not an error here; whatever arrived is still shown below
        }finally{
            // A null or unsuccessful response leaves the address suggestions unchanged.
            if(response?.isSuccessful == true)
                fragment.requireActivity().runOnUiThread(streetListRunnable1)
        }


    }

}
