/*
 * Binds a list of City.Airlines to rows of a caller-supplied layout, reusing a recycled row when
 * one is passed in. Each row puts the airline name in the city field and the fixed label "Airline"
 * in the country field, so airline results can share the row layout used for city matches.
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

public class AirlineSearchAdapter extends ArrayAdapter<City.Airlines> {

	Context context;
	View rootView;
	int layoutResourceId;
	ArrayList<City.Airlines> airlines;
	
	public AirlineSearchAdapter(Context context, int layoutResourceId, ArrayList<City.Airlines> airlines) 
	{
        super(context, layoutResourceId, airlines);
        this.context = context;
        this.airlines = airlines;
        this.layoutResourceId = layoutResourceId;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The item comes from the same list given to the ArrayAdapter superclass, so position
		// stays within its size.
		final City.Airlines airline =  airlines.get(position);
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(layoutResourceId,parent,false);
			
		}
		
		// No holder is cached, so both ids are looked up on every bind and the layout must define
		// city and country TextViews.
		TextView txtCity = (TextView) convertView.findViewById(R.id.city);
		TextView txtCountry = (TextView) convertView.findViewById(R.id.country);
		
		txtCity.setText(airline.getName());
		txtCountry.setText("Airline");
		
		return convertView;
		
	}
}
