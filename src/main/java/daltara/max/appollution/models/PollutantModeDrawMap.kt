/*
 * Holds what a map should draw: a pollutant or index id, its display name, category labels and a
 * DrawMapMode. It is passed between Android components as a Parcelable. The parcel holds
 * pollutantId, name, two flag bytes and the serialized mode, and the Parcel constructor reads them
 * back in that order. Companion helpers choose the mode from a clicked button id and refresh an
 * instance from a matching Madad.
 */
package daltara.max.appollution.models

import android.os.Parcel
import android.os.Parcelable
import daltara.max.apiadapter.utils.Const
import daltara.max.appollution.R

/**
 * The defaults give the no-argument call used by the Parcel constructor, which then overwrites the
 * fields.
 */
class PollutantModeDrawMap @JvmOverloads constructor(pollutantId: Int = Const.Pollutants.IndexKlali, name: String = "---", isForecast: Boolean = false,
                           categoriesArray: Array<String> = arrayOf("")
) : Parcelable {

    var pollutantId: Int = pollutantId
    var name: String = name
    var isPhysicalStation: Boolean = true
    var isForecast: Boolean = isForecast
    var drawMapMode: DrawMapMode = DrawMapMode.Index
    var categoriesArray: Array<String> = categoriesArray


    fun getCategoriesList(): List<String> {
        return categoriesArray.toList()
    }

    /**
     * Changes this same object and returns it, so calls can be chained; the vararg is spread into
     * a new array.
     */
    fun initialise(pollutantId: Int, name: String, drawMapMode: DrawMapMode, vararg cat: String): PollutantModeDrawMap {
        this.pollutantId = pollutantId
        this.name = name
        this.drawMapMode = drawMapMode
        this.categoriesArray = arrayOf(*cat)
        return this
    }

    fun contains(vararg cat: String) {
        cat.contains("")
    }

    /**
     * Reads in the same order writeToParcel writes; fields not in the parcel keep their
     * constructor defaults.
     */
    constructor(parcel: Parcel) : this() {
        pollutantId = parcel.readInt()
        name = parcel.readString()!!
        // Each boolean travels as one byte: 1 for true and 0 for false, and any nonzero byte reads
        // as true.
        isPhysicalStation = parcel.readByte() != 0.toByte()
        isForecast = parcel.readByte() != 0.toByte()
        drawMapMode = parcel.readSerializable() as DrawMapMode
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pollutantId)
        parcel.writeString(name)
        parcel.writeByte(if (isPhysicalStation) 1 else 0)
        parcel.writeByte(if (isForecast) 1 else 0)
        parcel.writeSerializable(drawMapMode)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object Utils {
        @JvmField
        val CREATOR: Parcelable.Creator<PollutantModeDrawMap> = object : Parcelable.Creator<PollutantModeDrawMap> {
            override fun createFromParcel(parcel: Parcel): PollutantModeDrawMap {
                return PollutantModeDrawMap(parcel)
            }

            override fun newArray(size: Int): Array<PollutantModeDrawMap?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Finds the first Madad whose madadId equals pollutantId. If none matches, the argument
         * comes back unchanged; otherwise it is changed in place. For example, pollutantId 5 and a
         * madad with id 5, name "X" and targets "a","b" give name "X" and categories [a, b], with
         * drawMapMode kept.
         */
        fun getInversePollutantModeDrawMap(pollutantModeDrawMap: PollutantModeDrawMap, madadList: List<Madad>): PollutantModeDrawMap {
            val madad = madadList.firstOrNull { it.madadId == pollutantModeDrawMap.pollutantId }
                    ?: return pollutantModeDrawMap
            return pollutantModeDrawMap.initialise(madad.madadId!!, madad.madadName, pollutantModeDrawMap.drawMapMode, *madad.madadTargets!!)
        }

        fun newTest(vararg cat: String) {
            cat.contains("")
        }


        /**
         * Several buttons share a mode, and any id not listed falls back to Index.
         */
        fun initDrawMapMode(btResIdRes: Int): DrawMapMode {
            return when (btResIdRes) {
                R.id.btIndex -> DrawMapMode.Index
                R.id.btWaterIndex -> DrawMapMode.Index
                R.id.btWater -> DrawMapMode.Pollutant
                R.id.btDailySummary -> DrawMapMode.Pollutant
                R.id.btMeteo -> DrawMapMode.Meteorology
                R.id.btMezahmim -> DrawMapMode.Pollutant
                R.id.btForecast -> DrawMapMode.Forecast
                else -> DrawMapMode.Index
            }
        }

    }
}
