/*
 * Supplies ViewPager2 with the forecast pages. A new fragment is built each time the adapter asks
 * for a position.
 */
package daltara.max.appollution.modules.forecast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The three forecast pages, in tab order: forecast, Penman evaporation, predicted temperatures.
 */
class FragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment {
        // Any position other than 1 or 2, including 0, gives the forecast page. The count of 3
        // must change together with this mapping.
        return when (position) {
            1 -> PenmanDataForecastFragment()
            2 -> PredictTempForecastFragment()
            else -> WeatherForecastFragment()
        }
    }
}
