// Stand-in for Google Mobile Ads' InterstitialAd: no ad is shown; a shown interstitial is closed at once, so its listener runs.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
