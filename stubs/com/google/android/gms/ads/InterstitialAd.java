/* Stand-in for Google's ads SDK, which is not served here: there is no ad network, so nothing loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Answers as a network error (code 2) would: no ad is loaded. */
	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdFailedToLoad(2);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
