/*
 * Holds one timestamped reading (date, value, status code, validity flag, channel id and a valid
 * percentage) and builds it from a DateEntry's per-channel list, an IndexDateEntry's index for a
 * pollutant, another instance, a DataSet or raw fields. A reading with no data keeps the value
 * -9999 and valid false. compareTo orders readings by value: invalid or -9999 readings sort below
 * usable ones. When EnviApi supplies a minutes window, a reading outside
 * DateUtils.isInRangeByMinutes compares greater than one inside it. The reading crosses Android
 * component boundaries as a Parcelable, with fields written and read back in one fixed order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.LogUtil;
import daltara.max.apiadapter.utils.MathUtil;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements both Comparator and Comparable. compare only delegates to compareTo, so any instance
 * can be passed where a Comparator<MonitorValue> is expected and gives the same order as natural
 * sorting.
 */
public class MonitorValue implements Parcelable, Cloneable, Comparator<MonitorValue> , Comparable<MonitorValue> {


    /**
     * Orders readings ascending by date, for example 10:00 before 11:00 gives -1. Because it is an
     * inner, non-static class, it needs an enclosing instance to construct. A null date on either
     * side throws NullPointerException.
     */
    public class CompareByDate implements Comparator<MonitorValue> {
        @Override
        public int compare(final MonitorValue temp, final MonitorValue temp2) {
            if (temp.date.after(temp2.date)) {
                return 1;
            } else if (temp.date.before(temp2.date)) {
                return -1;
            }else{
                return 0;
            }
        }

        @Override
        public boolean equals(final Object obj) {
            return super.equals(obj);
        }
    }


    /**
     * Gson fills this field from the JSON key "datetime", and channelId from "id". The other
     * fields keep their own names.
     */
    @SerializedName("datetime")
    private Date date;
    private int status = 0;
    /**
     * -9999.0F is the no-data value that the constructors, the hourly average and compareTo test
     * for. It stays in place whenever a constructor returns early.
     */
    private float value = -9999.0F;
    private boolean valid = false;
    @SerializedName("id")
    private int channelId;
    private int validPercent;

    public MonitorValue() {

    }

    /**
     * Copies date, value, status and validity from the entry's reading whose channel id matches.
     * This instance's channelId stays 0. stationId is used only in the log line. If nothing
     * matches, the defaults remain and the date is still set. A null entry leaves even the date
     * null.
     */
    public MonitorValue(final int stationId, final DateEntry dateEntry, int channelID) {
        if (dateEntry == null) {
            return;
        }
        setDate(dateEntry.date);
        MonitorValue monitorValue = findMonitorValueByChannelId(dateEntry.monitorValues, channelID);
        if (monitorValue != null && monitorValue.getValue() != null) {
            setValue(monitorValue.getValue());
            setStatus(monitorValue.getStatus());
            setValid(monitorValue.isValid());
        } else {
            LogUtil.d("st:" + stationId + " monitorValue=Null");
        }
    }

    /**
     * Same channel lookup as the constructor above, but it also copies the channel id and logs
     * nothing on a miss.
     */
    public MonitorValue(final DateEntry dateEntry, int channelID) {
        if (dateEntry == null) return;
        this.setDate(dateEntry.date);
        final MonitorValue cMonitorValue = findMonitorValueByChannelId(dateEntry.monitorValues, channelID);
        if (cMonitorValue != null) {
            this.setValue(cMonitorValue.getValue());
            this.setStatus(cMonitorValue.getStatus());
            this.setValid(cMonitorValue.isValid());
            this.setChannelId(cMonitorValue.getChannelId());
        }
    }

    /**
     * A real index value gives status 1 and valid true, for example index 42 gives value 42,
     * status 1, valid. An index of -9999 or a missing index gives the NoData status code and
     * invalid. channelId is always forced to 0 at the end.
     */
    public MonitorValue(final IndexDateEntry indexDateEntry, Integer pollutantId) {

        if (indexDateEntry == null) return;

        this.setDate(indexDateEntry.getDate());
        if(indexDateEntry.getIndexByPollutantId(pollutantId)!=null) {
            this.setValue(indexDateEntry.getIndexByPollutantId(pollutantId).getIndexValue());
            if(indexDateEntry.getIndexByPollutantId(pollutantId).getIndexValue().floatValue() != -9999.0F){
                this.setStatus(1);
                this.setValid(true);
            }else{
                this.setStatus(DataStatus.NoData.getStatusCode());
                this.setValid(false);
            }

        }else{
            this.setStatus(DataStatus.NoData.getStatusCode());
            this.setValid(false);
            LogUtil.e("indexDateEntry:" + indexDateEntry.toString() + " not have pollId:" + pollutantId );
        }
        this.setChannelId(0);
    }

