/*
 * Shows the game rules full screen with no title bar, points the volume keys at the music stream,
 * and closes when its quit button is pressed.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

public class HelpInGameActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rules);

		CommonUtil.scaleHeaderImage(this);

		Button btnQuit = (Button) findViewById(R.id.btn_help_quit);

		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitHelp();
			}
		});
	}

	private void exitHelp() {
		// Finishing returns to the activity that started this one.
		finish();
	}
}
