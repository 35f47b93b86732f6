/*
 * Lists the user's remind-me entries. Each row pairs a note and a reminder date with a thumbnail
 * taken from a parallel bitmap list at the same position. While the global Static.EDIT_CHECK is
 * set, rows show an animated delete button. Confirming a delete removes the local database record,
 * asks UserManager to reload the items for the constructor's listener, and refreshes the profile
 * count. A reload delivered to onGetRemindMeItem decodes thumbnails in an AsyncTask and installs a
 * new adapter on RemindMeFragment's static list. Tapping a row opens its image file in a viewer.
 */
package com.seldavel.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavel.R;
import com.seldavel.fragments.profile.ProfileFragment;
import com.seldavel.fragments.profile.RemindMeFragment;
import com.seldavel.interfaces.UserManager;
import com.seldavel.interfaces.UserManagerInterface;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.User;

import java.io.File;
import java.util.ArrayList;

public class RemindMeAdapter extends BaseAdapter implements UserManagerInterface{

	ArrayList<User.RemindMe> arrRemindMe;
	ArrayList<Bitmap> arrBitmap;
	Context context;
	LayoutInflater inflater;
	UserManagerInterface interfaceListener;

	/**
	 * arrBitmap must have at least as many entries as arrRemindMe, because getView indexes it by
	 * the same position.
	 */
	public RemindMeAdapter(ArrayList<User.RemindMe> arrRemindMe,ArrayList<Bitmap> arrBitmap ,Context context,UserManagerInterface listener) {
		this.arrRemindMe = arrRemindMe;
		this.arrBitmap = arrBitmap;
		this.context = context;
		this.interfaceListener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final User.RemindMe remindMe = arrRemindMe.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_item_remind_me, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.imgRemindMe = (ImageView) convertView.findViewById(R.id.imgThumb);
			viewHolder.txtNote = (TextView) convertView.findViewById(R.id.txtNote);
			viewHolder.txtRemindDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtNote.setText(remindMe.getNote());
		viewHolder.txtRemindDateTime.setText(remindMe.getDateToRemind());
		viewHolder.imgRemindMe.setImageBitmap(arrBitmap.get(position));
		
		ImageView btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
		// Visibility is reset on every bind because rows are recycled. In edit mode the button
		// grows from zero to full size over 300 ms around the pixel pivot (40, 40); otherwise it
		// is hidden.
		if(Static.EDIT_CHECK)
		{
			btnDelete.setVisibility(View.VISIBLE);
			ScaleAnimation scaler = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,40.0f, 40.0f);
			scaler.setDuration(300);
			btnDelete.startAnimation(scaler);
		}
		else if(!Static.EDIT_CHECK)
		{
			btnDelete.setVisibility(View.GONE);
		}
		
		// The listeners are replaced on every bind so they capture the current row's remindMe and
		// position, not those of the row the view was first built for.
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteRemindMe(remindMe.getRemindId(),position);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				File file = new File(remindMe.getImgPath());
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	@Override
	public int getCount() {

		return arrRemindMe.size();
	}

	@Override
	public Object getItem(int position) {

		return arrRemindMe.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	static class ViewHolder {

		TextView txtNote, txtRemindDateTime;
		ImageView imgRemindMe;
		Bitmap bitmap;

	}
	
	/**
	 * Shows a non-cancelable Yes/No dialog in which only Yes acts. It deletes the record by id
	 * from the local database first, then requests the remaining items and a new count, so both
	 * reflect the removal.
	 */
	private void deleteRemindMe(final String remindId,final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Setting Dialog Message
        builder.setMessage("Confirm delete ?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				DataBaseHelperUser db = new DataBaseHelperUser(context);
				db.deleteRemindIdRecord(remindId);
				
				UserManager userManager = new UserManager();
				SessionManager session = new SessionManager(context.getApplicationContext());
				String email = session.getUserDetails().getEmail();
				userManager.getRemindMeItem(interfaceListener, context, email);
						
				getRemindMeCount();
			}
		});