    /**
     * Copies the Date reference, not a new Date, so both readings share it. validPercent is not
     * copied and stays 0.
     */
    public MonitorValue(MonitorValue monitorValue) {
        if (monitorValue == null) {
            return;
        }
        this.setDate(monitorValue.date);
        this.setValue(monitorValue.value);
        this.setStatus(monitorValue.status);
        this.setValid(monitorValue.isValid());
        this.setChannelId(monitorValue.getChannelId());
    }

    /**
     * channelId and validPercent are left at 0.
     */
    public MonitorValue(Date date, int status, float value, boolean valid) {
        this.setDate(date);
        this.setStatus(status);
        this.setValue(value);
        this.setValid(valid);
    }

    public MonitorValue(DataSet dataSet, int channelId) {
        // Delegates to the DateEntry constructor with the first entry. A non-null DataSet with an
        // empty dateEntryList throws IndexOutOfBoundsException from get(0).
        this(dataSet != null ? dataSet.dateEntryList.get(0) : null, channelId);
        if(dataSet == null){
            return;
        }

        if(dataSet.regionDataLatestDateEntry!=null){
            MonitorValue latest = new MonitorValue(dataSet.dateEntryList.get(0),channelId);
            MonitorValue oneInHour = new MonitorValue(dataSet.dateEntryList.get(0),channelId);
        }else{
            MonitorValue latest = new MonitorValue(dataSet.dateEntryList.get(0),channelId);
        }

    }

    /**
     * Linear scan that returns the first reading with the given channel id, or null. A null list
     * throws NullPointerException. It reads no instance state.
     */
    public MonitorValue findMonitorValueByChannelId(List<MonitorValue> inList, int channelID) {
        for (MonitorValue monitorValue : inList) {
            if (monitorValue.getChannelId() == channelID) {
                return monitorValue;
            }
        }
        return null;
    }

    /**
     * Averages only the valid readings and writes the result into the list's first element itself,
     * not a copy, which is then returned. For example 10 and 20 valid plus 99 invalid give 15,
     * valid. If none are valid, the first element becomes -9999 and invalid. A null or empty list
     * returns a fresh default reading.
     */
    public static MonitorValue convertMonitorValueListOfHourTo1HTimeBase(List<MonitorValue> monitorValues) {
        MonitorValue monitorValue = new MonitorValue();
        if (monitorValues == null || monitorValues.size() == 0){
            return monitorValue;
        }
        monitorValue = monitorValues.get(0);
        float sum = 0;
        float count = 0;

        for (MonitorValue iMonitorValue : monitorValues) {
            if (iMonitorValue.isValid()) {
                sum = sum + iMonitorValue.getValue();
                count++;
            }
        }

        if (count != 0) {
            monitorValue.setValue(sum / count);
            monitorValue.setValid(true);
        } else {
            monitorValue.setValue(-9999);
            monitorValue.setValid(false);
        }

        return monitorValue;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    private String getDateTimeGood() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return formatter.format(date);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
    /**
     * Maps the raw status code to its DataStatus through DataStatus.getDataStatus.
     */
    public DataStatus getDataStatus(){
        return DataStatus.getDataStatus(status);
    }
    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Float getValue() {
        return value;
    }

    /**
     * Rounds to the given number of decimals through MathUtil. toString uses 1.
     */
    private Float getValue(int round) {
        return MathUtil.round(value, round);
    }

    /**
     * An invalid reading shows "---" for meteorology pollutants only when isMeteorologyVisible is
     * true; otherwise it shows the DataStatus text. A null Boolean throws on unboxing. A valid
     * float monitor prints whole values without decimals (12.0 gives "12", 12.5 gives "12.5"). An
     * integer monitor rounds (12.5 gives "13").
     */
    public String getValueStringRepresentationWithCheckIntOrFloat(Monitor monitor, Boolean isMeteorologyVisible) {
        if (!isValid()){
            if(isMeteorologyVisible &&  Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId())) {
                return "---";
            }else{
                return String.format("%s", getDataStatus().toString());
            }
        }

        String formated;
        if (monitor.isMonitorValueAsFloat()) {
            if (MathUtil.isInteger(value)) {
                formated = String.format("%1d", getValue().intValue());
            } else {
                formated = getValue().toString();
            }
        } else {
            formated = String.format("%1d", getValueRoundInt());
        }
        return formated;
    }

