/*
 * Gson target for a station data response, mapping the forecast, data, runningAverageData and
 * regionData keys to MonitorValue and DateEntry fields, plus a stationId.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataSet {

	@SerializedName("forecast")
	public List<MonitorValue> forecastMonitorValuesList;

	@SerializedName("data")
	public List<DateEntry> dateEntryList;

    @SerializedName("runningAverageData")
    public List<MonitorValue> monitorValuesListRunningAvg;

	@SerializedName("regionData")
	public DateEntry regionDataLatestDateEntry;

	public int stationId;
}
