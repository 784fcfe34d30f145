// Stand-in for Google Mobile Ads' AdView (not served by any reachable registry): a blank view, no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// sin red de anuncios: el banner no ocupa sitio
		setMeasuredDimension(0, 0);
	}
}
