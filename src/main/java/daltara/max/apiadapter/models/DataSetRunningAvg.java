/*
 * Gson target pairing a station id with running-average values read from the JSON key data.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataSetRunningAvg {

	@SerializedName("data")
	public List<MonitorRunningAvgValue> runningAvgValueList;

	public int stationId;

}
