/*
 * Holds one station's index entries for a single index type, as read from JSON, and converts them
 * to MonitorValue objects. In deserialize, Gson reads the top-level stationId and indexType, then
 * reads each element of the "data" array as an IndexDateEntry through the context. Parcelling
 * writes and reads the three fields in one fixed order.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IndexDataSet implements JsonDeserializer<IndexDataSet>, Parcelable {


    
    public int stationId;
    
    public String indexType;
    
    /**
     * deserialize also reads the "data" key by this literal name. Both places must change together
     * if the JSON key changes.
     */
    @SerializedName("data")
    public List<IndexDateEntry> indexDateEntryList;


    /**
     * Produces one MonitorValue per entry, in list order, passing hoursBack unchanged to each. An
     * empty entry list gives an empty result.
     */
    public List<MonitorValue> convertIndexToListMonitorValues(Integer hoursBack) {
        List<MonitorValue> monitorValueList =  new ArrayList<>();
        MonitorValue monitorValue = new MonitorValue();
        for ( IndexDateEntry indexDateEntry  : this.getIndexDateEntryList()){
             monitorValue = new MonitorValue(indexDateEntry, hoursBack);
             monitorValueList.add(monitorValue);
        }
        return monitorValueList;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public List<IndexDateEntry> getIndexDateEntryList() {
        return indexDateEntryList;
    }

    public void setIndexDateEntryList(List<IndexDateEntry> indexDateEntryList) {
        this.indexDateEntryList = indexDateEntryList;
    }

    /**
     * Requires a "data" array in the object. JsonObject.get returns null for an absent key, so
     * getAsJsonArray then fails. Entry order follows the array order.
     */
    @Override
    public IndexDataSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        IndexDataSet indexDataSet = parseJsonObjectIndexDataSetToIndexDataSet(jsonObject);
        List<IndexDateEntry> indexDateEntryList = new ArrayList<>();
        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
        IndexDateEntry indexDateEntry;
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonElement jsonIndexDateEntry = jsonArray.get(i);
            indexDateEntry = context.deserialize(jsonIndexDateEntry, IndexDateEntry.class);
            indexDateEntryList.add(indexDateEntry);
        }
        indexDataSet.setIndexDateEntryList(indexDateEntryList);
        return indexDataSet;
    }

    /**
     * A key that is absent leaves its default value: stationId stays 0 and indexType stays null.
     */
    public IndexDataSet parseJsonObjectIndexDataSetToIndexDataSet(JsonObject jsonObject) {
        IndexDataSet indexDataSetNew = new IndexDataSet();

        if (jsonObject.get("stationId") != null) {
            indexDataSetNew.setStationId(jsonObject.get("stationId").getAsInt());
        }
        if (jsonObject.get("indexType") != null) {
            indexDataSetNew.setIndexType(jsonObject.get("indexType").getAsString());
        }

        return indexDataSetNew;
    }

    /**
     * Requires all seven keys with non-null values. Key lookup is case-sensitive, so
     * "PollutantTimeBase" must appear in the JSON with exactly that capitalisation.
     */
    public IndexValue parseJsonObjectToIndexValue(JsonObject jsonObject) {

        String color = jsonObject.get("color").getAsString();
        String description = jsonObject.get("description").getAsString();
        String pollutant = jsonObject.get("pollutant").getAsString();
         int pollutantId = jsonObject.get("pollutantId").getAsInt();
          float value = jsonObject.get("value").getAsFloat();
           float index = jsonObject.get("index").getAsFloat();
        int pollutantTimeBase = jsonObject.get("PollutantTimeBase").getAsInt();

        IndexValue indexValue = new IndexValue(pollutant, pollutantId, "", index, value, color, description, pollutantTimeBase);

        return indexValue;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below, which reads in the same
        // sequence.
        dest.writeInt(this.stationId);
        dest.writeString(this.indexType);
        dest.writeTypedList(this.indexDateEntryList);
    }

    public IndexDataSet() {
    }

    protected IndexDataSet(Parcel in) {
        this.stationId = in.readInt();
        this.indexType = in.readString();
        // The entry list is rebuilt with IndexDateEntry.CREATOR, to match the writeTypedList call.
        this.indexDateEntryList = in.createTypedArrayList(IndexDateEntry.CREATOR);
    }

    public static final Parcelable.Creator<IndexDataSet> CREATOR = new Parcelable.Creator<IndexDataSet>() {
        @Override
        public IndexDataSet createFromParcel(Parcel source) {
            return new IndexDataSet(source);
        }

        @Override
        public IndexDataSet[] newArray(int size) {
            return new IndexDataSet[size];
        }
    };
}
