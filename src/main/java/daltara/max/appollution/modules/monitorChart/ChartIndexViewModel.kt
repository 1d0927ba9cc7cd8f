/*
 * Declares a ViewModel subclass that holds no state.
 */
package daltara.max.appollution.modules.monitorChart

import androidx.lifecycle.ViewModel

class ChartIndexViewModel : ViewModel()
