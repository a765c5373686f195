/* Stand-in for Google's ads SDK, which is not served here: there is no ad network, so nothing loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view that shows no banner. */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}
