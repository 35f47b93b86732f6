package com.seldavel.utils;

import android.content.Context;

import com.seldavel.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the backend service. Each method asks one path under the api_base_url setting and
 * returns the parsed answer, or null on any failure. Call it off the main thread.
 */
public class JSONParams {

	private String baseUrl;

	public JSONParams(Context context) {
		baseUrl = context.getString(R.string.api_base_url);
	}

	public JSONObject getCity(String geonameId) {
		return getObject("city?geoname_id=" + encode(geonameId), null);
	}

	public JSONObject getAttrDesc(String geonameId) {
		return getObject("city/description?geoname_id=" + encode(geonameId), null);
	}

	public JSONObject getFlight(String airline, String flightNum) {
		return getObject("flight?airline=" + encode(airline) + "&flight=" + encode(flightNum), null);
	}

	public JSONObject getPlaceWeather(String lat, String lng) {
		return getObject("weather?lat=" + encode(lat) + "&lng=" + encode(lng), null);
	}

	public JSONObject getCurrencies() {
		return getObject("currencies", null);
	}

	public JSONObject getExchangeRates() {
		return getObject("rates", null);
	}

	public JSONArray getActivityBanner() {
		return getArray("banners?kind=activity");
	}

	public JSONArray getShoppingBanner() {
		return getArray("banners?kind=shopping");
	}

	public JSONArray getProductBanner() {
		return getArray("banners?kind=product");
	}

	public JSONArray getHilightBanner() {
		return getArray("banners?kind=highlight");
	}

	public JSONArray getNewArrivalBanner() {
		return getArray("banners?kind=new_arrival");
	}

	public JSONArray getPromotionBanner() {
		return getArray("banners?kind=promotion");
	}

	public JSONArray getPromotion() {
		return getArray("promotions");
	}

	public JSONObject loginWithFb(String email, String name, String lastName, String fbId) {
		return getObject("login", "email=" + encode(email) + "&first_name=" + encode(name)
				+ "&last_name=" + encode(lastName) + "&facebook_id=" + encode(fbId));
	}

	public JSONObject postInviteFriend(String email, String fbId, String requestedIds) {
		return getObject("invite", "email=" + encode(email) + "&facebook_id=" + encode(fbId)
				+ "&friend_ids=" + encode(requestedIds));
	}

	private JSONObject getObject(String path, String form) {
		try {
			return new JSONObject(request(path, form));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private JSONArray getArray(String path) {
		try {
			return new JSONArray(request(path, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GETs the path, or POSTs the form when there is one, and returns the answer's text.
	 */
	private String request(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		if (form != null) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		StringBuilder builder = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		reader.close();
		connection.disconnect();
		return builder.toString();
	}

	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
