/*
 * Models one pollutant's reading: name, id, units, index, raw value, display colour, description
 * and a time base. Instances come from JSON via the deserializer or Gson field names, from a
 * Parcel, or by copying. setPollutantName drops anything from the first underscore on. The
 * monitor-list setters then match that shortened name to fill in units and pollutant id. Index
 * reads can apply rounding per flavor, and ordering compares by index alone.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.utils.MathUtil;

import java.util.List;

public class IndexValue implements Comparable<IndexValue>, Parcelable {
    @SerializedName("pollutant")
    private String pollutantName;
    private int pollutantId = 0;
    private String units = "";
    /**
     * -9999 is the no-data default for both index and value.
     */
    @SerializedName("index")
    private float indexValue = -9999;
    private float value = -9999;
    private String color = "#ffffff";
    private String description = "";
    @SerializedName("PollutantTimeBase")
    private int indexTimeBase =0 ;

    public IndexValue() {

    }

    /**
     * Copies all eight fields; the String fields are shared, which is harmless because strings are
     * immutable.
     */
    public IndexValue(IndexValue indexValue) {
        this.pollutantName = indexValue.pollutantName;
        this.pollutantId = indexValue.pollutantId;
        this.units = indexValue.units;
        this.indexValue = indexValue.indexValue;
        this.value = indexValue.value;
        this.color = indexValue.color;
        this.description = indexValue.description;
        this.indexTimeBase = indexValue.indexTimeBase;
    }

    /**
     * Must read fields in the same order that writeToParcel writes them.
     */
    protected IndexValue(Parcel in) {
        pollutantName = in.readString();
        pollutantId = in.readInt();
        units = in.readString();
        indexValue = in.readFloat();
        value = in.readFloat();
        color = in.readString();
        description = in.readString();
        indexTimeBase = in.readInt();
    }

    /**
     * Goes through the setters so the underscore trimming in setPollutantName applies;
     * pollutantName must not be null here.
     */
    public IndexValue(String pollutantName, int pollutantId, String units, float indexValue, float value, String color, String description, int indexTimeBase) {
        this.setPollutantName(pollutantName);
        this.setPollutantId(pollutantId);
        this.setUnits(units);
        this.setIndexValue(indexValue);
        this.setValue(value);
        this.setColor(color);
        this.setDescription(description);
        this.setIndexTimeBase(indexTimeBase);

    }

    public String getPollutantName() {
        return pollutantName;
    }

    public void setPollutantName(String pollutantName) {
        this.pollutantName = pollutantName;
        // Keeps only the text before the first underscore; for example, "NO2_1h" becomes "NO2".
        if (pollutantName.indexOf("_") != -1) {
            this.pollutantName = pollutantName.substring(0, pollutantName.indexOf("_"));
        }
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
    /**
     * Takes units and id from the first monitor whose name exactly equals pollutantName, and
     * leaves both unchanged when none matches.
     */
    public void setUnits_PollutantId(List<Monitor> monitors) {
        for (int i = 0; i < monitors.size(); i++) {
            if (monitors.get(i).getName().equals(pollutantName)) {
                units = monitors.get(i).getUnits();
                pollutantId = monitors.get(i).getPollutantId();
                return;
            }
        }
    }


    /**
     * Same matching as setUnits_PollutantId, but returns the units it found, or an empty string
     * with nothing changed when no monitor matches.
     */
    public String setUnits(List<Monitor> monitors) {
        for (int i = 0; i < monitors.size(); i++) {
            if (monitors.get(i).getName().equals(pollutantName)) {
                units = monitors.get(i).getUnits();
                pollutantId = monitors.get(i).getPollutantId();
                return units;
            }
        }
        return "";
    }

    public Integer getPollutantId() {
        return pollutantId;
    }
    /**
     * Returns the matched id and also sets units. With no match it returns 0 and leaves both
     * fields unchanged.
     */
    public Integer setPollutantId(List<Monitor> monitors) {
        for (int i = 0; i < monitors.size(); i++) {
            if (monitors.get(i).getName().equals(pollutantName)) {
                units = monitors.get(i).getUnits();
                pollutantId = monitors.get(i).getPollutantId();
                return pollutantId;
            }
        }
        return  0;
    }

    public void setPollutantId(int pollutantId) {
        this.pollutantId = pollutantId;
    }

    /**
     * intValue cuts toward zero (3.9 gives 3). round(x - 0.5) works as floor (2.9 gives 2, -0.5
     * gives -1). The default branch rounds half up (2.5 gives 3), and any unlisted flavor falls to
     * it. A null flavor throws in the string switch.
     */
    public Integer getIndexValue(String flavor) {
        switch (flavor) {

            case "Wisconsin":
            case "WisconsinGoogle":
                return getIndexValue().intValue();

            case "Northlincs":
            case "Kent":
            case "Brabant":
                return getIndexValue().intValue();

            case "AireTLAXCALA":
            case "CheshireWestAir":
            case "LiverpoolAir":
                return Math.round(this.indexValue - 0.5f);

            case "UKAir":
                return getIndexValue().intValue();

            default:
                return Math.round(this.indexValue);
        }
    }


    /**
     * Uses the flavor currently set in EnviApi.
     */
    public Integer getIndexValueByFlavor() {

        return getIndexValue(EnviApi.getFlavor());

    }

    public Float getIndexValue() {
        return this.indexValue;
    }

    public Float getIndexValue(int digits) {
        return MathUtil.round(indexValue, digits);
    }

    /**
     * Rounds half up; for example, 2.5 gives 3 and -2.5 gives -2.
     */
    protected Integer getIndexValueRoundInt() {
        return Math.round(indexValue);
    }

    /**
     * Cuts toward zero; for example, -2.7 gives -2.
     */
    protected Integer getIndexValueInt() {
        return getIndexValue().intValue();
    }

    public void setIndexValue(float index) {
        this.indexValue = index;
    }

    public Float getValue() {
        return value;
    }

    public Float getValue(int digits) {
        return MathUtil.round(value, digits);
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getIndexTimeBase() {
        return indexTimeBase;
    }

    /**
     * A null argument throws when it is unboxed into the int field.
     */
    public void setIndexTimeBase(Integer indexTimeBase) {
        this.indexTimeBase = indexTimeBase;
    }

    @Override
    public String toString() {
        // Shows the index rounded half up.
        return pollutantName + " " + String.valueOf(Math.round(indexValue));
    }

    @Override
    public int compareTo(IndexValue o) {
        // Orders by index value alone, so two different pollutants with equal indexes compare as
        // 0.
        if (getIndexValue().equals(o.getIndexValue()))
            return 0;
        else if (getIndexValue() > o.getIndexValue())
            return 1;
        else
            return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract the Parcel constructor reads back.
        dest.writeString(pollutantName);
        dest.writeInt(pollutantId);
        dest.writeString(units);
        dest.writeFloat(indexValue);
        dest.writeFloat(value);
        dest.writeString(color);
        dest.writeString(description);
        dest.writeInt(indexTimeBase);
    }

    public static final Creator<IndexValue> CREATOR = new Creator<IndexValue>() {
        @Override
        public IndexValue createFromParcel(Parcel in) {
            return new IndexValue(in);
        }

        @Override
        public IndexValue[] newArray(int size) {
            return new IndexValue[size];
        }
    };
}
