/*
 * Callback contract for UserManager, where each method receives the result of one query.
 * onCheckAddedFavotiteCity receives both city and attraction favourite checks.
 */
package com.seldavel.interfaces;

import com.seldavel.utils.User;

import java.util.ArrayList;

public interface UserManagerInterface {
	public void onRemindMeCount(int remindMeCount);
	public void onGetRemindMeItem(ArrayList<User.RemindMe> arrRemindMe);	
	public void onCheckAddedFavotiteCity(boolean isAdded);	
	public void onTravelExpCount(int totalExpCount);
	public void onGetTravelExpItem(ArrayList<User.AttractionExp> arrTravelExp);	
	public void onNotificationCount(int notifCount);
}
