/*
 * Stand-in for the ad service's AdRequest, not the real library: the ad service is not rebuilt
 * here. It holds only what GForce calls, and carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		/**
		 * Returns an empty request, whereas the real Builder also accepts options such as
		 * keywords.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
