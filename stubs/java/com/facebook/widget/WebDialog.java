// Stands in for the Facebook SDK's WebDialog: only the requests dialog, which shows nothing.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * show() answers at once: cancelled when no friends were given to setFriendsToInvite, else a sent
 * request ("request" and "to[0]", "to[1]", ... with the friend ids).
 */
public class WebDialog {

	private static String[] friends = {};

	private final OnCompleteListener listener;

	/**
	 * The friend ids the next requests dialogs send to; none means they are cancelled.
	 */
	public static void setFriendsToInvite(String... ids) {
		friends = ids;
	}

	private WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (friends.length == 0) {
			listener.onComplete(null, new FacebookOperationCanceledException());
			return;
		}
		Bundle values = new Bundle();
		// The request id is the current time in milliseconds, not an id issued by Facebook.
		values.putString("request", Long.toString(System.currentTimeMillis()));
		for (int i = 0; i < friends.length; i++) {
			values.putString("to[" + i + "]", friends[i]);
		}
		listener.onComplete(values, null);
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {

		private OnCompleteListener listener;

		/**
		 * Context, session and parameters are ignored; the SDK builds the dialog's web request
		 * from them.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}
}
