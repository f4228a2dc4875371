// Stand-in for the MoPub banner view; no ad server is reachable here, so it stays empty.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class MoPubView extends View {
	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i("MoPubView", "no ad to load for " + adUnitId);
	}

	public void destroy() {
	}
}
