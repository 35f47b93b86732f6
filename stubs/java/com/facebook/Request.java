// Stands in for the Facebook SDK's Request: only the "me" request, answered from the session's account.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	/**
	 * Posts the session's signed-in user (null when none) to the callback on the main looper.
	 */
	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		final GraphUser user = session.user;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The Response here is empty; the SDK's carries the Graph reply and any error.
				callback.onCompleted(user, new Response());
			}
		});
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
