/*
 * Builds the two option screens of the start menu, lays them out on the host StartMenuActivity,
 * and launches the game with the chosen setup. showPage wires the player-count buttons and the
 * four difficulty buttons. A count button calls showPlayerTypePage, which swaps in the player-type
 * layout and seeds a default human/AI mix. Each colour button then cycles through human, AI and
 * none, updating playerTypes as it goes. When the start button is pressed, startGame checks that
 * at least two colours are active. It then either opens the tips dialog or calls
 * startGameActivity, which sends playerTypes and difficulty to GameBoard.
 */
package com.ralrerix.android.chinese_checkers;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralrerix.android.chinese_checkers.entity.common.MyColor;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;

/**
 * One helper instance is bound to one StartMenuActivity, and the two pages share its state.
 */
public class OptionPlayerNumActivityHelper {

	/**
	 * getPlayerCount treats any code above typeNone as active, so human and AI must both stay
	 * greater than typeNone.
	 */
	private final int typeHuman = 1;
    private final int typeAI = 0;
    private final int typeNone = -1;
    /**
     * One slot per colour, indexed by the MyColor value that initButtonType and changePlayerType
     * receive. Every slot starts as none.
     */
    private int[] playerTypes = {typeNone,
								 typeNone,
								 typeNone,
								 typeNone,
								 typeNone,
								 typeNone};
    /**
     * Stays 0 until showPage loads the stored value or a difficulty button sets it to 1 through 4.
     */
    private int difficulty = 0;
    /**
     * Icon for each colour while it is active, indexed the same way as playerTypes.
     */
    private final int[] typeIds = {R.drawable.pt_ball_red, R.drawable.pt_ball_purple, R.drawable.pt_ball_blue,
			   					   R.drawable.pt_ball_green, R.drawable.pt_ball_yellow, R.drawable.pt_ball_orange};
    /**
     * Greyed-out icon for each colour while it is set to none, with the same indexing.
     */
    private final int[] typeNoneIds = {R.drawable.pt_ball_red_none, R.drawable.pt_ball_purple_none, R.drawable.pt_ball_blue_none,
			   						   R.drawable.pt_ball_green_none, R.drawable.pt_ball_yellow_none, R.drawable.pt_ball_orange_none};

    private StartMenuActivity startMenuActivity;

	public OptionPlayerNumActivityHelper(StartMenuActivity startMenuActivity) {
		this.startMenuActivity = startMenuActivity;
	}

