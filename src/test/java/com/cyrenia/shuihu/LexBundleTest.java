/*
 * Checks, under Robolectric, the static entry points of LexBundle after Shuihu's onCreate has
 * given it the activity: the device id as code, timed notifications, the clipboard, links, the
 * more-games dialog and mail. Each test builds a fresh activity in start, so LexBundle's static
 * state points at that activity. Notifications are delivered from LexBundle's timer, not the main
 * looper, so the test polls the shadow manager instead of idling.
 */
package com.cyrenia.shuihu;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrenia.utils.LexBundle;
import com.cyrenia.utils.MoreGameDialog;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The static methods that the game's native side calls, after the launcher activity has started. */
@RunWith(RobolectricTestRunner.class)
public class LexBundleTest {
	private Shuihu activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Shuihu.class).setup().get();
	}

	@Test
	public void codeIsTheDeviceId() {
		// The shadow TelephonyManager returns this id, so getCodeStatic must pass it through
		// unchanged.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", LexBundle.getCodeStatic());
	}

	@Test
	public void notificationIsPostedAfterItsDelayReplacedAndCleared() throws Exception {
		ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// With a first argument of 1 the notification is not posted at once, so the count is still
		// 0 right after the call.
		LexBundle.sendNotifyStatic(1, "Your troops are rested", "Shuihu", Shuihu.class.getName());
		assertEquals(0, manager.size());
		Notification first = awaitNotification(manager, "Your troops are rested");
		assertEquals("Shuihu", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.notify, first.icon);
		// The content intent must open the class named by the last argument.
		assertEquals(Shuihu.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

		// The second notification uses the same id, app_name, so it replaces the first and the
		// count stays 1.
		LexBundle.sendNotifyStatic(0, "The harvest is in", "Shuihu", Shuihu.class.getName());
		awaitNotification(manager, "The harvest is in");
		assertEquals(1, manager.size());
		LexBundle.clearNotifyStatic();
		assertEquals(0, manager.size());

		// A class name that does not exist posts nothing; a task scheduled 200 ms later on the
		// same timer runs after the earlier one, so once it has run the count can be checked.
		LexBundle.sendNotifyStatic(0, "Lost", "Shuihu", "com.cyrenia.shuihu.NoSuchActivity");
		final CountDownLatch ran = new CountDownLatch(1);
		LexBundle.mtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ran.countDown();
			}
		}, 200);
		assertTrue(ran.await(5, SECONDS));
		assertEquals(0, manager.size());
	}

	private static Notification awaitNotification(ShadowNotificationManager manager, String text) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about 5 seconds; it matches the text as well because
		// every notification shares one id.
		for (int i = 0; i < 100; i++) {
			Notification notification = manager.getNotification(R.string.app_name);
			if (notification != null && text.equals(notification.extras.getString(Notification.EXTRA_TEXT)))
				return notification;
			Thread.sleep(50);
		}
		throw new AssertionError("not posted: " + text);
	}

	@Test
	public void textsAreCopiedToTheClipboard() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Two texts in turn show that each copy replaces the previous clip.
		for (String text : new String[] { "SH-1001", "SH-2002" }) {
			LexBundle.copyClipboardStatic(text);
			// Idles the main looper so any work LexBundle posted there has run before the clip is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		}
	}

	@Test
	public void linkOpensInAViewer() {
		LexBundle.openLinkStatic("http://www.gamesite.example/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://www.gamesite.example/news"), intent.getData());
	}

	@Test
	public void moreGamesShowsThePage() {
		LexBundle.moreGameStatic("http://www.gamesite.example/more");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MoreGameDialog && dialog.isShowing());
		// Dialog.setContentView puts the WebView as the only child of the content frame.
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.gamesite.example/more", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void emailGoesToTheMailApp() {
		// Sending must report true and start a SENDTO intent that carries the address, subject and
		// body.
		assertTrue(LexBundle.sendEmailOutAppStatic("help@gamesite.example", "Lost gold", "Level 7"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("mailto:help@gamesite.example"), intent.getData());
		assertEquals("Lost gold", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Level 7", intent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
