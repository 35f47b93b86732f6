/*
 * Copies two prebuilt SQLite files bundled as app assets into the app's databases directory and
 * runs searches against them. The constructor must run first, because it sets the static DB_PATH
 * that every file path here is built from. createDataBase copies both assets only when the cities
 * file is missing. read() then queries cities through the helper's own connection, while
 * searchAirlines opens the airlines file directly by path. onUpgrade recopies only the airlines
 * asset.
 */
package com.seldavel.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.seldavel.fragments.travelinfo.City;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class DataBaseHelperTravelInfo extends SQLiteOpenHelper
{
	private static String TAG = "DataBaseHelper";
	/**
	 * Static and rewritten by every constructor call, so all instances share whichever path was
	 * set last.
	 */
	private static String DB_PATH = "";
	/**
	 * Used both as the asset name and as the helper's own database name, so the file the framework
	 * creates is the one the copy overwrites.
	 */
	private static String DB_NAME_CITIES = "travel_assist1.4";
	private static String DB_NAME_AIRLINES = "airlines";
	private SQLiteDatabase mDataBase; 
	private final Context mContext;
	/**
	 * Passed to the superclass; opening a cities file whose stored version is lower than this
	 * makes the framework call onUpgrade.
	 */
	private static int DATABSE_VERSION = 2;

	public DataBaseHelperTravelInfo(Context context)
	{
		super(context, DB_NAME_CITIES, null, DATABSE_VERSION);
		// From API 17 on, the data directory comes from ApplicationInfo; older releases build the
		// path from the package name.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		}
		else
		{
			DB_PATH = "/data/data/" + context.getPackageName() + "/" + "databases/";
		}
		this.mContext = context;
	}

	/**
	 * Creates an empty database on the system and rewrites it with your own database.
	 */
	public void createDataBase() throws IOException
	{
		boolean mDataBaseExist = checkDataBase();
		if(!mDataBaseExist)
		{
			// Opening and then closing the helper's database makes the framework create the file
			// and its folder, so the FileOutputStreams in copyDataBase have a directory to write
			// into.
			getReadableDatabase();
			close();
			try
			{
				copyDataBase();
			}
			catch (IOException mIOException)
			{
				mIOException.printStackTrace();
				// Copy failures come back as an Error, not the declared IOException, so a caller
				// catching IOException will not catch them.
				throw new Error("ErrorCopyingDataBase");
			}
		}
	}
	
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the 
	 * application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{
		// Only the cities file is checked, so an airlines file missing on its own is never
		// recopied here.
		File dbFile = new File(DB_PATH + DB_NAME_CITIES);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty 
	 * database in the system folder, from where it can be accessed and handled. This is 
	 * done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException
	{
		InputStream mInput = mContext.getAssets().open(DB_NAME_CITIES);
		
		String outFileName = DB_PATH + DB_NAME_CITIES;
		OutputStream mOutput = new FileOutputStream(outFileName);
		
		
		byte[] mBuffer = new byte[1024];
		int mLength;
		// The loop ends when read returns -1 at end of stream, and each write sends only the bytes
		// actually read; for example, a 2500-byte asset is written as 1024, 1024 and 452 bytes.
		while ((mLength = mInput.read(mBuffer))>0)
		{
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
		
		InputStream mInput2 = mContext.getAssets().open(DB_NAME_AIRLINES);
		
		String outFileName2 = DB_PATH + DB_NAME_AIRLINES;
		OutputStream mOutput2 = new FileOutputStream(outFileName2);
		
		
		byte[] mBuffer2 = new byte[1024];
		int mLength2;
		while ((mLength2 = mInput2.read(mBuffer2))>0)
		{
			mOutput2.write(mBuffer2, 0, mLength2);
		}
		mOutput2.flush();
		mOutput2.close();
		mInput2.close();
		
	}
	 public boolean openDataBase() throws SQLException
	   {
	     // Opens the cities file by path, outside the helper's version check, and keeps the handle
	     // in mDataBase so close() can release it.
	     mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME_CITIES, null,
	        SQLiteDatabase.CREATE_IF_NECESSARY);
	     return mDataBase != null;
	   }

	@Override
	public synchronized void close()
	{
		// Releases the handle from openDataBase as well as the connection the superclass manages.
		if(mDataBase != null)
			mDataBase.close();
		super.close();
	}

	/**
	 * Left empty because the schema and rows come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overwrites only the airlines file; the cities database passed in is untouched, and a
		// copy failure is only logged, so the upgrade still completes.
		try {
			InputStream mInput2 = mContext.getAssets().open(DB_NAME_AIRLINES);

			String outFileName2 = DB_PATH + DB_NAME_AIRLINES;
			OutputStream mOutput2 = new FileOutputStream(outFileName2);


			byte[] mBuffer2 = new byte[1024];
			int mLength2;
			while ((mLength2 = mInput2.read(mBuffer2))>0)
			{
				mOutput2.write(mBuffer2, 0, mLength2);
			}
			mOutput2.flush();
			mOutput2.close();
			mInput2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns up to 10 cities whose name contains the search term, ordered by id.
	 */
	public ArrayList<City> read(String searchTerm)
	{
		Static.COUNT = Static.COUNT + 1;
		ArrayList<City> recordsList = new ArrayList<City>();
		// put the table name 
		String sql = "";
		// Table and column names are concatenated from the instance fields; only the search term
		// is bound as a parameter.
		sql += "SELECT * FROM "+tableName;
		sql += " WHERE "+fieldObjectName+" LIKE ?";
		sql += " ORDER BY "+fieldObjectId+" ASC";
		// Offset 0 and count 10, so at most the ten lowest ids are returned.
		sql += " LIMIT 0,10";
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Wrapping the term in % makes it a substring match, so "par" matches both "Paris" and
		// "Sparta", ignoring ASCII case as SQLite's LIKE does.
		Cursor cursor = db.rawQuery(sql, new String[]{"%" + searchTerm + "%"});

		if (cursor.moveToFirst()) {
			do {
				// get the data into array, or class variable
				String objectName = cursor.getString(cursor.getColumnIndex(fieldObjectName));
				String objectCountry = cursor.getString(cursor.getColumnIndex(fieldObjectCountry));
				// The id column fills the City's third constructor argument.
				String objectGeonameId = cursor.getString(cursor.getColumnIndex(fieldObjectId));
				City myObject = new City(objectName, objectCountry, objectGeonameId);
				recordsList.add(myObject);
			} 
			while (cursor.moveToNext());
		}
		cursor.close();
		// Closes the helper's connection, so each call reopens it.
		db.close();
		return recordsList;
	}


	String tableName = "travel_assist";
	String fieldObjectName = "city";
	String fieldObjectId = "id";
	String fieldObjectCountry = "country";
	//airline section
	String tableAirlines = "data";
	String fieldFs = "fs";
	String fieldIata = "iata";
	String fieldIcao = "icao";
	String fieldName = "name";

	public ArrayList<City.Airlines> searchAirlines(String strAirline){

		ArrayList<City.Airlines> recordsList = new ArrayList<City.Airlines>();
		// put the table name 
		String sql = "";
		sql += "SELECT * FROM "+tableAirlines;
		// Matches on the iata column only; the name column is read but not searched.
		sql += " WHERE "+fieldIata+" LIKE ?";
		// Opened directly by path with OPEN_READWRITE, which fails if the file is absent, so
		// createDataBase must have copied it first.
		SQLiteDatabase mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME_AIRLINES, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor = mDataBase.rawQuery(sql, new String[]{"%" + strAirline + "%"});

		if (cursor.moveToFirst()) {
			do {
				// get the data into array, or class variable
				String objectIata = cursor.getString(cursor.getColumnIndex(fieldIata));
				String objectAirline = cursor.getString(cursor.getColumnIndex(fieldName));
				City city = new City();
				// Airlines is an inner class and needs an enclosing City, so an empty City is
				// built for each row.
				City.Airlines airline = city.new Airlines(objectAirline, objectIata);
				recordsList.add(airline);
			} 
			while (cursor.moveToNext());
		}
		cursor.close();
		mDataBase.close();
		return recordsList;
	}

}
