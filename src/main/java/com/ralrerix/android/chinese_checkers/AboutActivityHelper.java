/*
 * Shows the About page inside the start menu activity instead of opening a new activity. showPage
 * swaps that activity's content view, records ABOUT_PAGE as its current page and wires the quit
 * button to the activity's own back handling.
 */
package com.ralrerix.android.chinese_checkers;

import android.view.View;
import android.widget.Button;

import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

public class AboutActivityHelper {
	
	private StartMenuActivity startMenuActivity = null;
	
	public AboutActivityHelper(StartMenuActivity activity) {
		startMenuActivity = activity;
	}
	
	public void showPage() {
		startMenuActivity.setContentView(R.layout.about);
		// The page id is stored on the start menu activity, so its back handling can tell which
		// page is on screen.
		startMenuActivity.currentPageId = StartMenuActivity.ABOUT_PAGE;		
		CommonUtil.scaleHeaderImage(startMenuActivity);
	
		Button btnQuit = (Button) startMenuActivity.findViewById(R.id.btn_about_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startMenuActivity.backButtonPressed();
			}
		});
	}	
}