    /**
     * With false, Math.round rounds half up: 2.5 gives 3.0 and -2.5 gives -2.0.
     */
    public Float getValueWithCheckIntOrFloat(boolean monitorValueAsFloat) {
        if (monitorValueAsFloat) {
            return getValue();
        } else {
            Float i = Float.valueOf (getValueRoundInt());
            return i;
        }
    }

    private Integer getValueRoundInt() {
        return Math.round(value);
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Boolean isValid() {
        return valid;
    }

    public void setChannelId(final int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }


    public void setValidPercent(int validPercent) {
        this.validPercent = validPercent;
    }
    public int getValidPercent(){
        return  validPercent;
    }

    @Override
    public String toString() {
        // Prints the value rounded to one decimal, the DataStatus name in braces, then the date
        // through DateUtils.
        return getValue(1) +"{"+DataStatus.getDataStatus(getStatus()).name()+"}"+" "+DateUtils.dateToString(date, "yyyy/MM/dd HH:mm");
    }

    @Override
    protected MonitorValue clone() throws CloneNotSupportedException {
        return (MonitorValue) super.clone();
    }

    @Override
    public int compare(MonitorValue obj1, MonitorValue obj2) {
        return obj1.compareTo(obj2);
    }

    @Override
    public int compareTo(MonitorValue anotherInstance) {
        Integer oldStationRangeMinutes = EnviApi.getOldStationRangeMinutes();

        if (this.equals(anotherInstance)) return 0;


            if ((this.isValid()) && (anotherInstance.isValid())) {
                // if both valid if data not new -> compare data
                if (oldStationRangeMinutes != null) {
                    Boolean thisIsNewStation = false;
                    Boolean anotherIsNewStation = false;
                    thisIsNewStation = DateUtils.isInRangeByMinutes(this.getDate(), oldStationRangeMinutes);
                    anotherIsNewStation = DateUtils.isInRangeByMinutes(anotherInstance.getDate(), oldStationRangeMinutes);

                    //both new
                    if (thisIsNewStation && anotherIsNewStation) {
                        return (this.getValue().compareTo(anotherInstance.getValue()));
                        //both old
                    } else if (((!thisIsNewStation) && (!anotherIsNewStation))) {
                        return 0;
                        //this old
                    } else if (!thisIsNewStation) {
                        return 1;
                    } else //another old
                        if (!anotherIsNewStation) {
                            return -1;
                        }
                }
                return (this.getValue().compareTo(anotherInstance.getValue()));
            } else {
                //if none valid -> equals
                if ((!this.isValid() || this.getValue().equals( -9999.0F)) && (!anotherInstance.isValid() || anotherInstance.getValue().equals( -9999.0F))) {
                    return 0;
                    //if only one is valid -> valid is greater
                } else if (this.isValid() && ! this.getValue().equals( -9999.0F)) {
                    if (anotherInstance.isValid() && ! anotherInstance.getValue().equals( -9999.0F))
                        return (this.getValue().compareTo(anotherInstance.getValue()));
                    else
                        return 1;

                } else {
                    return -1;
                }
            }

    }

    /**
     *
     * Parcelable
     *
     */



    protected MonitorValue(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. Reordering either
        // method would scramble the values. -1 marks a null date.
        long tmpDate = in.readLong();
        date = tmpDate == -1 ? null : new Date(tmpDate);
        status = in.readInt();
        value = in.readFloat();
        valid = in.readByte() != 0;
        channelId = in.readInt();
        validPercent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1 so the parcel constructor can restore null.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeInt(status);
        dest.writeFloat(value);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeInt(channelId);
        dest.writeInt(validPercent);
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild readings from a Parcel.
     */
    public static final Parcelable.Creator<MonitorValue> CREATOR = new Parcelable.Creator<MonitorValue>() {
        @Override
        public MonitorValue createFromParcel(Parcel in) {
            return new MonitorValue(in);
        }

        @Override
        public MonitorValue[] newArray(int size) {
            return new MonitorValue[size];
        }
    };
}
