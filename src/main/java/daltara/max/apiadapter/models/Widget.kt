/*
 * Gson model of widget settings, each field filled from the JSON key named in its annotation.
 * Every field defaults to null when that key is absent, so callers must handle null for each one.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class Widget(
        @SerializedName("time_key")
        val	time_key	 : String? = null,
        @SerializedName("time_format")
        val	time_format	 : String? = null ,
        @SerializedName("minutes_before")
        val	minutes_before	 : Int? = null ,
        @SerializedName("minutes_after")
        val	minutes_after: Int? = null ,
        @SerializedName("time_base")
        val	time_base	 : Int? = null ,
        @SerializedName("ID")
        val ID : Int? = null ,
        @SerializedName("Type")
        val Type : Int? = null ,
        @SerializedName("Layers")
        val Layers : List<Int>? = null ,

        @SerializedName("TimeIntervalMs")
        val TimeIntervalMs : Int? = null
)
