/*
 * Contact-us record whose per-locale details are keyed by locale string. A lookup falls back to
 * the "en" entry when the requested locale has no entry.
 */
package daltara.max.apiadapter.models

import android.util.Log

import java.util.HashMap

data class ContactUs(var job: String = "",
                     var address: String = "",
                     var fax: String = "",
                     var name: String = "",
                     var description: String = "",
                     var phone: String = "",
                     var email: String = "",
                     var localInfos: HashMap<String, ContactUsLocalInfo> = HashMap()) {
    companion object {

    }

    /**
     * For example, a missing "fr" logs an error and then returns localInfos["en"]. The result is
     * null only when neither key is present.
     */
    fun getLocalInfoByLocale(locale: String): ContactUsLocalInfo? {
        var sdf = localInfos.get(locale)
        if (sdf == null) {
            Log.e("Hey", "this is the value:" + sdf)
            sdf = localInfos.get("en")
        }
        return sdf
    }

    /**
     * Includes only name, email, phone and description, so job, address, fax and localInfos are
     * left out.
     */
    override fun toString(): String {
        return "ContactUs{ name:" + name +
                " email:" + email +
                " " + phone + " " + description +
                "}"
    }
}
