package com.seldavel;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.seldavel.interfaces.UserManagerInterface;
import com.seldavel.utils.User;

import java.util.ArrayList;

/**
 * Base of every screen in MainActivity's tab stacks. It answers the UserManager callbacks with
 * empty methods, so a screen overrides only those it uses.
 */
public class BaseFragment extends Fragment implements UserManagerInterface {

	/**
	 * The hosting activity, whose tab stacks the screens push to and pop from.
	 */
	public MainActivity mActivity;
	public UserManagerInterface interfaceListenerBaseFragmnet = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) getActivity();
	}

	/**
	 * Returns true when the screen handled back itself.
	 */
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onRemindMeCount(int remindMeCount) {}

	@Override
	public void onGetRemindMeItem(ArrayList<User.RemindMe> arrRemindMe) {}

	@Override
	public void onCheckAddedFavotiteCity(boolean isAdded) {}

	@Override
	public void onTravelExpCount(int totalExpCount) {}

	@Override
	public void onGetTravelExpItem(ArrayList<User.AttractionExp> arrTravelExp) {}

	@Override
	public void onNotificationCount(int notifCount) {}
}
