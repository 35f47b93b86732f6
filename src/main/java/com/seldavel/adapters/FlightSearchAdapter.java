/*
 * Presents City.Flight results in the same two-field row layout used for city search. The top
 * field gets the flight value, and the bottom field gets the departure and arrival names joined by
 * " - ". A recycled convertView is rebound; otherwise a new row is inflated from the given layout.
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

public class FlightSearchAdapter extends ArrayAdapter<City.Flight> {

	Context context;
	View rootView;
	int layoutResourceId;
	ArrayList<City.Flight> flights;
	
	public FlightSearchAdapter(Context context, int layoutResourceId, ArrayList<City.Flight> flights) 
	{
        super(context, layoutResourceId, flights);
        this.context = context;
        this.flights = flights;
        this.layoutResourceId = layoutResourceId;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final City.Flight flight =  flights.get(position);
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(layoutResourceId,parent,false);
			
		}
		
		TextView txtCity = (TextView) convertView.findViewById(R.id.city);
		TextView txtCountry = (TextView) convertView.findViewById(R.id.country);
		
		txtCity.setText(flight.getFlight());
		// For example, a departure name Paris and an arrival name Rome show as "Paris - Rome". A
		// null name is concatenated as the text "null".
		txtCountry.setText(flight.getDepName()+" - "+flight.getArvName());
		
		return convertView;
		
	}
}
