/*
 * Lists User.Notif items. Each row shows the notification's message and, in the field with the
 * datetime id, its type. Count and items come straight from the list, and the position is used as
 * the id.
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

public class NotificationAdapter extends BaseAdapter {

	ArrayList<User.Notif> arrNotif;
	Context context;
	LayoutInflater inflater;

	public NotificationAdapter(ArrayList<User.Notif> arrNotif, Context context) {
		this.arrNotif = arrNotif;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final User.Notif notif = arrNotif.get(position);
		final View view;

		// A fresh row is inflated on every call and convertView is ignored, so rows are not reused
		// and each bind repeats both findViewById lookups.
		view = inflater.inflate(R.layout.adapter_item_notification, parent, false);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setText(notif.getMessage());
		TextView txtDatetime = (TextView) view.findViewById(R.id.txtDatetime);
		// This field receives getType(), not a date value.
		txtDatetime.setText(notif.getType());

		return view;
	}

	@Override
	public int getCount() {

		return arrNotif.size();
	}

	@Override
	public Object getItem(int position) {

		return arrNotif.get(position);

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
