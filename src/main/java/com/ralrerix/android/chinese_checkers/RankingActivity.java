/*
 * Shows the finishing order of a game as coloured ball images and returns to the start menu on
 * quit or Back. The order arrives as a comma-separated string of colour indices in the
 * "PLAYER_LIST" extra. onCreate fills the first row, reveals further rows only when the string has
 * enough entries, and may also open a rating dialog. Both the quit button and the Back key go
 * through exitRanking, so leaving the screen always goes back to the start menu.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;

import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

public class RankingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		
		// requestWindowFeature must be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.ranking);
		CommonUtil.scaleHeaderImage(this);
		
		Button btnQuit = (Button) findViewById(R.id.btn_ranking_quit);
		btnQuit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitRanking();
			}
		});
		
		// The ranking is optional: with no extras or no "PLAYER_LIST" entry, the layout is left as
		// it is.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String rankingStr = extras.getString("PLAYER_LIST");
			if (rankingStr != null)
				setPlayerImages(rankingStr);
		}
		
		// The rating prompt is shown on top of the ranking only when CommonUtil.needToRate says
		// so.
		if (CommonUtil.needToRate(getBaseContext())) {
			DialogRating ratingDialog = new DialogRating(this,
					R.style.DialogRatingTheme);

			ratingDialog.show();
		}
	}
	
	
	
	/**
	 * Each comma-separated value is an index into ballResIds, from 0 to 5. For example, "2,0,4"
	 * sets player 1 to blue, makes rows 2 and 3 visible and sets them to red and yellow, and
	 * leaves rows 4 to 6 untouched.
	 */
	private void setPlayerImages(String rankingStr) {
		// The order matches the colour indices that arrive in the string: 0 red, 1 purple, 2 blue,
		// 3green, 4 yellow, 5 orange.
		int[] ballResIds = new int[] {
				R.drawable.ball_red_ranking,
				R.drawable.ball_purple_ranking,
				R.drawable.ball_blue_ranking,
				R.drawable.ball_green_ranking,
				R.drawable.ball_yellow_ranking,
				R.drawable.ball_orange_ranking
		};
		
		String[] winnerColourStrs = rankingStr.split(",");
		if (winnerColourStrs == null || winnerColourStrs.length <= 0)
			return;
		
		ImageView img1 = (ImageView) findViewById(R.id.img_ranking_player1);
		// The first place is always set. Other places need their separator row and player row made
		// visible before the image will show.
		img1.setImageResource(ballResIds[Integer.parseInt(winnerColourStrs[0])]);
		
		if (winnerColourStrs.length > 5) {
			TableRow trLine = (TableRow) findViewById(R.id.tr_line_player6);
			trLine.setVisibility(View.VISIBLE);
			TableRow trPlayer = (TableRow) findViewById(R.id.tr_player6);
			trPlayer.setVisibility(View.VISIBLE);
			ImageView imgPlayer = (ImageView) findViewById(R.id.img_ranking_player6);
			imgPlayer.setImageResource(ballResIds[Integer.parseInt(winnerColourStrs[5])]);
		}
		
		if (winnerColourStrs.length > 4) {
			TableRow trLine = (TableRow) findViewById(R.id.tr_line_player5);
			trLine.setVisibility(View.VISIBLE);
			TableRow trPlayer = (TableRow) findViewById(R.id.tr_player5);
			trPlayer.setVisibility(View.VISIBLE);
			ImageView imgPlayer = (ImageView) findViewById(R.id.img_ranking_player5);
			imgPlayer.setImageResource(ballResIds[Integer.parseInt(winnerColourStrs[4])]);
		}
		
		if (winnerColourStrs.length > 3) {
			TableRow trLine = (TableRow) findViewById(R.id.tr_line_player4);
			trLine.setVisibility(View.VISIBLE);
			TableRow trPlayer = (TableRow) findViewById(R.id.tr_player4);
			trPlayer.setVisibility(View.VISIBLE);
			ImageView imgPlayer = (ImageView) findViewById(R.id.img_ranking_player4);
			imgPlayer.setImageResource(ballResIds[Integer.parseInt(winnerColourStrs[3])]);
		}
		
		if (winnerColourStrs.length > 2) {
			TableRow trLine = (TableRow) findViewById(R.id.tr_line_player3);
			trLine.setVisibility(View.VISIBLE);
			TableRow trPlayer = (TableRow) findViewById(R.id.tr_player3);
			trPlayer.setVisibility(View.VISIBLE);
			ImageView imgPlayer = (ImageView) findViewById(R.id.img_ranking_player3);
			imgPlayer.setImageResource(ballResIds[Integer.parseInt(winnerColourStrs[2])]);
		}
		
		if (winnerColourStrs.length > 1) {
			TableRow trLine = (TableRow) findViewById(R.id.tr_line_player2);
			trLine.setVisibility(View.VISIBLE);
			TableRow trPlayer = (TableRow) findViewById(R.id.tr_player2);
			trPlayer.setVisibility(View.VISIBLE);
			ImageView imgPlayer = (ImageView) findViewById(R.id.img_ranking_player2);
			imgPlayer.setImageResource(ballResIds[Integer.parseInt(winnerColourStrs[1])]);
		}
	}

	
	
	/**
	 * Starting the start menu again and calling finish keeps the ranking screen off the back
	 * stack.
	 */
	private void exitRanking() {
		Intent intent = new Intent(RankingActivity.this, StartMenuActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the default finish does not run as well as exitRanking.
		// All other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitRanking();
			return true;
		} else
			return super.onKeyDown(keyCode, event); 
	} 
	
}
