/*
 * Lists the signed-in user's notifications from the local user database, with Edit and Cancel
 * flipping the static Static.EDIT_CHECK flag and redrawing the rows. The inflated root view is
 * kept across onCreateView calls and detached from its old parent rather than inflated again. As a
 * UserManagerInterface it also receives reminder items. It decodes each reminder's image into a
 * 360x360 thumbnail on a background AsyncTask behind a progress dialog, then puts a
 * RemindMeAdapter into the same list. Both the list and that adapter are public statics.
 */
package com.seldavel.fragments.profile;

import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.seldavel.BaseFragment;
import com.seldavel.R;
import com.seldavel.adapters.NotificationAdapter;
import com.seldavel.adapters.RemindMeAdapter;
import com.seldavel.interfaces.UserManager;
import com.seldavel.interfaces.UserManagerInterface;
import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.SessionManager;
import com.seldavel.utils.Static;
import com.seldavel.utils.User;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements UserManagerInterface{

	static boolean CHECK_EDIT_REMIND_ME = false;
	View rootView;
	ImageView btnBack;
	TextView btnEdit, btnCancel;
	public static ListView LISTVIEW_NOTIFICATION;
	public static RemindMeAdapter ADAPTER_REMIND_ME;
	NotificationAdapter adapter;

	UserManagerInterface interfaceListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		interfaceListener = this;
		// A view that already has a parent cannot be added again, so the cached root is detached
		// before being returned; setLayout runs only on first inflation.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.profile_notification, container, false);

			setLayout();

		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}

	private void setLayout() {
		btnBack = (ImageView) rootView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(clickListener);
		btnEdit = (TextView) rootView.findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(clickListener);
		btnCancel = (TextView) rootView.findViewById(R.id.btnCancel); 
		btnCancel.setOnClickListener(clickListener);

		// EDIT_CHECK is static and outlives this fragment, so a list reopened while still in edit
		// mode starts with Cancel showing.
		if (Static.EDIT_CHECK) {
			btnEdit.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
		}

		DataBaseHelperUser db = new DataBaseHelperUser(getActivity());
		ArrayList<User.Notif> arrNotif = db.selectNotif(new SessionManager(getActivity()).getUserDetails().getEmail());


		adapter = new NotificationAdapter(arrNotif,
				getActivity());
		LISTVIEW_NOTIFICATION = (ListView) rootView.findViewById(R.id.listviewNotification);
		LISTVIEW_NOTIFICATION.setAdapter(adapter);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (btnBack.getId() == v.getId()) {
				mActivity.popFragments();

			}
			else if (btnEdit.getId() == v.getId()) {
				Static.EDIT_CHECK = true;
				btnEdit.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				// Only the notification adapter is refreshed, so its rows are rebuilt after the
				// flag changes.
				adapter.notifyDataSetChanged();
			}
			else if (btnCancel.getId() == v.getId()) {
				Static.EDIT_CHECK = false;
				btnEdit.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}

		}
	};

	private void setRemindMeListView() {
		UserManager userManager = new UserManager();
		userManager.getRemindMeItem(interfaceListener, this.getActivity()
				.getApplicationContext(), (new SessionManager(this
						.getActivity()
						.getApplicationContext()))
						.getUserDetails().getEmail());

	}	

	@Override
	public void onRemindMeCount(int remindMeCount) {
	}

	@Override
	public void onGetRemindMeItem(final ArrayList<User.RemindMe> arrRemindMe) {
		// A null list is ignored; an empty one still runs the task and yields an empty reminder
		// list.
		if (arrRemindMe != null) {
			AsyncCaller caller = new AsyncCaller(arrRemindMe);
			caller.execute();			
		}

	}

	/**
	 * Runs on the background thread, adding bitmaps in reminder order so index i matches reminder
	 * i; an undecodable file gives null from decodeFile and then null from extractThumbnail,
	 * keeping positions aligned.
	 */
	private ArrayList<Bitmap> bitMapDecoder(
			final ArrayList<User.RemindMe> arrRemindMe) {
		Bitmap bitmap;
		ArrayList<Bitmap> arrBitmap = new ArrayList<Bitmap>();
		for (int i = 0; i < arrRemindMe.size(); i++) {
			bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory
					.decodeFile(arrRemindMe.get(i).getImgPath()), 360, 360);
			arrBitmap.add(bitmap);
		}
		return arrBitmap;
	}

	@Override
	public void onCheckAddedFavotiteCity(boolean isAdded) {

	}

	private class AsyncCaller extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

		ArrayList<User.RemindMe> arrRemindMe;
		ProgressDialog progressDialog;

		public AsyncCaller(ArrayList<User.RemindMe> arrRemindMe) {
			this.arrRemindMe = arrRemindMe;
		}

		@Override
		protected void onPreExecute() {
			// Each task object is new, so the dialog is always created here; it cannot be
			// cancelled and is dismissed in onPostExecute.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(null);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Please wait ...");
				progressDialog.show();
			}
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(Void... voids) {
			ArrayList<Bitmap> arrBitmap = bitMapDecoder(arrRemindMe);

			return arrBitmap;
		}

		@Override
		protected void onPostExecute(final ArrayList<Bitmap> result) {
			// this will be called from the UI thread, thus update the UI!
			super.onPostExecute(result);
			// Runs on the UI thread and replaces the notification adapter on the shared list with
			// a RemindMeAdapter pairing each reminder with its thumbnail.
			ADAPTER_REMIND_ME = new RemindMeAdapter(
					arrRemindMe, result, getActivity(), interfaceListener);
			LISTVIEW_NOTIFICATION.setAdapter(ADAPTER_REMIND_ME);
			progressDialog.dismiss();
		}

	}
}
