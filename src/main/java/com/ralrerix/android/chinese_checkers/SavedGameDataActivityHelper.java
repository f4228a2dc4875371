/*
 * Shows the saved games as a list inside the start menu activity and resumes the one the user
 * taps. showPage loads the list through GameDataHelper, which it creates on first use if none was
 * passed in. The same list backs both the adapter and the click handler, so a tap position indexes
 * into it directly. A chosen save opens GameBoard with the continue flags, and the start menu is
 * closed.
 */
package com.ralrerix.android.chinese_checkers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ralrerix.android.chinese_checkers.entity.GameData;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;

import java.util.ArrayList;

public class SavedGameDataActivityHelper {

	private StartMenuActivity startMenuActivity;
	private GameDataHelper dataHelper;


	public SavedGameDataActivityHelper(StartMenuActivity startMenuActivity,
			GameDataHelper dataHelper) {
		this.startMenuActivity = startMenuActivity;
		this.dataHelper = dataHelper;
	}


	/**
	 * The rules layout has to be set first, because the header scaling and the button lookup both
	 * search the views it creates.
	 */
	public void showPage() {
		startMenuActivity.setContentView(R.layout.saved_game_data);
		startMenuActivity.currentPageId = StartMenuActivity.SAVED_GAME_DATA_PAGE;

		CommonUtil.scaleHeaderImage(startMenuActivity);
		
		ListView savedDataListView = (ListView) startMenuActivity.findViewById(R.id.lv_saved_game_data);
		// Setting the divider to null and its height to 0 removes the lines between rows.
		savedDataListView.setDivider(null);
		savedDataListView.setDividerHeight(0);

		if (dataHelper == null) {
			dataHelper = GameDataHelper.getGameDataHelper(startMenuActivity.getBaseContext());
		}
		final ArrayList<GameData> gameDataList = dataHelper.getSavedDataList(true);

		savedDataListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				savedDataListOnClick(gameDataList, position);
			}
		});

		// With no saved games the adapter is never set, so the list stays empty and no click can
		// reach the handler.
		if (gameDataList != null && !gameDataList.isEmpty()) {
			savedDataListView.setAdapter(
					new SavedGameDataAdapter(startMenuActivity, gameDataList));
		}
	}


	private void savedDataListOnClick(ArrayList<GameData> gameDataList, int position) {
		if (gameDataList != null && !gameDataList.isEmpty()) {
			//Get the selected game data
			GameData gameData = gameDataList.get(position);
			// Entries with an empty name or an empty creation time are ignored when tapped.
			if (!gameData.name.equals("") && !gameData.createdTime.equals(""))
				continueGame(gameData.saveId);
		}
	}
	
	
	private void continueGame(int saveId) {
		Intent gameIntent = new Intent(startMenuActivity, GameBoard.class);
		// GameBoard gets both extras: a flag saying the game is being resumed, and the ID of the
		// save to load.
		gameIntent.putExtra("CONTINUE_GAME", true);
		gameIntent.putExtra("SAVE_ID", saveId);
		startMenuActivity.startActivity(gameIntent);
		System.gc();
		// Finishing the start menu leaves the game board as the screen the user sees.
		startMenuActivity.finish();
	}
}
