// Stand-in for the AdView SDK's banner layout; no ad server is reachable here, so it stays empty.
package com.adview;

import android.content.Context;
import android.view.View;

public class AdViewLayout extends View {
	private AdViewInterface adViewInterface;

	public AdViewLayout(Context context, String key) {
		super(context);
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}
}
