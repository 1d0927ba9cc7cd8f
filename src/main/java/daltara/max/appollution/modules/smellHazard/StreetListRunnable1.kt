/*
 * On the UI thread, replaces streetList with the street names from the response and binds them as
 * suggestions to tvAddress.
 */
package daltara.max.appollution.modules.smellHazard

import android.widget.ArrayAdapter
import retrofit2.Response

class StreetListRunnable1(private val fragment: StepTwoFragment, private val response: Response<List<StreetList>>) : Runnable {
    override fun run() {
        fragment.streetSmellResponse = response.body()
        // Cleared first so streets from a previously chosen city do not remain among the
        // suggestions.
        fragment.streetList = arrayOf()
        for (list in fragment.streetSmellResponse!!) {
            fragment.streetList = fragment.append(fragment.streetList, list.name!!)
        }
        val adapter: ArrayAdapter<String> = ArrayAdapter(fragment.context!!, android.R.layout.select_dialog_singlechoice, fragment.streetList)
        fragment.tvAddress!!.threshold = 1
        fragment.tvAddress!!.setAdapter<ArrayAdapter<String>>(adapter)
    }
}
