/*
 * Holds one contact's details as mutable strings, each defaulting to empty.
 */
package daltara.max.apiadapter.models

data class ContactUsLocalInfo(

    var job: String = "",
    var address: String = "",
    var fax: String = "",
    var name: String = "",
    var description: String = "",
    var phone: String = "",
    var email: String = ""
)
