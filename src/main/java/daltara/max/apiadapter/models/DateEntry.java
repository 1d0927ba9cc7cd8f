/*
 * Gson target for one timestamp from the JSON key datetime with the MonitorValue readings listed
 * under channels.
 */
package daltara.max.apiadapter.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class DateEntry {

	@SerializedName("datetime")
	public Date date;

	@SerializedName("channels")
	public List<MonitorValue> monitorValues;

}
