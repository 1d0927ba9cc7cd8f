/*
 * An empty ViewModel for the policy screen, holding no state or logic.
 */
package daltara.max.appollution.modules.policy

import androidx.lifecycle.ViewModel

class PolicyViewModel : ViewModel() {}
