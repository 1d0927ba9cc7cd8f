/*
 * Gson target for one layer entry, where each SerializedName string must match its key exactly,
 * including the lowercase id and legend beside the capitalised rest. Permission and Properties
 * nest as objects of this package, while legend uses the type imported from Legend. Every field is
 * nullable with a null default, so keys absent from the input stay null.
 */
package daltara.max.apiadapter.models.layers

import com.google.gson.annotations.SerializedName

import daltara.max.apiadapter.models.layers.Legend.legend

data class Layer(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("Name")
    val Name: String? = null,
    @SerializedName("LayerTypeId")
    val LayerTypeId: Int? = null,
    @SerializedName("SourceTypeId")
    val SourceTypeId: Int? = null,
    @SerializedName("FormatTypeId")
    val FormatTypeId: Int? = null,
    @SerializedName("ViewTypeId")
    val ViewTypeId: Int? = null,
    @SerializedName("Visible")
    val Visible: Boolean? = null,
    @SerializedName("Order")
    val Order: Int? = null,
    @SerializedName("EditType")
    val EditType: Int? = null,
    @SerializedName("LayerConnection")
    val LayerConnection: Int? = null,
    @SerializedName("Site")
    val Site: String? = null,
    @SerializedName("Permission")
    val Permission: Permission? = null,
    @SerializedName("Properties")
    val Properties: Properties? = null,

    //this is model for legend
    @SerializedName("legend")
    val legend: legend? = null
)
