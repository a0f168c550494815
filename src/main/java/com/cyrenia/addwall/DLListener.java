/*
 * Wraps the Dianle points query for one activity: getResult stores the balance it reads, and
 * getGold returns that last stored value.
 */
package com.cyrenia.addwall;

import android.app.Activity;

import com.dlnetwork.Dianle;

/**
 * 点乐积分墙监听类：读取积分
 */
public class DLListener {
	private Activity activity;
	private long gold;// 最近读取的积分

	public DLListener(Activity thiz) {
		activity = thiz;
	}

	/** Reads the wall's points balance. */
	public void getResult() {
		gold = Dianle.getPoints(activity);
	}

	public long getGold() {
		return gold;
	}
}
