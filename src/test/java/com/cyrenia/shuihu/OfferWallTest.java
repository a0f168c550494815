/*
 * Drives the Waps wall through WP's static open and close and through a user cancel, and the
 * Dianle wall through the handler messages, with balances seeded in the SharedPreferences that the
 * SDK classes read. A close must spend the whole balance exactly once and log it under
 * afterAddWall; closing Dianle must log the balance it read under tag b.
 */
package com.cyrenia.shuihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cyrenia.addwall.DLHandler;
import com.cyrenia.addwall.WP;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The Waps and Dianle offer walls, as the game opens and closes them after the launcher activity started. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private Shuihu activity;
	private SharedPreferences waps;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Shuihu.class).setup().get();
		waps = activity.getSharedPreferences("waps", Context.MODE_PRIVATE);
	}

	private static Dialog openWapsWall() {
		WP.createWPaddWall();
		// Idles the main looper so the open has run before the latest dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wall = ShadowDialog.getLatestDialog();
		assertTrue(wall.isShowing());
		return wall;
	}

	@Test
	public void closingTheWapsWallSpendsThePointsOnce() {
		waps.edit().putInt("points", 30).commit();
		Dialog wall = openWapsWall();
		WP.closeWPaddWall();
		shadowOf(Looper.getMainLooper()).idle();
		// 30 spent from 30 leaves 0; the default of -1 would reveal a missing key.
		assertEquals(0, waps.getInt("points", -1));
		assertEquals("30", ShadowLog.getLogsForTag("afterAddWall").get(0).msg);
		assertFalse(wall.isShowing());

		// A second close finds 0 and must leave it at 0, not spend again into a negative balance.
		WP.closeWPaddWall();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, waps.getInt("points", -1));
	}

	@Test
	public void userClosingTheWapsWallCollects() {
		waps.edit().putInt("points", 12).commit();
		Dialog wall = openWapsWall();
		// cancel is the user's way out and runs the wall's cancel listener, not WP.closeWPaddWall.
		wall.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, waps.getInt("points", -1));
		assertEquals("12", ShadowLog.getLogsForTag("afterAddWall").get(0).msg);
		assertFalse(wall.isShowing());
	}

	@Test
	public void dianleWallOpensAndItsBalanceIsRead() {
		activity.getSharedPreferences("dianle", Context.MODE_PRIVATE).edit().putLong("points", 25).commit();
		Shuihu.dlHandler.sendEmptyMessage(DLHandler.DL_OPEN);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Shuihu.dlHandler.sendEmptyMessage(DLHandler.DL_CLOSE);
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("b");
		// Takes the last b entry, since b may be logged more than once.
		assertEquals("25", logs.get(logs.size() - 1).msg);
	}
}
