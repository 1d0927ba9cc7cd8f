/*
 * Base for platform fragments whose subclasses may consume back presses.
 */
package daltara.max.appollution.modules

import android.app.Fragment

abstract class BaseFragmentKtKt : Fragment() {
    open fun onBackPressed(): Boolean {
        return false
    }
}
