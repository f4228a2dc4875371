/*
 * Each test runs under a Robolectric qualifier giving width, height and density, then checks
 * GameBoard's chosen screen type and board layout, and three of the four also walk the start
 * menu's pages. Because the density is mdpi, the dp widths equal the pixel widths the header check
 * reads.
 */
package com.ralrerix.android.chinese_checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.ralrerix.android.chinese_checkers.entity.Player;
import com.ralrerix.android.chinese_checkers.entity.common.Position;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The four screen types GameBoard sorts by width, each with its own assets, and the Chinese ones. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSizesTest {

	@Before
	public void reset() {
		GameDriver.resetStatics();
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp-mdpi")
	public void smallScreen() {
		assertGameLoads(GameBoard.RES_QVGA);
		assertMenuPagesOpen();
	}

	@Test
	@Config(qualifiers = "zh-rCN-w320dp-h480dp-mdpi")
	public void mediumScreenInChinese() {
		assertGameLoads(GameBoard.RES_HVGA);
		assertMenuPagesOpen();
	}

	@Test
	@Config(qualifiers = "zh-rTW-w480dp-h800dp-mdpi")
	public void wideScreenInChinese() {
		assertGameLoads(GameBoard.RES_WVGA);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void tabletScreen() {
		assertGameLoads(GameBoard.RES_XLARGE_800);
		assertMenuPagesOpen();
	}

	private static void assertGameLoads(int screenType) {
		// All six seats are human so every home area is filled; each hole must hold a chess of the
		// owning player's colour.
		GameBoard board = GameDriver.start(GameDriver.newGame(new int[] { 1, 1, 1, 1, 1, 1 }, 1)).get();
		assertEquals(screenType, board.screenType);
		for (Player player : board.gameUtil.players) {
			for (Position hole : player.area.areaPositions) {
				assertEquals(player.colour, GameDriver.chessAt(board, hole.x, hole.y).colour);
			}
		}
	}

	/** Each page of the start menu opens with the views its code looks up. */
	private static void assertMenuPagesOpen() {
		// Registers the music's length first so the menu can create its player under Robolectric.
		StartApp.knowMusicLength();
		StartMenuActivity menu = StartMenuTest.start();
		int[] buttons = { R.id.btn_new_game, R.id.btn_continue, R.id.btn_stats, R.id.btn_help, R.id.btn_start_menu_info };
		for (int button : buttons) {
			menu.findViewById(button).performClick();
			assertHeaderFits(menu);
			// Back returns to the start menu so the next button can be found.
			menu.backButtonPressed();
		}
		// The six-player options page is reached through the new-game page and is checked for its
		// header as well.
		menu.findViewById(R.id.btn_new_game).performClick();
		menu.findViewById(R.id.btn_options_6_players).performClick();
		assertHeaderFits(menu);
	}

	private static void assertHeaderFits(Activity page) {
		ImageView header = (ImageView) page.findViewById(R.id.img_header);
		int width = page.getWindowManager().getDefaultDisplay().getWidth();
		// The header needs a loaded drawable with a real width; only on screens wider than 240
		// pixels must its layout width match the display.
		assertTrue(header.getDrawable().getIntrinsicWidth() > 0);
		if (width > 240) {
			assertEquals(width, header.getLayoutParams().width);
		}
	}
}
