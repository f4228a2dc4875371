/*
 * Victory dialog for the game board. It shows the winner's ball colour and offers either to
 * continue, which hands the turn on through gameUtil, or to exit to the ranking screen with the
 * finished player list. The back key does the same as exit.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public class DialogWin extends Dialog {
	
	private GameBoard activity;
	
	private String winnerName;
	/**
	 * Index into the six ball colours below. Any negative value leaves the layout's default image
	 * in place.
	 */
	private int winnerColour;
	
	public DialogWin(Context context) {
		super(context);
	}

	public DialogWin(GameBoard gb, int theme, String winnerName, int winnerColour) {
		super(gb, theme);
		this.activity = gb;
				
		this.winnerName = winnerName;
		this.winnerColour = winnerColour;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_win);

	    if (winnerColour > -1) {
	    	ImageView imgWinPlayer = (ImageView) findViewById(R.id.img_win_player);
	    	int[] colorResArray = new int[]{ R.drawable.ball_red, R.drawable.ball_purple, R.drawable.ball_blue, R.drawable.ball_green, R.drawable.ball_yellow, R.drawable.ball_orange};
	    	// The index picks a drawable in array order. For example, 2 gives the blue ball and 5
	    	// gives the orange one.
	    	imgWinPlayer.setImageResource(colorResArray[winnerColour]);
	    }
	    
		Button btnContinue = (Button) findViewById(R.id.btn_win_continue);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Continue closes the dialog and then calls forceSwitchPlayer(false), so the
				// remaining players keep playing.
				dismiss();
				// continue game
				activity.gameUtil.forceSwitchPlayer(false);
			}
		});
	    
		Button btnExit = (Button) findViewById(R.id.btn_win_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoRankingPage();
			}
		});
	}
	
	private void gotoRankingPage() {
		// Auto save is switched off before the board is finished below.
		activity.shouldAutoSave = false;
		
		String playerListString = activity.gameUtil.getFinishedPlayerListString();
		Intent gotoGameStartPage = new Intent(activity, RankingActivity.class);
		// The finished players are passed to RankingActivity as a single string under the
		// "PLAYER_LIST" extra.
		gotoGameStartPage.putExtra("PLAYER_LIST", playerListString);
		activity.startActivity(gotoGameStartPage);
		activity.finish();
		dismiss();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back cannot just close this dialog. It always leads to the ranking page and ends the
			// game.
			gotoRankingPage();
		} else {
			result = super.onKeyDown(keyCode, ev);	
		}
		return result;
	}
}
