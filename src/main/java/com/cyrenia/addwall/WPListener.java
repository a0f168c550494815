/*
 * Wraps the Waps points calls for one activity: getResult stores the balance it reads, getGold
 * returns that stored value, and spendGold asks the SDK to spend points.
 */
package com.cyrenia.addwall;

import android.app.Activity;

import cn.waps.AppConnect;

/**
 * 万普积分墙监听类：读取并消费积分
 */
public class WPListener {
	private Activity activity;
	private int gold;// 最近读取的积分

	public WPListener(Activity thiz) {
		activity = thiz;
	}

	/** Reads the wall's points balance. */
	public void getResult() {
		gold = AppConnect.getInstance(activity).getPoints();
	}

	public int getGold() {
		return gold;
	}

	/**
	 * The parameter hides the field, so the stored gold is left unchanged; call getResult again to
	 * see the new balance.
	 */
	public void spendGold(int gold) {
		AppConnect.getInstance(activity).spendPoints(gold);
	}
}
