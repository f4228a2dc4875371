// Stand-in for the PlayHaven SDK's open request; no ad server is reachable here, so send only logs.
package com.playhaven.src.publishersdk.open;

import android.app.Activity;

import com.playhaven.src.common.PHAPIRequest;

public class PHPublisherOpenRequest extends PHAPIRequest {
	public PHPublisherOpenRequest(Activity activity) {
	}
}
