/*
 * Switches the start menu activity's content to the rules page, and the quit button hands control
 * back to it. Setting currentPageId records which page is showing so that backButtonPressed can
 * react to it.
 */
package com.ralrerix.android.chinese_checkers;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

public class RulesActivityHelper {
	
	private StartMenuActivity startMenuActivity;
	
	
	public RulesActivityHelper(StartMenuActivity startMenuActivity) {
		this.startMenuActivity = startMenuActivity;
	}
	
	
	public void showPage() {
		startMenuActivity.setContentView(R.layout.rules);
		startMenuActivity.currentPageId = StartMenuActivity.RULES_PAGE;
		
		CommonUtil.scaleHeaderImage(startMenuActivity);
		
		Button btnQuit = (Button) startMenuActivity.findViewById(R.id.btn_help_quit);
		btnQuit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startMenuActivity.backButtonPressed();
			}
		});
	}
	
	
}
