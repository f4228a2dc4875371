/*
 * Two-step tips dialog shown before a game starts. The first OK swaps the text tip for an image
 * tip, and the next OK closes the dialog and asks OptionPlayerNumActivityHelper to start the game
 * activity.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogTips extends Dialog {

	private TextView tvTips;
	private ImageView imgTips;
	
	/**
	 * Counts OK presses. Page 0 shows the text, and any later value means the image is on screen.
	 */
	private int currentPage = 0;
	
	private OptionPlayerNumActivityHelper activityHelper = null;
	
	public DialogTips(Activity activity, int theme, OptionPlayerNumActivityHelper oh) {
		super(activity, theme);		
		// May stay null when the Context constructor is used, and okPressed then only dismisses.
		this.activityHelper = oh;
	}

	public DialogTips(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_tips);
	    
	    tvTips = (TextView) findViewById(R.id.tv_tips);
	    imgTips = (ImageView) findViewById(R.id.img_tips);
	    
	    Button btnRate = (Button) findViewById(R.id.btn_tips_ok);
		btnRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				okPressed();
			}
		});
	}
	
	private void okPressed() {
		// First press: the text is hidden and the image shown. currentPage becomes 1, so the next
		// press takes the else branch.
		if (currentPage == 0) {
			tvTips.setVisibility(View.GONE);
			imgTips.setVisibility(View.VISIBLE);
		} else {
			dismiss();
			if (activityHelper != null) {
				activityHelper.startGameActivity();
			}
		}
		
		currentPage++;
	}
}
