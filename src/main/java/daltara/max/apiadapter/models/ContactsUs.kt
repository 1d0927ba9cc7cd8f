/*
 * Wraps the contacts Gson reads from the JSON key "contacts"; toString prints the class name
 * followed by the list.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class ContactsUs(
    @SerializedName("contacts")
    var contactsUs: MutableList<ContactUs> = mutableListOf<ContactUs>()
){
    override fun toString(): String {
        return "ContactsUs" + contactsUs.toString() }

    companion object
}
