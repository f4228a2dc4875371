/*
 * Dialog that offers to open an update link. onCreate builds the layout and reads the FORCE_UPDATE
 * preference to decide whether "next time" can be chosen. downloadNow reads UPDATE_LINK from the
 * same "CHECKERS_PREF" store, opens it with a view intent and then clears HAS_NEW_VERSION. Both
 * buttons close the dialog after their action.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class DialogNewVersion extends Dialog {

	/**
	 * Used for strings, toasts and starting the link intent. Only the (Activity, int) constructor
	 * sets it.
	 */
	private Activity activity;

	public DialogNewVersion(Context context) {
		super(context);
		
	}
	
	public DialogNewVersion(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_new_version_found);
		
		Button btnDownload = (Button) findViewById(R.id.btn_download_now);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadNow();
				dismiss();
			}
		});
		
		// With FORCE_UPDATE set, the "next time" button gets no listener and is hidden.
		SharedPreferences pref = getContext().getSharedPreferences("CHECKERS_PREF", Context.MODE_PRIVATE);
		boolean forceUpdate = pref.getBoolean("FORCE_UPDATE", false);
		Button btnDownloadNextTime = (Button) findViewById(R.id.btn_download_next_time);
		if (forceUpdate) {
			// INVISIBLE rather than GONE, so the hidden button still keeps its space in the
			// layout.
			btnDownloadNextTime.setVisibility(View.INVISIBLE);
		} else {
			btnDownloadNextTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		TextView tvMessage = (TextView) findViewById(R.id.tv_new_version_msg);
		tvMessage.setText(activity.getString(R.string.msg_new_version_found));
	}
	
	private void downloadNow() {
		try {
			SharedPreferences sharedPreferences = getContext().getSharedPreferences("CHECKERS_PREF", Context.MODE_PRIVATE);
			// An unset preference yields the empty default, which selects the market details URI
			// for this package below.
			String url = sharedPreferences.getString("UPDATE_LINK", "");
			
			if (url.equals("")) {
				url = "market://details?id=com.ralrerix.android.chinese_checkers";
			}
			
			Uri uri = Uri.parse(url);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, activity.getString(R.string.msg_market_not_found), Toast.LENGTH_LONG).show();			
		}
		
		// Runs after the try/catch, so HAS_NEW_VERSION is cleared even when no activity could open
		// the link.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("CHECKERS_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("HAS_NEW_VERSION", false);
		editor.commit();
	}
}
