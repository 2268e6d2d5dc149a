// Stand-in for the AdMogo ad SDK, which is not to be had here: an empty view that fetches and shows no ad.
package com.admogo;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdMogoLayout extends FrameLayout {
	public AdMogoLayout(Activity activity, String adsmogoID) {
		super(activity);
	}
	public AdMogoLayout(Activity activity, String adsmogoID, int type) {
		super(activity);
	}
}
