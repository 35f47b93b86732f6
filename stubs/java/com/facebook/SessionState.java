// Stands in for the Facebook SDK's SessionState: the states the sign-in stand-in goes through.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK also has OPENING and OPENED_TOKEN_UPDATED, and the latter also counts as opened
	 * there.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
