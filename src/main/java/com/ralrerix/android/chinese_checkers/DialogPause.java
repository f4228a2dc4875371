/*
 * In-game pause dialog that switches among three pages in one window: the pause menu, a list of
 * save slots, and a form to name a save. Each page change calls setContentView again and records
 * currentPageId, which onKeyDown uses to step back one page per back press. The pause page toggles
 * shared settings (mute, auto zoom out, the two-controls view) through CommonUtil and the
 * GameBoard. The save path runs from the slot list to the name form to GameBoard.saveGameState,
 * optionally returning to the start menu.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrerix.android.chinese_checkers.entity.GameData;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;

import java.util.ArrayList;

public class DialogPause extends Dialog {
	
	/**
	 * The game activity that owns this dialog; it is also used as the Context for intents,
	 * preferences and the list adapter.
	 */
	private GameBoard gameboard = null;
	
	/**
	 * Created on the first visit to the save list and reused after that.
	 */
	private GameDataHelper dataHelper = null;
	
	private static final int PAUSE_PAGE = 0;
	private static final int SAVE_LIST_PAGE = 1;
	private static final int NEW_SAVE_PAGE = 2;

	/**
	 * Read by onKeyDown: NEW_SAVE_PAGE goes back to the list, SAVE_LIST_PAGE goes back to the
	 * pause menu, and PAUSE_PAGE closes the dialog.
	 */
	private int currentPageId = PAUSE_PAGE;
	
	public DialogPause(Context context) {
		super(context);
	}
	
	public DialogPause(Context context, int theme, GameBoard gd) {
		super(context, theme);
		this.gameboard = gd;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		showPausePage();
	}
	
	private void showPausePage() {
		// setContentView replaces every view, so all listeners below must be bound again each time
		// this page is shown.
		setContentView(R.layout.dialog_pause);
		currentPageId = PAUSE_PAGE;
		
		Button btnResume = (Button) findViewById(R.id.btn_resume);
		btnResume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSaveDialog();
			}
		});
		
		Button btnQuit = (Button) findViewById(R.id.btn_quit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The start menu is started before the game activity is finished and the dialog
				// dismissed.
				gotoStartScreen();
				if (gameboard != null) {
					gameboard.finish();
				}
				dismiss();
			}
		});
		
		final Button btnAudio = (Button) findViewById(R.id.btn_pause_audio);
		// The icon shows the current mute state when the page opens. updateAudioStatus flips it
		// afterwards.
		if (CommonUtil.isMute) {
			btnAudio.setBackgroundResource(R.drawable.audio_mute);
		} else {
			btnAudio.setBackgroundResource(R.drawable.audio);
		}
		btnAudio.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				updateAudioStatus(btnAudio);
			}
		});
		
		Button btnHelp = (Button) findViewById(R.id.btn_pause_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				viewHelpPage();
			}
		});
		
		final Button btnShow2Controls = (Button) findViewById(R.id.btn_pause_2_controls);
		btnShow2Controls.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				changeShow2Controls(btnShow2Controls);
			}
		});
		// the two-controls option only exists on larger screens
		if (gameboard.screenType >= GameBoard.RES_WVGA) {
			btnShow2Controls.setVisibility(View.VISIBLE);
			if (gameboard.show2Controls) {
				btnShow2Controls.setBackgroundResource(R.drawable.btn_2controls);
			} else {
				btnShow2Controls.setBackgroundResource(R.drawable.btn_2controls_off);
			}
		}

		// The checkbox starts from the shared flag, and each change is written through CommonUtil
		// with the game board as context.
		CheckBox cbAutoZoomOut = (CheckBox) findViewById(R.id.cb_auto_zoom_out);
		if (CommonUtil.autoZoomOut) {
			cbAutoZoomOut.setChecked(true);
		} else {
			cbAutoZoomOut.setChecked(false);
		}
		cbAutoZoomOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CommonUtil.updateAutoZoomOutPref(gameboard, isChecked);
			}
		});
	}
			
	private void updateAudioStatus(Button btnAudio) {
		// Flips the mute state. If it is muted now, the button shows the unmuted icon and
		// updateAudioPref receives false, and the reverse when it is not muted. The icon always
		// shows the new state.
		if (CommonUtil.isMute) {
			btnAudio.setBackgroundResource(R.drawable.audio);
			CommonUtil.updateAudioPref(gameboard, false);
		} else {
			btnAudio.setBackgroundResource(R.drawable.audio_mute);
			CommonUtil.updateAudioPref(gameboard, true);
		}		
	}
	
	private void viewHelpPage() {
		Intent goToHelpPage = new Intent(gameboard, HelpInGameActivity.class);
		gameboard.startActivity(goToHelpPage);		
	}
	
	private void changeShow2Controls(Button btnShow2Controls) {
		// The flag on the board is set before changeShow2Controls is called, so the board's field
		// and the button image both show the new state.
		if (gameboard.show2Controls) {
			btnShow2Controls.setBackgroundResource(R.drawable.btn_2controls_off);
			gameboard.show2Controls = false;
			gameboard.changeShow2Controls(false);
		} else {
			btnShow2Controls.setBackgroundResource(R.drawable.btn_2controls);
			gameboard.show2Controls = true;
			gameboard.changeShow2Controls(true);
		}
	}
	
	private void showSaveDialog() {
		setContentView(R.layout.dialog_save_game);
		currentPageId = SAVE_LIST_PAGE;

		initList();	
	}
	
	private void initList() {
		ListView savedDataListView = (ListView) findViewById(R.id.lv_saved_game_data);
		savedDataListView.setDivider(null);
		savedDataListView.setDividerHeight(0);
		
		if (dataHelper == null) {
			dataHelper = GameDataHelper.getGameDataHelper(gameboard);
		}
		
		// The list is captured by the click listener, so a position from the list view indexes
		// this same list.
		final ArrayList<GameData> gameDataList = dataHelper.getSavedDataList(false);

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				savedDataListOnClick(gameDataList, position);				
			}  
		};		
		// The listener is set before the empty check. With no saved data the method returns
		// without an adapter, so the list shows no rows.
		savedDataListView.setOnItemClickListener(onItemClickListener);
		
		if (gameDataList == null || gameDataList.isEmpty()) {
			return;
		}
				
		savedDataListView.setAdapter(new SavedGameDataAdapter(gameboard, gameDataList));
	}
	
	private void savedDataListOnClick(final ArrayList<GameData> gameDataList, int position) {
		String saveName = "";
		GameData gameData = gameDataList.get(position);
		// A null entry or an empty createdTime is treated as a free slot, so the name field starts
		// with a default. Otherwise the slot's existing name is offered for overwriting.
		if (gameData == null || gameData.createdTime.equals("")) {
			// save game
		} else {
			// update game
			saveName = gameData.name;
		}

		// The slot id is the list position plus two. For example, position 0 gives saveId 2, whose
		// default name in the form is "1".
		final int saveId = position + 2;
		showNewSaveDialog(saveName, saveId);
	}
	
	private void showNewSaveDialog(String saveName, final int saveId) {
		setContentView(R.layout.dialog_new_save);
		currentPageId = NEW_SAVE_PAGE;

		final EditText etSaveName = (EditText) findViewById(R.id.et_save_name);
		// A blank name falls back to saveId - 1, so position 3 gives saveId 5 and the text "4".
		if (!saveName.equals("")) {
			etSaveName.setText(saveName);
		} else {
			etSaveName.setText((saveId-1) + "");
		}
		
		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveGameData(etSaveName, saveId, false);
			}
		});
		
		Button btnSaveAndExit = (Button) findViewById(R.id.btn_save_and_exit);
		btnSaveAndExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveGameData(etSaveName, saveId, true);
			}
		});		
		
	}

	private void gotoStartScreen() {
		Intent gotoStartScreen = new Intent(gameboard, StartMenuActivity.class);
		gameboard.startActivity(gotoStartScreen);
	}
		
	/**
	 * An empty name does nothing: the form stays open and nothing is saved.
	 */
	private void saveGameData(EditText etSaveName, int saveId, boolean exitAfterSave) {
		String saveName = etSaveName.getText().toString();
		if (!saveName.equals("")) {
			if (saveName.length() > 40) {
				saveName = saveName.substring(0, 39);
			}
			
			gameboard.saveGameState(saveId, saveName);

			// Save-and-exit opens the start menu and finishes the board. Plain save only closes
			// the dialog so play can resume.
			if (exitAfterSave) {
				gotoStartScreen();
				// Set before finish(), so the board sees false for this flag while it closes.
				gameboard.shouldAutoSave = false;
				gameboard.finish();
				dismiss();
			} else {
				dismiss();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// Returning true marks the back key as handled, so the dialog closes only through the
		// dismiss branch.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentPageId == NEW_SAVE_PAGE) {
				showSaveDialog();
			} else if (currentPageId == SAVE_LIST_PAGE) {
				showPausePage();
			} else {
				dismiss();
			}
		} else {
			result = super.onKeyDown(keyCode, ev);	
		}
		return result;
	}	

}
