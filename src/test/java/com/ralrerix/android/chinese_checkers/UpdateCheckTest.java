/*
 * Runs a local VersionServer with version settings and checks the start menu's update check end to
 * end. One start fetches the offer and stores it in the shared settings, and the next start shows
 * DialogNewVersion from them. The dialog's buttons either postpone the offer or open the download
 * link. serve() starts the server inside each test and stopServer stops it after each one.
 */
package com.ralrerix.android.chinese_checkers;

import static com.ralrerix.android.chinese_checkers.GameDriver.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralrerix.android.chinese_checkers.lib.VersionUtil;

import java.util.Properties;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import versionserver.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private static final String LINK = "https://example.com/update/en";
	private VersionServer server;

	@Before
	public void reset() {
		GameDriver.resetStatics();
		// VersionUtil is one shared instance, so the link and force flag an earlier test stored
		// are cleared here.
		VersionUtil.getInstance().updateLink = "";
		VersionUtil.getInstance().forceUpdate = false;
		StartApp.knowMusicLength();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * force is 1 for a forced update and 0 otherwise; the tests treat 7 as newer than the
	 * installed version and 6 as the same.
	 */
	private void serve(int newest, int force) throws Exception {
		Properties settings = new Properties();
		settings.setProperty("newest_version", "" + newest);
		settings.setProperty("link_en", LINK);
		settings.setProperty("force_update", "" + force);
		server = new VersionServer(443, settings);
		server.start();
	}

	private static void startAndAwaitCheck() throws Exception {
		// The check runs on a new thread with a default Thread-N name; joining each such thread
		// the menu started, up to 10 seconds each, lets the stored settings be read afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		StartMenuTest.start();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
	}

	private static Dialog offered() {
		StartMenuTest.start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the menu opened the new-version dialog and it is still showing.
		assertTrue(dialog instanceof DialogNewVersion && dialog.isShowing());
		return dialog;
	}

	private static void download(Dialog dialog, String url) {
		dialog.findViewById(R.id.btn_download_now).performClick();
		assertFalse(dialog.isShowing());
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(url), view.getData());
		// Choosing download closes the dialog, opens the link with ACTION_VIEW and clears
		// HAS_NEW_VERSION, so the offer is not repeated.
		assertFalse(prefs().getBoolean("HAS_NEW_VERSION", true));
	}

	@Test
	public void newerVersionIsStoredAndOfferedOnNextStart() throws Exception {
		serve(7, 0);
		startAndAwaitCheck();
		// The start that performs the check only stores the result; no dialog appears until the
		// next start.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(prefs().getBoolean("HAS_NEW_VERSION", false));
		assertEquals(LINK, prefs().getString("UPDATE_LINK", null));
		assertFalse(prefs().getBoolean("FORCE_UPDATE", true));

		Dialog dialog = offered();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_download_next_time).getVisibility());
		dialog.findViewById(R.id.btn_download_next_time).performClick();
		assertFalse(dialog.isShowing());
		// Later closes the dialog but keeps HAS_NEW_VERSION, so the next start offers it again.
		assertTrue(prefs().getBoolean("HAS_NEW_VERSION", false));

		download(offered(), LINK);
		startAndAwaitCheck();
		// The start after downloading opens no new dialog; the latest one is still the dismissed
		// offer.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forcedUpdateHidesLaterAndEmptyLinkOpensMarket() throws Exception {
		serve(7, 1);
		startAndAwaitCheck();
		assertTrue(prefs().getBoolean("FORCE_UPDATE", false));
		prefs().edit().putString("UPDATE_LINK", "").commit();
		Dialog dialog = offered();
		// A forced update hides the later button.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_download_next_time).getVisibility());
		// An empty stored link makes download fall back to the market details page of the app's
		// package.
		download(dialog, "market://details?id=com.ralrerix.android.chinese_checkers");
	}

	@Test
	public void sameVersionStoresNothing() throws Exception {
		serve(6, 1);
		startAndAwaitCheck();
		// A server version equal to the installed one writes no HAS_NEW_VERSION key at all, and
		// the next start shows no dialog.
		assertFalse(prefs().contains("HAS_NEW_VERSION"));
		StartMenuTest.start();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
