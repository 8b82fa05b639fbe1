/*
 * Stand-in for the ad service's AdView, not the real library: the ad service is not rebuilt
 * here. It fetches no ad; once loaded, the banner shows as a plain grey strip.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Only sets a grey background, whereas the real AdView requests and shows an ad.
		setBackgroundColor(Color.GRAY);
	}

	public void resume() {
	}

	public void pause() {
	}

	/**
	 * Does nothing here, whereas the real one releases the ad's resources.
	 */
	public void destroy() {
	}
}
