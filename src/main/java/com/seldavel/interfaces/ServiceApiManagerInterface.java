/*
 * Callback contract for ServiceApiManager; of its three methods, only
 * onGetCityDescAndAttractionComplete is called by the manager.
 */
package com.seldavel.interfaces;

import org.json.JSONObject;

public interface ServiceApiManagerInterface {
	public void onGetFlightInfoComplete();
	public void onGetCityInfoComplete();
	public void onGetCityDescAndAttractionComplete(JSONObject jsonObject);
}
