/*
 * Declares an empty ViewModel for the contact screen with no state or methods.
 */
package daltara.max.appollution.modules.contactUs

import androidx.lifecycle.ViewModel

class ContactUsViewModel: ViewModel() {


}
