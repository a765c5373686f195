/* Stand-in for Google's ads SDK, which is not served here: there is no ad network, so nothing loads. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
