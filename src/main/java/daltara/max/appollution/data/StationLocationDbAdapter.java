package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.List;

public class StationLocationDbAdapter extends DbAdapter {

	public StationLocationDbAdapter(Context ctx)
    {
        super(ctx);
	}
    //-------------------------------------------------------------------------------------
    //  Upsert: UPDATE or INSERT (create & replace)
    //------------
	/**
	 * Store a Station Location to the StationLocations table
	 * @param station_id
	 * @param station_name
	 * @param station_latitude
	 * @param station_longitude
	 * @param station_regionId
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
    public long createStationLocation(int station_id, String station_name
            , double station_latitude, double station_longitude, int station_regionId)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("StationId", station_id);
		initialValues.put("StationName", station_name);
        initialValues.put("StationLatitude", station_latitude);
        initialValues.put("StationLongitude", station_longitude);
		initialValues.put("RegionId", station_regionId);
        // StationId is the primary key, so storing an existing id replaces that station's row.
        return db.replace("StationLocations", null, initialValues);
    }
    //-------------------------------------------------------------------------------------
    //  Delete: the DELETE methods
    //------------
	/**
	 * Delete a station location from db by station id
	 * @return true if a row was deleted
	 */
	public boolean deleteStationLocationByStId(int station_id)
    {
        // Returns true only if a row was removed.
        return db.delete("StationLocations", "StationId="+station_id, null) > 0;
	}
	/**Delete all station locations from db
	 * @return true if any row was deleted
	 */
	public boolean deleteAllStationLocations()
	{
		return db.delete("StationLocations", null, null) > 0;
	}
    //-------------------------------------------------------------------------------------
    //  Retrieve: the SELECT methods
    //------------
    /**
	 * Return all station locations found at db
     * @return Cursor over all stations
     */
    public Cursor getCursorAllStationLocations(){
		// The caller must close the returned cursor.
		return db.query("StationLocations", new String[]{"StationId", "StationName", "StationLatitude", "StationLongitude", "RegionId"}
                , null, null, null,null, null);
    }

    /**Return all station locations from db
     * @return List<Station> from db
     */
	public List<Station> getAllStationLocations(){
		final List<Station> stationList = new ArrayList<>();
		Cursor cursorStationLocation = db.query(
				"StationLocations",
                new String[]{"StationId", "StationName", "StationLatitude", "StationLongitude", "RegionId"}
				, null, null, null, null, null);
		Station sLocation;

		if (cursorStationLocation.moveToFirst()) {
			do {
				sLocation = cursorToStationLocation(cursorStationLocation);
				stationList.add(sLocation);
            } while (cursorStationLocation.moveToNext());
            cursorStationLocation.close();
		}
		else {
			cursorStationLocation.close();
		}
		return stationList;
	}

	/**Return station list of locations sorted by distance from {@code stationForMapDisplay}
	 * @param stationForMapDisplay The {@link Station} from which the distances (sorting parameter) are estimated
	 * @param howMany The number of Stations that should be returned, as: 'howMany=1' -> return only one Station.
	 *                If null, all stations are returned when there are fewer than 50, otherwise half of them
	 * @return station_location_list
	 */
	public List<Station> getAllStationLocationsSortedByDistanceFromStation(Station stationForMapDisplay, Integer howMany){
		final List<Station> stationList = new ArrayList<>();
		Cursor cursorStationLocation = db.query(
				"StationLocations",
                new String[]{"StationId", "StationName", "StationLatitude", "StationLongitude", "RegionId"}
				, null//the WHERE clause
				, null, null, null, null);
		Station sLocation;

		if (cursorStationLocation.moveToFirst()) {
			do {
				sLocation = cursorToStationLocation(cursorStationLocation);
				stationList.add(sLocation);
			} while (cursorStationLocation.moveToNext());
			cursorStationLocation.close();

			//sort by distance and keep only the first N items
			if (howMany != null) {
				// An explicit howMany is passed through unchanged to the sort helper.
				return Station.getClosestStationsSortedByDistance(stationForMapDisplay, stationList, howMany);
			}
			// Under 50 stations all are returned; from 50 on only the closest half, e.g. 80
			// stations give 40.
			if (stationList.size() < 50) {
				return Station.getClosestStationsSortedByDistance(stationForMapDisplay, stationList, stationList.size());
			}
			return Station.getClosestStationsSortedByDistance(stationForMapDisplay, stationList, stationList.size()/2);
		}
		// An empty table returns an empty list without sorting, whatever howMany is.
		cursorStationLocation.close();
		return stationList;
	}
	/**Return station list of locations sorted by distance from {@code stationForMapDisplay}
	 * @param stationForMapDisplay
	 * @return station_location_list
	 * @see #getAllStationLocationsSortedByDistanceFromStation(Station stationForMapDisplay, Integer howMany)
	 */
	public List<Station> getAllStationLocationsSortedByDistanceFromStation(Station stationForMapDisplay){
		return getAllStationLocationsSortedByDistanceFromStation(stationForMapDisplay, null);
	}

	/**
	 * utility Methods
	 * */
	protected Station cursorToStationLocation(final Cursor cursor){
		// Reads columns by position: 0 id, 1 name, 2 latitude, 3 longitude, 4 region id, which
		// must match the query's column order.
		Station toReturn = new Station(
				cursor.getInt(0)
				, cursor.getString(1)
				, cursor.getDouble(2)
				, cursor.getDouble(3)
				, cursor.getInt(4)
		);
		return toReturn;
	}

}
