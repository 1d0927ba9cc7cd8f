/*
 * Holds no state or logic; the fragment only obtains it.
 */
package daltara.max.appollution.modules.pollutantInfo

import androidx.lifecycle.ViewModel

class PollutantInfoViewModel : ViewModel() {
}
