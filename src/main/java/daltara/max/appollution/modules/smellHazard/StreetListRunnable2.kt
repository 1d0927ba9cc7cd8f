/*
 * Does the same as StreetListRunnable1: stores the street response on the fragment, rebuilds
 * streetList from its names and attaches a single-choice suggestion adapter to tvAddress.
 */
package daltara.max.appollution.modules.smellHazard

import android.widget.ArrayAdapter
import retrofit2.Response

class StreetListRunnable2(private val fragment: StepTwoFragment, private val response: Response<List<StreetList>>) : Runnable {
    override fun run() {
        fragment.streetSmellResponse = response.body()
        fragment.streetList = arrayOf()
        for (list in fragment.streetSmellResponse!!) {
            fragment.streetList = fragment.append(fragment.streetList, list.name!!)
        }
        val adapter: ArrayAdapter<String> = ArrayAdapter(fragment.context!!, android.R.layout.select_dialog_singlechoice, fragment.streetList)
        // A threshold of 1 shows suggestions once a single character is typed.
        fragment.tvAddress!!.threshold = 1
        fragment.tvAddress!!.setAdapter<ArrayAdapter<String>>(adapter)
    }
}
