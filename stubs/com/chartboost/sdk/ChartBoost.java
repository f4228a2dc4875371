// Stand-in for the Chartboost SDK; no ad server is reachable here, so no interstitial is shown.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {
	private static ChartBoost sharedChartBoost;
	private String appId;

	private ChartBoost() {
	}

	public static ChartBoost getSharedChartBoost(Context context) {
		if (sharedChartBoost == null) {
			sharedChartBoost = new ChartBoost();
		}
		return sharedChartBoost;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSignature(String appSignature) {
	}

	public void install() {
		Log.i("ChartBoost", "install " + appId);
	}

	public void showInterstitial() {
		Log.i("ChartBoost", "showInterstitial: no ad to show");
	}
}
