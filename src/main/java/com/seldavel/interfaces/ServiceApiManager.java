/*
 * Fetches a city's description and attractions for a geoname id on an AsyncTask background thread,
 * then hands the resulting JSONObject to the listener on the main thread.
 */
package com.seldavel.interfaces;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavel.utils.JSONParams;

import org.json.JSONObject;

public class ServiceApiManager {

	private JSONObject jsonObject;

	public JSONObject getAttractionAndCityDesc(final Context context, final ServiceApiManagerInterface apiManagerInterface, final String geoNameId) {
		new AsyncTask<String, Integer, JSONObject>() {			
			@Override
			protected JSONObject doInBackground(String... params) {
				final JSONParams jsonParams = new JSONParams(context);
				jsonObject = jsonParams.getAttrDesc(geoNameId);
				return jsonObject;
			}
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// Runs on the main thread after the fetch, delivering this call's own result to the
				// listener.
				apiManagerInterface.onGetCityDescAndAttractionComplete(result);
			}
		}.execute();		
		// The task runs asynchronously, so this returns whatever the field held when execute()
		// returned, and the listener callback carries this call's result.
		return jsonObject;
	}
}
