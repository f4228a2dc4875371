// Stand-in for the AdView SDK's ad listener; no ad server is reachable here, so it is never called.
package com.adview;

public interface AdViewInterface {
	void onDisplayAd();

	void onClickAd();
}
