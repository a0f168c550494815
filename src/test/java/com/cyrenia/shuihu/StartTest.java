/*
 * Starts whatever activity the manifest's launch intent names, as the launcher would, and checks
 * that onCreate wired everything: the toast, LexBundle's activity, the Dianle handler, the
 * application context in SDKUtils, a running statistics thread and a Waps wall that opens.
 */
package com.cyrenia.shuihu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyrenia.addwall.WP;
import com.cyrenia.utils.LexBundle;
import com.fennelin.ecom.mads.util.SDKUtils;
import com.fennelin.ecom.mads.util.StatisticsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the game as Android does: the manifest's launcher activity. The README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherActivityStartsTheGame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Prints which class started and the toast text for the reader of the test output.
		System.out.println("Started " + activity.getClass().getName() + ", toast: " + ShadowToast.getTextOfLatestToast());

		assertTrue(ShadowToast.getTextOfLatestToast().contains("www.gamesite.example"));
		assertSame(activity, LexBundle.activity);
		assertNotNull(Shuihu.dlHandler);
		// SDKUtils must hold the application itself, not the activity.
		assertSame(app, SDKUtils.getContext());
		boolean statisticsRunning = false;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			statisticsRunning |= thread.getClass().getName().startsWith(StatisticsCache.class.getName());
		assertTrue(statisticsRunning);
		WP.createWPaddWall();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
