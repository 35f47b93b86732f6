/*
 * Lists a user's favourites, where the flag string on each User.AttractionFav marks it as either a
 * city or an attraction. All rows use one fixed layout. On the first inflation a ViewHolder is
 * stored in the view's tag, and recycled views read it back to skip findViewById. Count and items
 * come straight from the list, and the position doubles as the id.
 */
package com.seldavel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavel.R;
import com.seldavel.utils.User;

import java.util.ArrayList;

public class CityAttractionAdapter extends BaseAdapter {

	ArrayList<User.AttractionFav> arrAttractionFavs;
	Context context;
	LayoutInflater inflater;

	public CityAttractionAdapter(ArrayList<User.AttractionFav> arrAttractionFavs, Context context) {
		this.arrAttractionFavs = arrAttractionFavs;
		this.context = context;
		// The inflater is fetched once here, so the context must be non-null at construction.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final User.AttractionFav attractionFav = arrAttractionFavs.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_item_city_attraction, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtCountry = (TextView) convertView.findViewById(R.id.txtCountry);
			viewHolder.imgCityIcon = (ImageView) convertView.findViewById(R.id.imgThumb);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Flag "1" shows a city: its name, its country and the city icon. Flag "0" shows an
		// attraction: its name, its city and the attraction icon. Any other value leaves a
		// recycled row showing the previous item's text and icon.
		if (attractionFav.getFlag().equalsIgnoreCase("1")) {

			viewHolder.txtName.setText(attractionFav.getCity());
			viewHolder.txtCountry.setText(attractionFav.getCountry());
			viewHolder.imgCityIcon.setImageResource(R.drawable.icon_city);

		} else if (attractionFav.getFlag().equalsIgnoreCase("0")) {

			viewHolder.txtName.setText(attractionFav.getAttractionName());
			viewHolder.txtCountry.setText(attractionFav.getCity());
			viewHolder.imgCityIcon.setImageResource(R.drawable.icon_attraction);

		}
		return convertView;
	}

	@Override
	public int getCount() {

		return arrAttractionFavs.size();
	}

	@Override
	public Object getItem(int position) {

		return arrAttractionFavs.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	static class ViewHolder {

		TextView txtName, txtCountry;
		ImageView imgAttractionIcon, imgCityIcon;

	}
}
