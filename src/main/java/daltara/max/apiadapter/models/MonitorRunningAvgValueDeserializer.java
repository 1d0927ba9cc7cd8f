/*
 * Builds a MonitorRunningAvgValue for Gson from a JSON object, reading each known key only when it
 * is present and keeping the defaults otherwise.
 */
package daltara.max.apiadapter.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import daltara.max.apiadapter.utils.DateParserISO8601;

import java.lang.reflect.Type;
import java.text.ParseException;

public class MonitorRunningAvgValueDeserializer implements JsonDeserializer<MonitorRunningAvgValue> {

    @Override
    public MonitorRunningAvgValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        MonitorRunningAvgValue dataSetId = new MonitorRunningAvgValue();
        JsonObject jsonObj = json.getAsJsonObject();
        dataSetId = parseJsonObjectToMonitorRunningAvgValue(jsonObj);

        jsonObj.get("data");
        json.isJsonArray();
        return dataSetId;
    }



    /**
     * Absent keys leave the defaults: null date, value -9999, valid false, status 0 and valid
     * percent 0.
     */
    public MonitorRunningAvgValue parseJsonObjectToMonitorRunningAvgValue(JsonObject jsonObject) {
        MonitorRunningAvgValue monitorRunningAvgValue = new MonitorRunningAvgValue();
        if(jsonObject.get("datetime") != null){
            // A datetime that fails to parse is printed and skipped, leaving the date null while
            // the other keys are still read.
            try {
                monitorRunningAvgValue.setDate(DateParserISO8601.parse(jsonObject.get("datetime").getAsString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(jsonObject.get("value") != null){
            // Thousands separators are stripped before parsing, e.g. "1,234.5" becomes 1234.5;
            // text that still is not a number throws NumberFormatException.
            monitorRunningAvgValue.setValue(Float.parseFloat(jsonObject.get("value").getAsString().replaceAll(",", "")));
        }
        if(jsonObject.get("valid") != null){
            monitorRunningAvgValue.setValid(jsonObject.get("valid").getAsBoolean());
        }
        if(jsonObject.get("status") != null){
            monitorRunningAvgValue.setStatus(jsonObject.get("status").getAsInt());
        }
        if(jsonObject.get("validPrecent") != null){
            monitorRunningAvgValue.setValidPercent(jsonObject.get("validPrecent").getAsInt());
        }
        return monitorRunningAvgValue;
    }

}
