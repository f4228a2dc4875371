// Stand-in for the PlayHaven SDK's session tracking; no ad server is reachable here, so it only logs.
package com.playhaven.src.common;

import android.content.Context;
import android.util.Log;

public class PHSession {
	public static void register(Context context) {
		Log.i("PHSession", "register");
	}

	public static void unregister(Context context) {
		Log.i("PHSession", "unregister");
	}
}
