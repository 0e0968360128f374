/*
 * Stand-in for the old AdMob SDK's banner view (no ad service is reached): a plain strip of the
 * banner's height that shows where the ad would be.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (adSize.height * activity.getResources().getDisplayMetrics().density)));
		setBackgroundColor(0xff455a64);
		setTextColor(0xffffffff);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
