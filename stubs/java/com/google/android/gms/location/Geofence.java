// Stands in for Google Play services' Geofence: a region that nothing watches here.
package com.google.android.gms.location;

public interface Geofence {

	int GEOFENCE_TRANSITION_ENTER = 1;
	int GEOFENCE_TRANSITION_EXIT = 2;
	long NEVER_EXPIRE = -1;

	String getRequestId();

	/**
	 * What a Builder was given; build() returns one of these.
	 */
	class Region implements Geofence {

		public String requestId;
		public int transitionTypes;
		public double latitude;
		public double longitude;
		public float radius;
		public long expirationDuration;

		@Override
		public String getRequestId() {
			return requestId;
		}
	}

	class Builder {

		private final Region region = new Region();

		public Builder setRequestId(String requestId) {
			region.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			region.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			region.latitude = latitude;
			region.longitude = longitude;
			region.radius = radius;
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			region.expirationDuration = durationMillis;
			return this;
		}

		/**
		 * No checks are made here; the library's build() throws IllegalArgumentException when the
		 * request id, region, transition types or expiration are unset.
		 */
		public Geofence build() {
			return region;
		}
	}
}
