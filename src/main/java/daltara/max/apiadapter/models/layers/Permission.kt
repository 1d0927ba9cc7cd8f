/*
 * Maps a layer's Visible, Editable, Add and Delete keys as nullable integers, not booleans, each
 * null when missing.
 */
package daltara.max.apiadapter.models.layers

import com.google.gson.annotations.SerializedName

data class Permission(
    @SerializedName("Visible")
    val Visible: Int? = null,
    @SerializedName("Editable")
    val Editable: Int? = null,
    @SerializedName("Add")
    val Add: Int? = null,
    @SerializedName("Delete")
    val Delete: Int? = null
) {
}