		builder.setNegativeButton("No", null);

		builder.setCancelable(false);

		AlertDialog alertDialog = builder.create();
        alertDialog.show();
	}

	@Override
	public void onCheckAddedFavotiteCity(boolean isExist) {
		
		
	}
	
	@Override
	public void onTravelExpCount(int count) {
		
		
	}
	
	@Override
	public void onGetTravelExpItem(ArrayList<User.AttractionExp> arrAttractionExps) {
		
		
	}

	/**
	 * Writes the count into the static profile TextView; for example, 3 shows as "3". That view
	 * must exist when this callback runs.
	 */
	@Override
	public void onRemindMeCount(int count) {
		
		ProfileFragment.TXT_REMIND_ME.setText(Integer.toString(count));
		
	}

	@Override
	public void onGetRemindMeItem(ArrayList<User.RemindMe> arrRemindMe) {
		
		// A null result is ignored and the current list stays on screen.
		if(arrRemindMe != null)
        {
        	new AsyncCaller(arrRemindMe).execute();
        }
		
	}

	@Override
	public void onNotificationCount(int count) {
		
		
	}
	
	/**
	 * Decodes each entry's image file and center-crops it to a 360 by 360 thumbnail. The result
	 * keeps the order of arrRemindMe, so index i matches reminder i. This slow work runs from
	 * doInBackground.
	 */
	private ArrayList<Bitmap> bitMapDecoder(ArrayList<User.RemindMe> arrRemindMe)
	{
		ArrayList<Bitmap> arrBitmap = new ArrayList<Bitmap>();
		Bitmap bitmap = null;
		
		for(int i = 0; i < arrRemindMe.size();i++)
		{
			bitmap = BitmapFactory.decodeFile(arrRemindMe.get(i).getImgPath());
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 360, 360);
			arrBitmap.add(bitmap);
		}

		return arrBitmap;
		
	}
	
	/**
	 * Carries one reload: a non-cancelable progress dialog before, decoding in the background,
	 * then a replacement RemindMeAdapter on the main thread.
	 */
	private class AsyncCaller extends AsyncTask<Void, Void, ArrayList<Bitmap>> 
	{
		ProgressDialog progressDialog;
	    ArrayList<User.RemindMe> arrRemindMe;
	    
	    public AsyncCaller(ArrayList<User.RemindMe> arrRemindMe)
	    {
	    	this.arrRemindMe = arrRemindMe;
	    }

	    @Override
        protected void onPreExecute() 
	    {
	    	
	    	if (progressDialog == null)
	        {
	            progressDialog = new ProgressDialog(context);
	            progressDialog.setMessage(null);
	            progressDialog.setCancelable(false);
	            progressDialog.setMessage("Please wait ...");
	            progressDialog.show();
	        }
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params) 
        {
            ArrayList<Bitmap> bitmaps = bitMapDecoder(arrRemindMe);
        	return bitmaps;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) 
        {
            super.onPostExecute(bitmaps);
            
            // A new adapter is built rather than updating this one, so the static
            // ADAPTER_REMIND_ME field then points at the adapter for the latest load.
            RemindMeFragment.ADAPTER_REMIND_ME = new RemindMeAdapter(arrRemindMe, bitmaps, context, interfaceListener);
    		RemindMeFragment.LISTVIEW_REMIND_ME.setAdapter(RemindMeFragment.ADAPTER_REMIND_ME);
    		progressDialog.dismiss();
        }
	}   

	  /**
	   * The count is requested with Static.INTERFACE_LISTENER_PROFILE as the listener, not this
	   * adapter's listener, so the result goes to the profile screen's handler.
	   */
	  private void getRemindMeCount()
		{
			UserManager userManager = new UserManager();
			SessionManager session = new SessionManager(context.getApplicationContext());
			String email = session.getUserDetails().getEmail();
			userManager.getRemindMeCount(Static.INTERFACE_LISTENER_PROFILE, context.getApplicationContext(), email);
		}
}
