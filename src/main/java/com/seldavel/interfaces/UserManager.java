/*
 * Reads a user's stored reminders, travel experiences, favourites and notifications from the local
 * user database, keyed by account email. Each method creates its own DataBaseHelperUser and
 * reports its result straight to the given UserManagerInterface on the calling thread, with no
 * background work. Counts are computed as the size of the full selected list.
 */
package com.seldavel.interfaces;

import android.content.Context;

import com.seldavel.utils.DataBaseHelperUser;
import com.seldavel.utils.User;

import java.util.ArrayList;

public class UserManager {

	public void getRemindMeCount(final UserManagerInterface interfaceListener, final Context context, final String emailAccount) {
		DataBaseHelperUser databaseHelperUser = new DataBaseHelperUser(context);
		ArrayList<User.RemindMe> arrRemindMe = databaseHelperUser.selectRemindMe(emailAccount);
		// The count comes from loading every reminder row and taking the list size, so the count
		// and getRemindMeItem always read the same query.
		int remindMeCount = arrRemindMe.size();
		interfaceListener.onRemindMeCount(remindMeCount);	
	}
	
	public void getRemindMeItem(final UserManagerInterface interfaceListener, final Context context, final String emailAccount) {
		DataBaseHelperUser databaseHelperUser = new DataBaseHelperUser(context);
		ArrayList<User.RemindMe> arrRemindMe = databaseHelperUser.selectRemindMe(emailAccount);
		interfaceListener.onGetRemindMeItem(arrRemindMe);	
	}
	
	/**
	 * A flag of "1" checks a favourite city by geoid, and "0" checks a favourite attraction by
	 * name. Both report through onCheckAddedFavotiteCity. Any other flag calls no listener and
	 * returns false. A null flag throws.
	 */
	public boolean getAddedFavorite(final UserManagerInterface interfaceListener, final Context context, final String emailAccount, final String geoid, final String attractionName, final String flag) {
		boolean isAdded = false;
		if (flag.equalsIgnoreCase("1")) { // city
			isAdded = new DataBaseHelperUser(context).checkAddedFavoriteCity(emailAccount, geoid);
			interfaceListener.onCheckAddedFavotiteCity(isAdded);	
		} else if (flag.equalsIgnoreCase("0")) { // attr
			isAdded = new DataBaseHelperUser(context).checkAddedFavoriteAttraction(emailAccount, attractionName);
			interfaceListener.onCheckAddedFavotiteCity(isAdded);	
		}
		return isAdded;
	}
	
	public void getTravelExpCount(final UserManagerInterface interfaceListener, final Context context, final String emailAccount) {
		ArrayList<User.AttractionExp> arrTravelExp = new DataBaseHelperUser(context).selectTravelExp(emailAccount);
		ArrayList<User.AttractionFav> arrTravelFav = new DataBaseHelperUser(context).selectTravelFav(emailAccount);
		
		int travelExpCount = arrTravelExp.size();
		int travelFavCount = arrTravelFav.size();
		// The total adds experiences and favourites, for example 3 + 2 = 5. getTravelExpItem
		// returns only the experiences, so its list is shorter than this count whenever favourites
		// exist.
		int totalExpCount = travelExpCount + travelFavCount;		
		interfaceListener.onTravelExpCount(totalExpCount);
	}
	
	public void getTravelExpItem(final UserManagerInterface interfaceListener, final Context context, final String emailAccount) {
		DataBaseHelperUser databaseHelperUser = new DataBaseHelperUser(context);
		ArrayList<User.AttractionExp> arrTravelExp = databaseHelperUser.selectTravelExp(emailAccount);
		interfaceListener.onGetTravelExpItem(arrTravelExp);	
	}
	
	public void getNotificationCount(final UserManagerInterface interfaceListener, final Context context, final String emailAccount) {
		DataBaseHelperUser databaseHelperUser = new DataBaseHelperUser(context);
		ArrayList<User.Notif> arrNotif = databaseHelperUser.selectNotif(emailAccount);
	   
		int notifCount = arrNotif.size();
		interfaceListener.onNotificationCount(notifCount);	
	}
}
