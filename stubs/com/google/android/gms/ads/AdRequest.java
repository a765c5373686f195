/* Stand-in for Google's ads SDK, which is not served here: there is no ad network, so nothing loads. */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
