/*
 * Shows the signed-in user's remind-me items as a list of square thumbnails. onCreateView inflates
 * the layout once and keeps it, so setLayout wires the buttons and asks UserManager for the items
 * only the first time. The items come back through onGetRemindMeItem, which starts an AsyncCaller
 * to decode the images off the main thread and then build the adapter. Edit and Cancel switch the
 * shared static flag and redraw the adapter. The list view and adapter sit in static fields, so
 * other code can reach them.
 */
package com.seldavel.fragments.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldavel.BaseFragment;
import com.seldavel.R;
import com.seldavel.adapters.RemindMeAdapter;
import com.seldavel.interfaces.UserManager;
import com.seldavel.interfaces.UserManagerInterface;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.User;

import java.util.ArrayList;

public class RemindMeFragment extends BaseFragment implements UserManagerInterface
{
	View rootView;

	RelativeLayout layoutLoading;
	ImageView btnBack;
	TextView btnEdit,btnCancel;
	
	/**
	 * Static, so they are reachable without a fragment reference; setLayout replaces the list
	 * view, and each finished decode replaces the adapter.
	 */
	public static ListView LISTVIEW_REMIND_ME;
	public static RemindMeAdapter ADAPTER_REMIND_ME;

	/**
	 * Set to this in onCreateView; it is the callback handed to UserManager and to each new
	 * adapter.
	 */
	UserManagerInterface interfaceListener;
	static boolean CHECK_EDIT_REMIND_ME = false;

	View.OnClickListener clickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The three buttons are told apart by comparing the clicked view's id with each
			// field's id in turn.
			if(btnBack.getId() == v.getId())
			{
				mActivity.popFragments();
			}
			else if(btnEdit.getId() == v.getId())
			{
				// The edit flag is static, so it outlives this fragment's views. setLayout reads
				// it to restore the Edit/Cancel buttons when the fragment is shown again, and a
				// list still decoding picks it up when its adapter is made.
				Static.EDIT_CHECK = true;
				
				btnEdit.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				
				// The adapter stays null until the first decode finishes, so a click during
				// loading only switches the buttons and the flag.
				if (ADAPTER_REMIND_ME != null)
					ADAPTER_REMIND_ME.notifyDataSetChanged();
			}
			else if(btnCancel.getId() == v.getId())
			{
				Static.EDIT_CHECK = false;
				
				btnEdit.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				
				if (ADAPTER_REMIND_ME != null)
					ADAPTER_REMIND_ME.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		interfaceListener = this;
		
		// Only a fresh fragment inflates the layout and fetches items; a later call returns the
		// same view with its list already filled.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.profile_remind_me, container, false);

			setLayout();
		}
		else if (rootView.getParent() != null)
		{
			// Detach the cached view from its old parent before reusing it
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void setLayout()
	{
		layoutLoading = (RelativeLayout) rootView.findViewById(R.id.layoutLoading);
		
		btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(clickListener);

		btnEdit = (TextView) rootView.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(clickListener);
		
		btnCancel = (TextView) rootView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(clickListener);
		
		// Only the edit-on state is set here; otherwise both buttons keep the visibility given by
		// the layout.
		if(Static.EDIT_CHECK)
		{
			btnEdit.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
		}
		
		LISTVIEW_REMIND_ME = (ListView) rootView.findViewById(R.id.listviewRemindMe);
		setRemindMeListView();
	}

	private void setRemindMeListView()
	{
		// The lookup uses the session's email, and its answer arrives later through
		// onGetRemindMeItem.
		UserManager userManage = new UserManager();
		userManage.getRemindMeItem(interfaceListener,
				getActivity().getApplicationContext(), new SessionManager(getActivity().getApplicationContext()).getUserDetails().getEmail());
	}

	@Override
	public void onCheckAddedFavotiteCity(boolean isAdded) 
	{
	}

	@Override
	public void onRemindMeCount(int remindMeCount) 
	{
	}

	@Override
	public void onGetRemindMeItem(ArrayList<User.RemindMe> arrRemindMe) 
	{
		// A null list leaves the list view empty and the loading view hidden; an empty list still
		// gets an empty adapter.
		if (arrRemindMe != null)
		{
			new AsyncCaller(arrRemindMe).execute();
		}
	}
	
	/**
	 * Decodes each image path in list order, so the result has the same size and order as the
	 * items. extractThumbnail scales and center-crops each image to 360x360; for example, a
	 * 1080x720 photo is scaled to 540x360 and its middle 360 pixels of width are kept.
	 */
	private ArrayList<Bitmap> bitMapDecoder(ArrayList<User.RemindMe> arrRemindMe)
	{
		ArrayList<Bitmap> arrBitmap = new ArrayList<Bitmap>();
		
		for(int i = 0 ; i < arrRemindMe.size() ; i++)
		{
			// Resize image
			int newWidth = 360;
			int newHeight = 360;
			
			Bitmap bm = BitmapFactory.decodeFile(arrRemindMe.get(i).getImgPath());
			Bitmap bitmapSquare = ThumbnailUtils.extractThumbnail(bm, newWidth, newHeight);
			
			arrBitmap.add(bitmapSquare);
		}
		
		return arrBitmap;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread and touch the views, while
	 * doInBackground only decodes, so the loading view covers the list for the whole decode.
	 */
	private class AsyncCaller extends AsyncTask<Void, Void, ArrayList<Bitmap>>
	{
		ArrayList<User.RemindMe> arrRemindMe;
		
		public AsyncCaller(ArrayList<User.RemindMe> arrRemindMe)
		{
			super();
			this.arrRemindMe = arrRemindMe;
		}
		
		@Override
		protected void onPreExecute() 
		{
			layoutLoading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected ArrayList<Bitmap> doInBackground(Void... params) 
		{
			ArrayList<Bitmap> arrBitmap = bitMapDecoder(arrRemindMe);
			
			return arrBitmap;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) 
		{
			super.onPostExecute(result);
			
			// The items and the decoded bitmaps go to the adapter as two index-aligned lists.
			// mActivity, kept from onCreate: getActivity() is null once the user has left the list.
			ADAPTER_REMIND_ME = new RemindMeAdapter(arrRemindMe, result, mActivity, interfaceListener);
			LISTVIEW_REMIND_ME.setAdapter(ADAPTER_REMIND_ME);	// Sets the adapter for the ListView
			
			layoutLoading.setVisibility(View.GONE);
		}
	}
}
