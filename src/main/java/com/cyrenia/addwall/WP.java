/*
 * Connects the Waps offer wall to the app through static state: the constructor stores the
 * context, builds the handler and listener and registers a close callback, and the static methods
 * post open or close messages to that handler, so one instance must be built before either is
 * called.
 */
package com.cyrenia.addwall;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.waps.AppConnect;
import cn.waps.AppListener;

/**
 * 
 * 万普服务类，初始化，显示，关闭广告墙
 * 
 */
public class WP {
	private static Context context;
	private static WPHandler wpHandler;
	private static WPListener wpListener;

	/**
	 * 万普服务类的构造函数
	 * 
	 * @param thiz
	 */
	public WP(Context thiz) {
		context = thiz;
		// thiz must be an Activity, or these casts throw ClassCastException.
		wpHandler = new WPHandler((Activity) thiz);
		wpListener = new WPListener((Activity) thiz);
		AppConnect.getInstance(thiz).setOffersCloseListener(
				new AppListener() {

					@Override
					public void onOffersClose() {
						Log.i("b", "b");
						wpListener.getResult();
						int addgold = wpListener.getGold();
						wpListener.spendGold(addgold);
						if (addgold > 0) {
							wpHandler.afterAddWall(addgold);
						}
						AppConnect.getInstance(context).close();
					}
				});

	}

	/**
	 * 显示广告墙
	 */
	public static void createWPaddWall() {
		Message msg = new Message();
		msg.what = WPHandler.WP_OPEN;
		wpHandler.sendMessage(msg);
	}

	/**
	 * 关闭广告墙
	 */
	public static void closeWPaddWall() {
		Message msg = new Message();
		msg.what = WPHandler.WP_CLOSE;
		wpHandler.sendMessage(msg);
	}
}
