// Stand-in for the PlayHaven SDK's base request; no ad server is reachable here, so send only logs.
package com.playhaven.src.common;

import android.util.Log;

public class PHAPIRequest {
	public void send() {
		Log.i("PHAPIRequest", getClass().getSimpleName() + " not sent: no ad server");
	}
}
