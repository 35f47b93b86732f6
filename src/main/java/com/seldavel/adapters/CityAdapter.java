/*
 * Renders City objects as rows of a caller-chosen layout, with the name in the city field and the
 * country in the country field. A recycled convertView is rebound; otherwise a new row is inflated
 * into the parent without being attached to it.
 */
package com.seldavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seldavel.R;
import com.seldavel.fragments.travelinfo.City;

import java.util.ArrayList;

public class CityAdapter extends ArrayAdapter<City> {

	Context context;
	View rootView;
	int layoutResourceId;
	ArrayList<City> cities;

	public CityAdapter(Context context, int layoutResourceId, ArrayList<City> cities) {
		super(context, layoutResourceId, cities);
		this.context = context;
		this.cities = cities;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final City city = cities.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);

		}

		// Both ids are looked up on every bind, so any layout passed in must define the city and
		// country TextViews.
		TextView txtCity = (TextView) convertView.findViewById(R.id.city);
		TextView txtCountry = (TextView) convertView.findViewById(R.id.country);

		txtCity.setText(city.getName());
		txtCountry.setText(city.getCountry());

		return convertView;

	}
}
