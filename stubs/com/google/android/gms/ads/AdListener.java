// Stand-in for Google Mobile Ads (an ad service no registry here serves).
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
