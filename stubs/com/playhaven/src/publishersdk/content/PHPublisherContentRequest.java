// Stand-in for the PlayHaven SDK's content request; no ad server is reachable here, so send fails as with no content.
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.playhaven.src.common.PHAPIRequest;

import org.json.JSONObject;

public class PHPublisherContentRequest extends PHAPIRequest {

	public enum PHDismissType {
	}

	public interface FailureDelegate {
		void didFail(PHPublisherContentRequest request, String error);

		void contentDidFail(PHPublisherContentRequest request, Exception e);
	}

	public interface ContentDelegate {
		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);

		void requestSucceeded(PHAPIRequest request, JSONObject responseData);

		void requestFailed(PHAPIRequest request, Exception error);
	}

	private final String placement;
	private FailureDelegate failureDelegate;
	private ContentDelegate contentDelegate;

	public PHPublisherContentRequest(Activity activity, String placement) {
		this.placement = placement;
	}

	public void setOnFailureListener(FailureDelegate delegate) {
		this.failureDelegate = delegate;
	}

	/**
	 * The content delegate is stored but never called in this stub, whereas the PlayHaven SDK
	 * reports content progress through it.
	 */
	public void setOnContentListener(ContentDelegate delegate) {
		this.contentDelegate = delegate;
	}

	public void preload() {
	}

	@Override
	public void send() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (failureDelegate != null) {
					failureDelegate.didFail(PHPublisherContentRequest.this, "no content for " + placement);
				}
			}
		});
	}
}
