/*
 * Runs on the UI thread after a city fetch finishes normally, storing the body on the fragment and
 * rebuilding cityList from the server's names.
 */
package daltara.max.appollution.modules.smellHazard

import android.widget.ArrayAdapter
import retrofit2.Response

class CityListLoadedRunnable(private val fragment: StepTwoFragment, private val response: Response<List<CityList>>) : Runnable {
    override fun run() {
        fragment.citySmellResponse = response.body()
        // Only the server's cities are offered, not the placeholder entries the list starts with.
        fragment.cityList = arrayOf()
        for (list in fragment.citySmellResponse!!) {
            fragment.cityList = fragment.append(fragment.cityList, list.name!!)
        }
        val adapter: ArrayAdapter<String> = ArrayAdapter(fragment.context!!, android.R.layout.select_dialog_singlechoice, fragment.cityList)
        // A threshold of 1 shows suggestions after one typed character; the adapter keeps the
        // array built above, so reassigning cityList later does not change it.
        fragment.tvCity!!.threshold = 1
        fragment.tvCity!!.setAdapter<ArrayAdapter<String>>(adapter)
    }
}
