/*
 * Runs on the UI thread to turn a city-list response into autocomplete suggestions for tvCity;
 * unlike CityListLoadedRunnable, it appends server names after whatever cityList already holds.
 */
package daltara.max.appollution.modules.smellHazard

import android.widget.ArrayAdapter
import retrofit2.Response

class CityListAfterFailureRunnable(private val fragment: StepTwoFragment, private val response: Response<List<CityList>>) : Runnable {
    override fun run() {
        fragment.citySmellResponse = response.body()
        // A null body throws here, and a city with a null name throws on the next line.
        for (list in fragment.citySmellResponse!!) {
            fragment.cityList = fragment.append(fragment.cityList, list.name!!)
        }
        val adapter: ArrayAdapter<String> = ArrayAdapter(fragment.context!!, android.R.layout.select_dialog_singlechoice, fragment.cityList)
        fragment.tvCity!!.threshold = 1
        fragment.tvCity!!.setAdapter<ArrayAdapter<String>>(adapter)
    }
}
