package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;

import java.util.ArrayList;
import java.util.List;

public class StationFavDbAdapter extends DbAdapter {

	public StationFavDbAdapter(Context ctx)
    {
        super(ctx);
    }
    //-------------------------------------------------------------------------------------
    //  Upsert: UPDATE or INSERT (create & replace)
    //------------
	/**
	 * Store a station id-name pairs to Favorites table
	 * @param station_fav_id
	 * @param station_fav_name
	 * @param station_fav_Location
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
    public long createStationFav(int station_fav_id, String station_fav_name, Location station_fav_Location)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("StationFavId", station_fav_id);
        initialValues.put("StationFavName", station_fav_name);
		initialValues.put("StationLatitude", station_fav_Location.getLatitude());
		initialValues.put("StationLongitude", station_fav_Location.getLongitude());

		// replace() removes any row that clashes on the key or on the UNIQUE name, so reusing a
		// name overwrites that favourite.
		return db.replace("StationFavs", null, initialValues);
    }
    //-------------------------------------------------------------------------------------
    //  Delete: the DELETE methods
    //------------
    public boolean deleteStationFavById(int station_fav_id)
    {
        // Returns true only if at least one row was removed.
        return db.delete("StationFavs", "StationFavId="+station_fav_id, null) > 0;
    }
	public boolean deleteStationFavById_Name(int station_fav_id, String station_fav_name)
	{
		// Both conditions must match; the id is bound as its string form.
		return db.delete("StationFavs", "StationFavId=? and StationFavName=?", new String[]{station_fav_id+"", station_fav_name}) > 0;
	}
	public boolean deleteStationFavByName(String station_fav_name)
	{
		return db.delete("StationFavs", "StationFavName=?", new String[]{station_fav_name}) > 0;
	}
    public boolean deleteAllStationFavs()
    {
        return db.delete("StationFavs", null, null) > 0;
    }
    //-------------------------------------------------------------------------------------
    //  Retrieve: the SELECT methods
    //------------
    /**
     * Return station id-name pairs of the user's favorite stations found at db
     * @return Cursor over all stations
     */
    public Cursor getCursorAllStationFavs(){
        // Only id and name are selected; the caller must close the returned cursor.
        return db.query("StationFavs", new String[]{"StationFavId","StationFavName"},
                null, null, null,null, null);
    }

	/**Return station list of saved from user favorite stations
	 * @return station_fav_list
	 */
	public List<Station> getAllStationFavs(){

		final List<Station> stationFavList = new ArrayList<>();
		// Column order here must match the indexes read in cursorToStationFav.
		Cursor cursorStationFav = db.query(
				"StationFavs",
				new String[]{"StationFavId", "StationFavName"
                        ,"StationLatitude", "StationLongitude"}
				, null//the WHERE clause
				, null, null, null, null);
		Station sFav;

		if (cursorStationFav.moveToFirst()) {
			do {
				sFav = cursorToStationFav(cursorStationFav);
				stationFavList.add(sFav);
			} while (cursorStationFav.moveToNext());
			cursorStationFav.close();
		}
		else {
			cursorStationFav.close();
		}
		return stationFavList;
	}
	/**Return a favorite Station found at db by its id
	 * @return the station, or null if station_fav_id could not be found
	 */
	public Station getStationFavById(int station_fav_id) throws SQLException{
		Station toReturn = null;

		// A distinct query; only the first row is used.
		Cursor cursor = db.query(true, "StationFavs",
				new String[]{"StationFavId", "StationFavName", "StationLatitude", "StationLongitude"}
				, "StationFavId=" + station_fav_id
				, null
				, null, null, null, null);
		if (cursor.moveToFirst()) {
			toReturn = cursorToStationFav(cursor);
			cursor.close();
		}else {
			cursor.close();
			toReturn = null;
		}
		return toReturn;
	}
	/**
	 * utility Methods
	 * */
	protected Station cursorToStationFav(final Cursor cursor){
		// Reads columns by position: 0 id, 1 name, 2 latitude, 3 longitude.
		return new Station(cursor.getInt(0)
				, cursor.getString(1)
				, new Location(cursor.getDouble(2)
				, cursor.getDouble(3)));
	}

}
