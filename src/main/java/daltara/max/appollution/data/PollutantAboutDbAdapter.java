package daltara.max.appollution.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import daltara.max.appollution.models.PollutantAbout;

public class PollutantAboutDbAdapter extends DbAdapter {

	public PollutantAboutDbAdapter(Context ctx)
	{
		super(ctx);
	}
	//-------------------------------------------------------------------------------------
	//  Upsert: UPDATE or INSERT (create & replace)
	//------------
	/**
	 * Store a pollutant description to the PollutantAbouts table
	 * @param pollId:Int
	 * @param localization:String
	 * @param whatIs:String
	 * @param wheree:String
	 * @param damage:String
	 * @param imgName:String
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public long createPollutantAbout(int pollId, String localization, String whatIs, String wheree, String damage, String imgName)
	{
        ContentValues initialValues = new ContentValues();
        initialValues.put("PollId", pollId);
		initialValues.put("Localization", localization);
        initialValues.put("WhatIs", whatIs);
        initialValues.put("Wheree", wheree);
        initialValues.put("Damage", damage);
		initialValues.put("ImgName", imgName);
        // replace() deletes any row with the same PollId and Localization before inserting, giving
        // upsert behaviour.
        return db.replace("PollutantAbouts", null, initialValues);
    }
	//-------------------------------------------------------------------------------------
	//  Retrieve: the SELECT methods
	//------------
	/**Return the pollutant description found at db for the given pollutant id and localization
	 * @return the last matching row, or null if none found
	 */
	public PollutantAbout getPollutantAboutByIDandLoc(int id, String loc)
	{
		// The id is put into the WHERE clause as an int; the localization is passed as a bound
		// argument.
		Cursor curs = db.query(
				"PollutantAbouts",
				null,
				"PollId="+id+" AND Localization=?",//the WHERE clause
				new String[]{String.valueOf(loc)}, null, null, null);
		PollutantAbout toReturn;

		// Loops to the last row, so if several rows matched, the last one is returned.
		if (curs.moveToFirst()) {
			do {
				toReturn = cursorToPollutantAbout(curs);
			} while (curs.moveToNext());
			curs.close();
			return toReturn;
		}
		curs.close();
		return null;
	}


	/**
	 * utility Method
	 * */
	protected PollutantAbout cursorToPollutantAbout(Cursor curs)
	{
		// Arguments are passed in the order the PollutantAbout constructor expects, not the
		// table's column order.
		return new PollutantAbout(curs.getInt(curs.getColumnIndex("PollId")),
				curs.getString(curs.getColumnIndex("WhatIs")),
				curs.getString(curs.getColumnIndex("Wheree")),
				curs.getString(curs.getColumnIndex("ImgName")),
				curs.getString(curs.getColumnIndex("Damage")),
				curs.getString(curs.getColumnIndex("Localization")));
	}


}
