/*
 * Dialog asking the player to rate the app. Its message includes the play count from CommonUtil.
 * "Rate" opens the market details page for this package and then records HAS_RATED in
 * "CHECKERS_PREF". "Next time" only closes the dialog.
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

import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

public class DialogRating extends Dialog {

	/**
	 * Needed for strings, the toast, the market intent and preferences. Only the (Activity, int)
	 * constructor sets it.
	 */
	private Activity activity;

	public DialogRating(Context context) {
		super(context);
		
	}
	
	public DialogRating(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_rating);
	    
	    Button btnRate = (Button) findViewById(R.id.btn_comment_rate);
		btnRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rateNow();
				dismiss();
			}
		});
		
		Button btnRateNextTime = (Button) findViewById(R.id.btn_comment_next_time);
		btnRateNextTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TextView tvMessage = (TextView) findViewById(R.id.tv_comment_msg);
		String message = activity.getString(R.string.msg_comment_please_comment_msg);
		// Each "#" in the message string is replaced by the play count. For example, a count of 12
		// turns "played # times" into "played 12 times".
		tvMessage.setText(message.replace("#", String.valueOf(CommonUtil.getPlayedTimes(activity.getBaseContext()))));
	}
	
	private void rateNow() {
		try {
			Uri uri = Uri.parse("market://details?id=com.ralrerix.android.chinese_checkers");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, activity.getString(R.string.msg_market_not_found), Toast.LENGTH_LONG).show();			
		}
		
		// HAS_RATED is stored as true whether or not the market page actually opened.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("CHECKERS_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("HAS_RATED", true);
		editor.commit();
	}
}
