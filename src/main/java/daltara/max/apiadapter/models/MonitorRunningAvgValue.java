/*
 * Holds one running-average point: timestamp, value, status, a validity flag and a valid
 * percentage, with helpers that round the value for display.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.utils.MathUtil;

import java.util.Date;

public class MonitorRunningAvgValue {

    /**
     * Gson maps the JSON key datetime to this field.
     */
    @SerializedName("datetime")
    private Date date;

    private int status;
    /**
     * Stays -9999 until a value is set, as when parseJsonObjectToMonitorRunningAvgValue finds no
     * value key.
     */
    private float value = -9999;
    private boolean valid = false;
    private int validPercent = 0;

    public MonitorRunningAvgValue() {
    }

    /**
     * The setters take primitives, so a null argument among the boxed ones throws
     * NullPointerException while unboxing.
     */
    public MonitorRunningAvgValue(Date date,Float value, Integer status,Boolean valid, Integer validPercent) {
        this.setDate(date);
        this.setValue(value);
        this.setStatus(status);
        this.setValid(valid);
        this.setValidPercent(validPercent);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Float getValue() {
        return this.value;
    }

    /**
     * Math.round on a float rounds half up, e.g. 2.5 gives 3 and -2.5 gives -2.
     */
    public Integer getValueRoundInt() {
        return Math.round(this.value);
    }

    public Float getValue(int roundTo) {
        return MathUtil.round(this.value, roundTo);
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getValidPercent() {
        return validPercent;
    }

    public void setValidPercent(int validPercent) {
        this.validPercent = validPercent;
    }

    @Override
    public String toString() {
        // Shows the value after MathUtil.round to 2 places.
        return this.getValue(2).toString();
    }
}
