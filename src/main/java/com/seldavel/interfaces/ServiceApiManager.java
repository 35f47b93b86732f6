package com.seldavel.interfaces;

import android.content.Context;
import android.os.AsyncTask;

import com.seldavel.utils.JSONParams;

import org.json.JSONObject;

public class ServiceApiManager {

	private JSONObject jsonObject;

	public JSONObject getAttractionAndCityDesc(final Context context, final ServiceApiManagerInterface apiManagerInterface, final String geoNameId) {
		new AsyncTask<String, Integer, String>() {			
			@Override
			protected String doInBackground(String... params) {
				final JSONParams jsonParams = new JSONParams(context);
				jsonObject = jsonParams.getAttrDesc(geoNameId);
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the main thread after the fetch, delivering its result to the listener.
				apiManagerInterface.onGetCityDescAndAttractionComplete(jsonObject);
			}
		}.execute();		
		// Returns before the background fetch finishes, so this is the previous result (null on
		// the first call). Callers should use the callback instead.
		return jsonObject;
	}
}
