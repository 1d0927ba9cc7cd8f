/*
 * Gson model of a unit record, each field null when its JSON key is missing.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class Units(
        @SerializedName("Id")
        val Id: Int? = null,

        @SerializedName("Name")
        val Name: String? = null,

        @SerializedName("Description")
        val Description: String? = null)
