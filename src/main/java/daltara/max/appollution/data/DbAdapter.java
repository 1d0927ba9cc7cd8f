/*
 * Defines the SQLite schema for three tables and wraps one process-wide SQLiteOpenHelper in
 * reference-counted open and close calls. Subclasses call open() before touching db and close()
 * when done. Each adapter instance counts once toward a static count, however often it calls
 * open(). The helper is closed only when the last opened adapter closes. Both steps lock on
 * DbHelper.class so the count and the helper stay consistent across threads.
 */
package daltara.max.appollution.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import daltara.max.appollution.utils.LogUtil;

public abstract class DbAdapter {
	/**
	 * StationFavName is UNIQUE by itself, so replace() with a name already stored under another id
	 * deletes that older row.
	 */
	protected static final String TABLE_CREATE_StationFav =
			"CREATE TABLE StationFavs ("
					+"StationFavId INTEGER ,"
					+"StationFavName TEXT NOT NULL UNIQUE,"
					+"StationLatitude REAL NOT NULL ,"
					+"StationLongitude REAL NOT NULL ,"
					+"PRIMARY KEY (StationFavId , StationFavName)"
					+");";
	protected static final String TABLE_CREATE_StationLocation =
			"CREATE TABLE StationLocations ("
					+"StationId INTEGER PRIMARY KEY ,"
					+"StationName TEXT NOT NULL ,"
					+"StationLatitude REAL NOT NULL ,"
					+"StationLongitude REAL NOT NULL ,"
					+"RegionId TEXT NOT NULL"
					+");";
	protected static final String TABLE_CREATE_PollutantAbout =
			"CREATE TABLE PollutantAbouts ("
					+"PollId INTEGER ,"
					+"Localization TEXT NOT NULL ,"
					+"WhatIs TEXT NOT NULL ,"
					+"Wheree TEXT NOT NULL ,"
					+"ImgName TEXT NOT NULL ,"
					+"Damage TEXT NOT NULL ,"
					+"PRIMARY KEY (PollId, Localization)"
					+");";
	protected SQLiteDatabase db;
	protected final Context context;
	protected DbHelper dbHelper;
	private static int sOpenCount;
	/**
	 * Guards against double counting: one adapter calling open() three times and close() once
	 * changes sOpenCount by one and then back by one.
	 */
	private boolean opened;

	public DbAdapter(Context ctx)
	{
		this.context = ctx.getApplicationContext();
	}

	public DbAdapter open() throws SQLException
	{
		synchronized (DbHelper.class) {
		dbHelper = DbHelper.getInstance(context.getApplicationContext());
		db = dbHelper.getWritableDatabase();
		// Write-ahead logging is re-enabled on every open() call, including repeated calls on the
		// same adapter.
		db.enableWriteAheadLogging();
		if (!opened) {
			opened = true;
			sOpenCount++;
		}
		}
		return this;
	}

	public void close()
	{
		synchronized (DbHelper.class) {
			if (opened) {
				opened = false;
				// Example: two adapters opened gives a count of 2; closing the first leaves 1 and
				// the helper stays open; closing the second reaches 0 and closes the helper.
				if (--sOpenCount == 0) {
					dbHelper.close();
				}
			}
		}
	}


	protected static class DbHelper extends SQLiteOpenHelper
	{

		private DbHelper(Context context)
		{
			// Raising this version number makes the helper run onUpgrade on the next open.
			super(context, "vaymaksAppPolution.db", null, 5);
		}

		private static DbHelper sInstance;

		public static synchronized DbHelper getInstance(Context context) {
			// Use the application context, which will ensure that you
			// don't accidentally leak an Activity's context.
			if (sInstance == null) {
				synchronized (DbHelper.class) {
					if (sInstance == null) {
						sInstance = new DbHelper(context.getApplicationContext());
					}
				}
			}
			return sInstance;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(TABLE_CREATE_StationFav);
			db.execSQL(TABLE_CREATE_PollutantAbout);
			db.execSQL(TABLE_CREATE_StationLocation);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogUtil.e("Upgrading database from version "+oldVersion + " to " + newVersion+", which will destroy all old data");

			// Only the 3 to 4 step keeps data, copying id and name into a table without
			// coordinates; any other pair drops all three tables and recreates them.
			if (oldVersion == 3 && newVersion == 4) {
				db.execSQL("CREATE TABLE StationFavs_altered (StationFavId INTEGER , StationFavName TEXT NOT NULL UNIQUE, PRIMARY KEY (StationFavId , StationFavName));");
				db.execSQL("INSERT INTO StationFavs_altered (StationFavId , StationFavName)  SELECT StationFavId, StationFavName FROM StationFavs;");
				db.execSQL("DROP TABLE IF EXISTS StationFavs");
				db.execSQL("ALTER TABLE StationFavs_altered RENAME TO StationFavs;");
				return;
			}
			// Simplest implementation is to drop all old tables and recreate them
			db.execSQL("DROP TABLE IF EXISTS StationFavs");
			db.execSQL("DROP TABLE IF EXISTS PollutantAbouts");
			db.execSQL("DROP TABLE IF EXISTS StationLocations");
			onCreate(db);
		}
	}

}
