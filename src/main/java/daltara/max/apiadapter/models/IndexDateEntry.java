/*
 * Holds one timestamped set of air-quality index readings: a headline worst index, a list of
 * per-pollutant index values and a station id. It offers lookup by pollutant and transport through
 * an Android Parcel. The deserializer fills it through the three-argument constructor and sets the
 * station id afterwards. writeToParcel and the Parcel constructor must keep the same field order:
 * date as millis or -1, then worst index, list and station id. The copy constructor shares the
 * source's list and worst-index object instead of duplicating them.
 */
package daltara.max.apiadapter.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.PollutantUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IndexDateEntry implements Parcelable{

    @SerializedName("datetime")
    private Date date;
    /**
     * Per-pollutant entries. This stays null if null is passed to the three-argument or copy
     * constructor, and getIndexByPollutantId allows for that.
     */
    private List<IndexValue> indexes;
    /**
     * Headline index for the whole entry. It is returned directly when the combined index id is
     * requested, and toString reads its value and name.
     */
    private IndexValue worstIndex;
    //Add Station ID
    private int stationId;

    public IndexDateEntry() {
        indexes = new ArrayList<>();
    }
    public IndexDateEntry(IndexDateEntry indexDateEntry) {
        this.setDate(indexDateEntry.date);
        this.setWorstIndex(indexDateEntry.worstIndex);
        this.setIndexes(indexDateEntry.indexes);
        this.setStationId(indexDateEntry.stationId);
    }


    /**
     * Leaves stationId at 0; callers set it afterwards when they know it.
     */
    public IndexDateEntry(Date date, IndexValue worstIndex, List<IndexValue> indexes) {
        this.setDate(date);
        this.setWorstIndex(worstIndex);
        this.setIndexes(indexes);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and turns a stored -1 back into
     * a null date.
     */
    protected IndexDateEntry(Parcel in) {
        long tmpDate = in.readLong();
        date = tmpDate != -1 ? new Date(tmpDate) : null;
        worstIndex = in.readParcelable(IndexValue.class.getClassLoader());
        indexes = new ArrayList<>();
        in.readList(indexes, IndexValue.class.getClassLoader());
        stationId = in.readInt();
    }

    public List<MonitorValue> convertIndexToListMonitorValues(Integer isComparable)
    {
        List<MonitorValue> monitorList = new ArrayList<>();
        return  monitorList;
    }

    /**
     * Asking for the combined-index id returns worstIndex when it is set. Any other id, or the
     * combined id with no worstIndex, is first mapped through PollutantUtils. The first entry
     * whose pollutantId equals the mapped id is returned. The result is null when nothing matches
     * or the list is null.
     */
    public IndexValue getIndexByPollutantId(Integer pollId){
        Integer pollutantId;
        if (pollId == Const.Pollutants.IndexKlali && worstIndex != null)
            return worstIndex;

        pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(pollId);
        if (indexes != null) {
            for (IndexValue indexValue : this.indexes) {
                if (indexValue.getPollutantId().equals(pollutantId)) {
                    return indexValue;
                }
            }
        }
        return null;
    }

    public Date getDate() {
        return date;
    }
    /**
     * Formats the date with the pattern day/month/two-digit-year hours:minutes in the default
     * locale, so a non-null date is required.
     */
    private String getDateTimeGood()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
        sdf.format(date);
        Locale currentLocale = Locale.getDefault();
        return sdf.format(date);
    }
    public void setDate(Date date) {
        this.date = date;
    }

    public IndexValue getWorstIndex() {
        return worstIndex;
    }

    public void setWorstIndex(IndexValue worstIndex) {
        this.worstIndex = worstIndex;
    }

    public List<IndexValue> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<IndexValue> indexes) {
        this.indexes = indexes;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    @Override
    public String toString() {
        // Joins the formatted date, the worst index value and its pollutant name, so both date and
        // worstIndex must be set.
        return getDateTimeGood() + " "  + getWorstIndex().getIndexValue() + " " + getWorstIndex().getPollutantName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 stands for a null date; the Parcel constructor reverses this.
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeParcelable(worstIndex, flags);
        dest.writeList(indexes);
        dest.writeInt(stationId);
    }

    /**
     * Parcelable requires this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<IndexDateEntry> CREATOR = new Creator<IndexDateEntry>() {
        @Override
        public IndexDateEntry createFromParcel(Parcel in) {
            return new IndexDateEntry(in);
        }

        @Override
        public IndexDateEntry[] newArray(int size) {
            return new IndexDateEntry[size];
        }
    };
}
