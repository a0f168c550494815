/*
 * Handles Waps offer-wall messages: WP_OPEN shows the wall and constructs a URLContent, while
 * WP_CLOSE reads and spends the listener's gold, hands any positive amount to native code through
 * afterAddWall, and closes AppConnect.
 */
package com.cyrenia.addwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.waps.AppConnect;

import com.cyrenia.utils.URLContent;

/**
 * 
 * 万普广告服务的handler类
 * 
 */
public class WPHandler extends Handler {

	public static final int WP_OPEN = 1;// 开启积分墙
	public static final int WP_CLOSE = 2;// 领取并关闭
	private Context context;// 上下文
	/**
	 * Static, so every new WPHandler replaces the listener that all instances use.
	 */
	private static WPListener wpListener;// 万普积分墙监听类
	

	/**
	 * 初始化数据的
	 * 
	 * @param thiz
	 */
	public WPHandler(Activity thiz) {
		context = thiz;
		wpListener = new WPListener(thiz);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case WP_OPEN:// 创建互动墙
			AppConnect.getInstance(context).showOffers(context);
			new URLContent();
			break;
		case WP_CLOSE:// 关闭互动墙
			wpListener.getResult();
			int addgold = wpListener.getGold();
			wpListener.spendGold(addgold);
			// Zero gold skips the native callback, but the connection is still closed.
			if (addgold > 0) {
				afterAddWall(addgold);
			}
			AppConnect.getInstance(context).close();
			break;
		default:
			break;
		}
	}

	/**
	 * 积分墙获得金币后回调本地代码
	 */
	public native void afterAddWall(int addgold);

}
