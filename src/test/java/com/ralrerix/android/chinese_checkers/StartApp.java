/*
 * Boots the start menu from the manifest's launch intent under Robolectric with native graphics,
 * lists the visible buttons and saves a rendering of the window. knowMusicLength and
 * launcherIntent are package-level helpers that StartMenuTest, ScreenSizesTest and UpdateCheckTest
 * call before starting the menu.
 */
package com.ralrerix.android.chinese_checkers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as Android does: the manifest's launcher activity, from its launcher intent.
 * Prints the start menu's buttons and writes a screenshot to target/start_menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Robolectric's MediaPlayer knows no media's length; a device reads it from the file. */
	static void knowMusicLength() {
		// Registers a 1000 ms duration and no preparation delay for the bg_music resource URI;
		// without this entry the shadow player cannot take that source, and StartMenuTest shows
		// the menu then has no player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bg_music),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static Intent launcherIntent() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// NEW_TASK matches how a launcher starts an app; if the manifest declared no launcher
		// activity the intent would be null and this call would throw.
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void start() throws Exception {
		knowMusicLength();
		Activity menu = Robolectric.buildActivity(StartMenuActivity.class, launcherIntent())
				.setup().get();
		System.out.println("Started " + menu.getClass().getSimpleName() + "; its buttons:");
		printButtons(menu.getWindow().getDecorView());

		View root = menu.getWindow().getDecorView();
		// setup() has already laid the window out, so the decor view's size gives the bitmap size;
		// native graphics mode makes draw() produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the file throws.
		try (FileOutputStream out = new FileOutputStream("target/start_menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start_menu.png");
	}

	private static void printButtons(View view) {
		// Hidden buttons are skipped, and a Button is not a ViewGroup, so the recursion only
		// descends into containers.
		if (view instanceof Button && view.isShown()) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
