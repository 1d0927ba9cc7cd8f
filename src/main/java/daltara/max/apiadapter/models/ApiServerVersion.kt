/*
 * Gson model whose apiVersion is read from the apiVersion key or one of its listed alternate keys.
 */
package daltara.max.apiadapter.models

import com.google.gson.annotations.SerializedName

data class ApiServerVersion(
        @SerializedName(value = "apiVersion", alternate = ["systemdatetime", ""])
        val apiVersion: String? = null)
