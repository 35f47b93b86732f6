// Stands in for the Facebook SDK's GraphUser: the account the sign-in stand-in was given.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class with a constructor here, where the SDK's GraphUser is an interface over a Graph JSON
 * object.
 */
public class GraphUser {

	private final String id;
	private final String firstName;
	private final String lastName;
	private final String email;

	public GraphUser(String id, String firstName, String lastName, String email) {
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * The accounts given here have no middle name.
	 */
	public String getMiddleName() {
		return null;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * The Graph fields: id, first_name, last_name and email (left out when there is none).
	 */
	public JSONObject getInnerJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id).put("first_name", firstName).put("last_name", lastName).put("email", email);
		} catch (JSONException e) {
		}
		return json;
	}
}
