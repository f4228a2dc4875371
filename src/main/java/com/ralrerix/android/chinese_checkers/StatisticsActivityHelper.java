/*
 * Shows the statistics page inside StartMenuActivity by replacing its content view and setting
 * currentPageId to STATISTICS_PAGE (12). Because 12 is in the 10 to 19 range, backButtonPressed
 * returns to the start menu. It reads three counters from the CHECKERS_PREF preferences, and the
 * reset button asks for confirmation before zeroing both the stored values and the displayed ones.
 * The three text views are captured once and passed on to the reset path.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

public class StatisticsActivityHelper {

	private StartMenuActivity startMenuActivity;

	public StatisticsActivityHelper(StartMenuActivity startMenuActivity) {
		this.startMenuActivity = startMenuActivity;
	}

	public void showPage() {
		startMenuActivity.setContentView(R.layout.statistics);
		startMenuActivity.currentPageId = StartMenuActivity.STATISTICS_PAGE;

		CommonUtil.scaleHeaderImage(startMenuActivity);

		final TextView txtPlayedTimes = (TextView) startMenuActivity
				.findViewById(R.id.txt_played_times);
		final TextView txtPlayerWinCount = (TextView) startMenuActivity
				.findViewById(R.id.txt_win_count);
		final TextView txtComputerWinCount = (TextView) startMenuActivity
				.findViewById(R.id.txt_loss_count);

		// Fills the counters once, when the page is shown; later changes to the preferences are
		// not reflected until it is shown again.
		setContent(txtPlayedTimes, txtPlayerWinCount, txtComputerWinCount);

		Button btnReset = (Button) startMenuActivity
				.findViewById(R.id.btn_stats_reset);
		btnReset.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertResetStats(txtPlayedTimes, txtPlayerWinCount,
						txtComputerWinCount);
			}

		});

		Button btnQuit = (Button) startMenuActivity
				.findViewById(R.id.btn_stats_quit);
		btnQuit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quit goes through the same back navigation as the hardware back key.
				startMenuActivity.backButtonPressed();
			}

		});
	}

	private void setContent(TextView txtPlayedTimes,
			TextView txtPlayerWinCount, TextView txtComputerWinCount) {

		// get Statistic data from SharedPreferences
		SharedPreferences prefs = startMenuActivity.getSharedPreferences(
				"CHECKERS_PREF", Context.MODE_PRIVATE);

		// A missing key reads as 0, so a fresh install shows 0 for all three counters.
		int playedTimes = prefs.getInt("PLAYED_TIMES", 0);
		int humanWinTimes = prefs.getInt("PLAYER_WIN_COUNT", 0);
		int computerWinTimes = prefs.getInt("COMPUTER_WIN_COUNT", 0);

		txtPlayedTimes.setText(String.valueOf(playedTimes));
		txtPlayerWinCount.setText(String.valueOf(humanWinTimes));
		txtComputerWinCount.setText(String.valueOf(computerWinTimes));
	}

	private void alertResetStats(final TextView txtPlayedTimes,
			final TextView txtPlayerWinCount, final TextView txtComputerWinCount) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button resets. For the negative button nothing runs and the
				// dialog just closes.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Reset game statistics
					resetStats(txtPlayedTimes, txtPlayerWinCount,
							txtComputerWinCount);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(startMenuActivity);
		builder.setMessage(
				startMenuActivity.getString(R.string.msg_reset_stats))
				.setPositiveButton(
						startMenuActivity.getString(R.string.confirm),
						dialogClickListener)
				.setNegativeButton(
						startMenuActivity.getString(R.string.cancel),
						dialogClickListener).show();
	}

	private void resetStats(TextView txtPlayedTimes,
			TextView txtPlayerWinCount, TextView txtComputerWinCount) {
		// Reset statistics

		SharedPreferences prefs = startMenuActivity.getSharedPreferences(
				"CHECKERS_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// These keys must match the ones setContent reads, or a reset would not show on the next
		// visit.
		editor.putInt("PLAYED_TIMES", 0);
		editor.putInt("PLAYER_WIN_COUNT", 0);
		editor.putInt("COMPUTER_WIN_COUNT", 0);

		// commit writes synchronously. The text views are then set to "0" directly rather than
		// re-read from the preferences.
		editor.commit();

		txtPlayedTimes.setText("0");
		txtPlayerWinCount.setText("0");
		txtComputerWinCount.setText("0");
	}
}
