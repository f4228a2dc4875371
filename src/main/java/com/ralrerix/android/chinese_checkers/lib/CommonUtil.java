/*
 * Static helpers shared by the app that read and write settings and play statistics in one private
 * SharedPreferences file named by CHECKERS_PREFNAME, gate debug logging, and resize the header
 * image. The update methods set their public static flag first and then commit it, so the
 * in-memory value and the stored value agree after each call. updatePlayedTimes advances the game
 * counter that needToRate and getPlayedTimes read back.
 */
package com.ralrerix.android.chinese_checkers.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrerix.android.chinese_checkers.R;

public class CommonUtil {
	public static final String FLURRY_APP_ID = "YOUR_FLURRY_APP_ID";
	public static final String CHECKERS_PREFNAME = "CHECKERS_PREF";
	public static final String ISMUTE_PREFKEY = "ISMUTE_PREFKEY";
	public static final String HAS_RATED = "HAS_RATED";
	public static final boolean IS_SAMSUNG_VERSION = false;
	
	/**
	 * This is the divisor for the rating prompt: needToRate fires when the game count reaches 5,
	 * 10, 15 and so on.
	 */
	private static final int MAX_PLAY_TIME_TO_COMMENT = 5;
	/**
	 * Log writes to logcat only while this is true.
	 */
	private static boolean isDebugMode = false;
	/**
	 * updateAudioPref keeps this flag in step with the stored ISMUTE_PREFKEY value.
	 */
	public static boolean isMute = false;
	public static boolean autoZoomOut = true;
	public static boolean displayedInterstitalAds = false;
	public static boolean displayedChartboost = false;
	
	public static void Log(String tagName, String message){
		if (isDebugMode){
			Log.d(tagName, message);
		}
	}
	
	public static int getDifficulty(Context context){
		SharedPreferences settings = context.getSharedPreferences(CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		// Returns 1 when no difficulty has been stored yet.
		return settings.getInt("DIFFICULTY", 1);
	}
	
	public static void updateDifficultyPref(Context context, int difficulty){
		SharedPreferences settings = context.getSharedPreferences(CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("DIFFICULTY", difficulty);
		editor.commit();
	}
	
	/**
	 * Modifies header image's size to fit on the device's screen
	 * @param activity
	 */
	public static void scaleHeaderImage(Activity activity){
		int deviceWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		
		// Up-scaling the header image if screen is wider than 240px
		if (deviceWidth > 240){
			ImageView imgHeader = (ImageView) activity.findViewById(R.id.img_header);
			Drawable imgDrawable = imgHeader.getDrawable();
			// The image is scaled to the screen width and its height keeps the aspect ratio. For
			// example, a 480-pixel-wide screen with a 240x60 drawable gives scaleRatio 2.0 and
			// newHeight 120.
			float scaleRatio = (float) deviceWidth / (float) imgDrawable.getIntrinsicWidth();
			int newHeight = (int)(scaleRatio*imgDrawable.getIntrinsicHeight());
					
			// LinearLayout params assume that the header sits in a LinearLayout, and FIT_XY then
			// stretches the drawable to exactly these bounds.
			LinearLayout.LayoutParams imgParams = 
		              new LinearLayout.LayoutParams(deviceWidth, newHeight);
			imgHeader.setLayoutParams(imgParams);
			imgHeader.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}
	
	public static void updateAudioPref(Context context, boolean _isMute){
		isMute = _isMute;
		SharedPreferences settings = context.getSharedPreferences(CommonUtil.CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(CommonUtil.ISMUTE_PREFKEY, isMute);
		editor.commit();
	}
	
	public static void updateAutoZoomOutPref(Context context, boolean _autoZoomOut){
		autoZoomOut = _autoZoomOut;
		SharedPreferences settings = context.getSharedPreferences(CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("AUTO_ZOOM_KEY", autoZoomOut);
		editor.commit();
	}
	
	/**
	 * Adds one to the total game count and one to the winner's count, and all three values go out
	 * in a single commit.
	 */
	public static void updatePlayedTimes(Context context, boolean isHumanWin){
		SharedPreferences settings = context.getSharedPreferences(CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		int playedTimes = settings.getInt("PLAYED_TIMES", 0);
		int playerWinCount = settings.getInt("PLAYER_WIN_COUNT", 0);
		int computerWinCount = settings.getInt("COMPUTER_WIN_COUNT", 0);
		playedTimes++;
		
		// Only the total restarts: after 1,000,000 games it goes back to 1, while the win counts
		// keep growing.
		if (playedTimes > 1000000){
			// reset number if it is too big
			playedTimes = 1;
		}
		
		if (isHumanWin){
			playerWinCount++;
		}else{
			computerWinCount++;
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("PLAYED_TIMES", playedTimes);
		editor.putInt("PLAYER_WIN_COUNT", playerWinCount);
		editor.putInt("COMPUTER_WIN_COUNT", computerWinCount);
		
		editor.commit();
	}
	
	/**
	 * Returns true only if HAS_RATED is not set and the game count is a multiple of 5 above 1. For
	 * example, 10 gives true and 11 gives false.
	 */
	public static boolean needToRate(Context context){
		SharedPreferences settings = context.getSharedPreferences(CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		boolean hasRated = settings.getBoolean(HAS_RATED, false);
		if (!hasRated){
			int playedTimes = settings.getInt("PLAYED_TIMES", 0);
			if (playedTimes > 1 && playedTimes % MAX_PLAY_TIME_TO_COMMENT == 0){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Check whether the tips has displayed before.
	 * If not, mark them as displayed.
	 * 
	 * @param context
	 * @return true if the tips has displayed before, false otherwise
	 */
	public static boolean hasTipsDisplayed(Context context){
		SharedPreferences settings = context.getSharedPreferences(CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		// The first call in the life of the stored preferences returns false; every later call
		// returns true.
		boolean hasDisplayed = settings.getBoolean("HAS_TIPS_DISPLAYED", false);
		// Update preference
		if (!hasDisplayed){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("HAS_TIPS_DISPLAYED", true);
			editor.commit();
		}	
		return hasDisplayed;
	}
	
	public static int getPlayedTimes(Context context){
		SharedPreferences settings = context.getSharedPreferences(CHECKERS_PREFNAME, Context.MODE_PRIVATE);
		// Returns 0 before any game is recorded, and the count can restart at 1 after 1,000,000
		// games.
		return settings.getInt("PLAYED_TIMES", 0);
	}
}
