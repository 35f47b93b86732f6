package com.seldavel.utils;

import android.content.Context;

import java.io.IOException;

/**
 * Opens the bundled travel databases through DataBaseHelperTravelInfo.
 */
public class DataAdapter {

	private DataBaseHelperTravelInfo mDbHelper;

	public DataAdapter(Context context) {
		mDbHelper = new DataBaseHelperTravelInfo(context);
	}

	/**
	 * Copies the asset databases on first use.
	 */
	public void createDatabase() {
		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void open() {
		mDbHelper.openDataBase();
	}

	public void close() {
		mDbHelper.close();
	}
}
