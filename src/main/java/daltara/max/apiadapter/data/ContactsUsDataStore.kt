/*
 * Declares a source of contact-us details, returning null when none exist.
 */
package daltara.max.apiadapter.data

import daltara.max.apiadapter.models.ContactsUs

interface ContactsUsDataStore {
    fun getContactsUsInfo(): ContactsUs?
}