	/**
	 * Sets currentPageId so the host activity can tell which option page is showing.
	 */
	public void showPage() {
		startMenuActivity.setContentView(R.layout.options_player_num);
		startMenuActivity.currentPageId = StartMenuActivity.PLAYER_NUM_PAGE;

		// Scale header image
		CommonUtil.scaleHeaderImage(startMenuActivity);

		// Button 2 Players
		Button btnPlayers2 = (Button) startMenuActivity.findViewById(R.id.btn_options_2_players);
		// Each count button passes a fixed count of 2, 3, 4 or 6, and showPlayerTypePage picks its
		// default seating from that count.
		btnPlayers2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPlayerTypePage(2);
			}
		});

		// Button 3 Players
		Button btnPlayers3 = (Button) startMenuActivity.findViewById(R.id.btn_options_3_players);
		btnPlayers3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPlayerTypePage(3);
			}
		});

		// Button 4 Players
		Button btnPlayers4 = (Button) startMenuActivity.findViewById(R.id.btn_options_4_players);
		btnPlayers4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPlayerTypePage(4);
			}
		});

		// Button 6 Players
		Button btnPlayers6 = (Button) startMenuActivity.findViewById(R.id.btn_options_6_players);
		btnPlayers6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPlayerTypePage(6);
			}
		});

		// Difficulity
		difficulty = CommonUtil.getDifficulty(startMenuActivity);
		// Runs after the stored difficulty is read, so the first highlight matches the saved
		// setting.
		setDifficultyButtons();
	}

	/**
	 * Each listener updates the shared difficulty field before redrawing. The redraw therefore
	 * always reflects the field that startGameActivity will send.
	 */
	private void setDifficultyButtons() {
		final Button btnDifficulty1 = (Button) startMenuActivity.findViewById(R.id.btn_difficulity_1);
		final Button btnDifficulty2 = (Button) startMenuActivity.findViewById(R.id.btn_difficulity_2);
		final Button btnDifficulty3 = (Button) startMenuActivity.findViewById(R.id.btn_difficulity_3);
		final Button btnDifficulty4 = (Button) startMenuActivity.findViewById(R.id.btn_difficulity_4);
		btnDifficulty1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				difficulty = 1;
				updateListFourButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, btnDifficulty4, difficulty);
			}
		});
		btnDifficulty2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				difficulty = 2;
				updateListFourButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, btnDifficulty4, difficulty);
			}
		});
		btnDifficulty3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				difficulty = 3;
				updateListFourButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, btnDifficulty4, difficulty);
			}
		});
		btnDifficulty4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				difficulty = 4;
				updateListFourButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, btnDifficulty4, difficulty);
			}
		});
		// Draws the current selection once on entry, before any click has happened.
		updateListFourButtons(btnDifficulty1, btnDifficulty2, btnDifficulty3, btnDifficulty4, difficulty);
	}

	/**
	 * The selected button is disabled and given its pressed background, and the other three get
	 * their selector backgrounds. Buttons 1 and 4 use the left and right edge images, and buttons
	 * 2 and 3 use the centre image.
	 */
	private void updateListFourButtons(Button btn1, Button btn2, Button btn3, Button btn4, int index) {
		if (index == 2) {
			btn2.setEnabled(false);
			btn2.setBackgroundResource(R.drawable.btn_list_center_pressed);
			btn1.setEnabled(true);
			btn1.setBackgroundResource(R.drawable.btn_list_left_selector);
			btn3.setEnabled(true);
			btn3.setBackgroundResource(R.drawable.btn_list_center_selector);
			btn4.setEnabled(true);
			btn4.setBackgroundResource(R.drawable.btn_list_right_selector);
		} else if (index == 3) {
			btn3.setEnabled(false);
			btn3.setBackgroundResource(R.drawable.btn_list_center_pressed);
			btn1.setEnabled(true);
			btn1.setBackgroundResource(R.drawable.btn_list_left_selector);
			btn2.setEnabled(true);
			btn2.setBackgroundResource(R.drawable.btn_list_center_selector);
			btn4.setEnabled(true);
			btn4.setBackgroundResource(R.drawable.btn_list_right_selector);
		} else if (index == 4) {
			btn4.setEnabled(false);
			btn4.setBackgroundResource(R.drawable.btn_list_right_pressed);
			btn1.setEnabled(true);
			btn1.setBackgroundResource(R.drawable.btn_list_left_selector);
			btn2.setEnabled(true);
			btn2.setBackgroundResource(R.drawable.btn_list_center_selector);
			btn3.setEnabled(true);
			btn3.setBackgroundResource(R.drawable.btn_list_center_selector);
		} else {
			// Any index other than 2, 3 or 4 lands here. A difficulty of 0 therefore highlights
			// the first button, while the field itself stays 0 until a button is clicked.
			btn1.setEnabled(false);
			btn1.setBackgroundResource(R.drawable.btn_list_left_pressed);
			btn2.setEnabled(true);
			btn2.setBackgroundResource(R.drawable.btn_list_center_selector);
			btn3.setEnabled(true);
			btn3.setBackgroundResource(R.drawable.btn_list_center_selector);
			btn4.setEnabled(true);
			btn4.setBackgroundResource(R.drawable.btn_list_right_selector);
		}
	}

	/**
	 * Replaces the whole layout, so the buttons and listeners from showPage no longer exist after
	 * this call.
	 */
	private void showPlayerTypePage(int playerNum) {
		startMenuActivity.setContentView(R.layout.options_player_type);
		startMenuActivity.currentPageId = StartMenuActivity.PLAYER_2_TYPE_PAGE;

		// Scale header image
		CommonUtil.scaleHeaderImage(startMenuActivity);

		// Button Red
		final Button btnTypeRed = (Button) startMenuActivity.findViewById(R.id.btn_options_player_type_red);
		// Every colour button gets an Integer tag before any click. The cast in changePlayerType
		// therefore never sees a missing tag, and a button left unseeded turns human on its first
		// click.
		btnTypeRed.setTag(typeNone);
		btnTypeRed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePlayerType(btnTypeRed, MyColor.Red);
			}
		});

		// Button Purple
		final Button btnTypePurple = (Button) startMenuActivity.findViewById(R.id.btn_options_player_type_purple);
		btnTypePurple.setTag(typeNone);
		btnTypePurple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePlayerType(btnTypePurple, MyColor.Purple);
			}
		});

		// Button Blue
		final Button btnTypeBlue = (Button) startMenuActivity.findViewById(R.id.btn_options_player_type_blue);
		btnTypeBlue.setTag(typeNone);
		btnTypeBlue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePlayerType(btnTypeBlue, MyColor.Blue);
			}
		});

		// Button Green
		final Button btnTypeGreen = (Button) startMenuActivity.findViewById(R.id.btn_options_player_type_green);
		btnTypeGreen.setTag(typeNone);
		btnTypeGreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePlayerType(btnTypeGreen, MyColor.Green);
			}
		});

		// Button Yellow
		final Button btnTypeYellow = (Button) startMenuActivity.findViewById(R.id.btn_options_player_type_yellow);
		btnTypeYellow.setTag(typeNone);
		btnTypeYellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePlayerType(btnTypeYellow, MyColor.Yellow);
			}
		});

		// Button Orange
		final Button btnTypeOrange = (Button) startMenuActivity.findViewById(R.id.btn_options_player_type_orange);
		btnTypeOrange.setTag(typeNone);
		btnTypeOrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changePlayerType(btnTypeOrange, MyColor.Orange);
			}
		});

		// Show selected player number
		if(playerNum == 2) {
			// With two players, green is AI and red is human, which gives getPlayerCount a result
			// of 2. Any count other than 2, 3 or 4 falls through to the six-colour setup below.
			initButtonType(btnTypeGreen, MyColor.Green, false);
			initButtonType(btnTypeRed, MyColor.Red, true);
		} else if(playerNum == 3) {
			initButtonType(btnTypeBlue, MyColor.Blue, false);
			initButtonType(btnTypeYellow, MyColor.Yellow, false);
			initButtonType(btnTypeRed, MyColor.Red, true);
		} else if(playerNum == 4) {
			initButtonType(btnTypeYellow, MyColor.Yellow, false);
			initButtonType(btnTypeBlue, MyColor.Blue, false);
			initButtonType(btnTypeOrange, MyColor.Orange, false);
			initButtonType(btnTypePurple, MyColor.Purple, true);
		} else {
			initButtonType(btnTypeBlue, MyColor.Blue, false);
			initButtonType(btnTypeGreen, MyColor.Green, false);
			initButtonType(btnTypeYellow, MyColor.Yellow, false);
			initButtonType(btnTypeOrange, MyColor.Orange, false);
			initButtonType(btnTypePurple, MyColor.Purple, false);
			initButtonType(btnTypeRed, MyColor.Red, true);
		}

		// Button Start Game
		Button btnStartGame = (Button) startMenuActivity.findViewById(R.id.btn_options_start);
		// The count is checked only on press, because the player may have switched colours to none
		// after seeding.
		btnStartGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startGame();
			}
		});
	}

	/**
	 * Writes the tag, the label and the playerTypes slot together, so the button's look and the
	 * data that gets sent stay in step.
	 */
	private void initButtonType(Button btnType, int colour, boolean isHuman) {
		if(isHuman) {
			btnType.setTag(typeHuman);
			btnType.setText(R.string.btn_human);
			playerTypes[colour] = typeHuman;
			btnType.setBackgroundResource(R.drawable.btn_player_type);
		} else {
			btnType.setTag(typeAI);
			btnType.setText(R.string.btn_ai);
			playerTypes[colour] = typeAI;
			btnType.setBackgroundResource(R.drawable.btn_player_type_2);
		}
		btnType.setTextColor(Color.rgb(48, 48, 48));
		// Restores the coloured icon and dark text, since the layout may show a colour in its
		// default state.
		btnType.setCompoundDrawablesWithIntrinsicBounds(0, typeIds[colour], 0, 0);
	}

	/**
	 * Cycles from human to AI, from AI to none, and from none back to human. Going from human to
	 * AI leaves the icon and text colour as they are, because both types share them. Going to none
	 * swaps in the grey icon and light text. Going back to human restores both.
	 */
	private void changePlayerType(Button btnType, int colour) {
		// The tag is an Integer set by setTag, and it is unboxed here for comparison with the int
		// codes.
		if(((Integer)btnType.getTag()) == typeHuman) {
			btnType.setTag(typeAI);
			btnType.setText(R.string.btn_ai);
			btnType.setBackgroundResource(R.drawable.btn_player_type_2);
			playerTypes[colour] = typeAI;
		} else if(((Integer)btnType.getTag()) == typeAI) {
			btnType.setTag(typeNone);
			btnType.setText(R.string.btn_none);
			btnType.setBackgroundResource(R.drawable.btn_player_type_3);
			btnType.setCompoundDrawablesWithIntrinsicBounds(0, typeNoneIds[colour], 0, 0);
			btnType.setTextColor(Color.rgb(163, 163, 163));
			playerTypes[colour] = typeNone;
		} else {
			btnType.setTag(typeHuman);
			btnType.setText(R.string.btn_human);
			btnType.setBackgroundResource(R.drawable.btn_player_type);
			btnType.setCompoundDrawablesWithIntrinsicBounds(0, typeIds[colour], 0, 0);
			btnType.setTextColor(Color.rgb(48, 48, 48));
			playerTypes[colour] = typeHuman;
		}
	}

	/**
	 * For example, if the two-player defaults are kept but green is clicked twice, it ends at
	 * none. The count drops to 1, and a toast appears instead of the game starting.
	 */
	private void startGame() {
		if(getPlayerCount() > 1) {
			if(CommonUtil.hasTipsDisplayed(startMenuActivity)) {
				startGameActivity();
			} else {
				// The dialog receives this helper, which is why startGameActivity is public.
				DialogTips dialogTips = new DialogTips(startMenuActivity, R.style.DialogTips, this);
				dialogTips.show();
			}
		} else {
			Toast.makeText(startMenuActivity, startMenuActivity.getString(R.string.msg_select_two_players), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * CONTINUE_GAME false marks this as a new game rather than a resumed one.
	 */
	public void startGameActivity() {
		Intent gameIntent = new Intent(startMenuActivity, GameBoard.class);
		gameIntent.putExtra("CONTINUE_GAME", false);
		// Sends the array with one code per colour, so GameBoard sees the same index-to-colour
		// mapping.
		gameIntent.putExtra("PLAYER_TYPES", playerTypes);
		gameIntent.putExtra("DIFFICULTY", difficulty);
		startMenuActivity.startActivity(gameIntent);
		// Asks for a garbage collection before the menu activity finishes. It is only a request to
		// the runtime.
		System.gc();
		startMenuActivity.finish();
	}

	/**
	 * Counts every slot with a code of AI or human. For example, red human plus green AI with the
	 * rest none gives 2.
	 */
	private int getPlayerCount() {
		int playerCount = 0;
		for(int i = 0; i < playerTypes.length; i++) {
			if(playerTypes[i] > typeNone) {
				playerCount++;
			}
		}
		return playerCount;
	}
}
