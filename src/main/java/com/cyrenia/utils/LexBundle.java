/*
 * Static helpers that a Cocos2d-x game activity calls for platform services: the device ID, a
 * delayed status-bar notification, the clipboard, links, a more-games dialog and an email
 * composer. The constructor must run first, because it stores the activity that every helper uses
 * and creates the handler. Clipboard and dialog requests are posted to that handler, so they run
 * on the thread that built the object. Notifications run later on the shared timer's background
 * thread.
 */
package com.cyrenia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyrenia.shuihu.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class LexBundle
{
	/**
	 * One timer is shared by all notification tasks, so pending notifications queue on a single
	 * background thread.
	 */
	public static Timer mtimer = new Timer();
	public static Cocos2dxActivity activity;
	private static final int COPY_CLIPBOARD = 1;
	private static final int SHOW_MOREGAME = 2;
	private static Handler handler = null;
	
	public LexBundle(Cocos2dxActivity actvt) {
		LexBundle.activity = actvt;
		// A Handler built with no arguments binds to the constructing thread's Looper, so this
		// object must be created on a thread that has one, normally the UI thread.
		handler = new Handler() 
		{
            @Override
            public void handleMessage(Message msg) 
            {
            	super.handleMessage(msg);
            	switch(msg.what)
            	{
            	case COPY_CLIPBOARD:
            		ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            		cm.setPrimaryClip(ClipData.newPlainText(null, (String)msg.obj));
            		break;
            	case SHOW_MOREGAME:
            		new MoreGameDialog(activity, (String)msg.obj).show();
            		break;
            	default:
            		break;
            	}
            }
        };
	}
	
	public static String getCodeStatic()
	{
		TelephonyManager tm = (TelephonyManager)activity.getBaseContext().getSystemService(Activity.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	@SuppressLint("NewApi")
	public static void sendNotifyStatic(final int delay, final String text, final String title, final String clazzname)
	{
		// Purge only drops cancelled tasks, so notifications scheduled earlier still fire.
		mtimer.purge();
		// The delay is in seconds, so a delay of 5 schedules the task 5000 ms ahead; a negative
		// delay makes schedule throw.
		mtimer.schedule(new TimerTask(){
			@SuppressLint("NewApi")
			@Override
			public void run() {
				NotificationManager manager = (NotificationManager)activity.getSystemService(Activity.NOTIFICATION_SERVICE );
				try {
					// The class name must be fully qualified; if it is not found, no notification
					// is shown.
					Class clazz = Class.forName(clazzname);
					Intent intent = new Intent(activity, clazz);
					PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, 0);
					Notification.Builder builder = new Notification.Builder(activity);
					builder.setSmallIcon(R.drawable.notify)
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_LIGHTS )
					.setContentTitle(title)
					.setContentText(text)
					.setContentIntent(pi);
					
					Notification notify = builder.getNotification();
					// A fixed id is used, so each new notification replaces the last one, and
					// clearNotifyStatic cancels it by that same id.
					manager.notify(R.string.app_name, notify);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}, delay*1000);
	}
	
	public static void clearNotifyStatic()
	{
		NotificationManager manager = (NotificationManager)activity.getSystemService(Activity.NOTIFICATION_SERVICE );
		manager.cancel(R.string.app_name);
	}
	
	@SuppressLint("NewApi")
	public static void copyClipboardStatic(String text)
	{
		Log.i("androidBundle", text);
		// The handler is null until the constructor has run.
		Message msg = handler.obtainMessage(COPY_CLIPBOARD);
		msg.obj = text;
		handler.sendMessage(msg);
	}
	
	public static void openLinkStatic(String link)
	{
		Uri uri = Uri.parse(link);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}
	
	public static void moreGameStatic(String url)
	{
		Message msg = handler.obtainMessage(SHOW_MOREGAME);
		msg.obj = url;
		handler.sendMessage(msg);
	}

	public static boolean sendEmailOutAppStatic(String mailto, String theme, String text)
	{
		Intent data = new Intent(Intent.ACTION_SENDTO);
		// The recipient is appended to the mailto scheme; the method returns true whenever
		// startActivity does not throw.
		data.setData(Uri.parse("mailto:"+mailto));
		data.putExtra(Intent.EXTRA_SUBJECT, theme);
		data.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(data);
		return true;
	}

}
