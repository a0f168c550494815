/*
 * Starts the engine activity, then wires its helpers in order: the LexBundle bridge, the Waps
 * wall, the Dianle handler kept in a static field, a toast, the ad SDK's context and its
 * statistics upload.
 */
package com.cyrenia.shuihu;

import android.os.Bundle;

import com.cyrenia.addwall.DLHandler;
import com.cyrenia.addwall.WP;
import com.cyrenia.utils.LexBundle;
import com.fennelin.ecom.mads.util.SDKUtils;
import com.fennelin.ecom.mads.util.StatisticsCache;

import org.cocos2dx.lib.Cocos2dxActivity;

import unnamed.huluxia;

/**
 * The game's launcher activity: sets the bridge, the offer walls and the ad statistics going.
 */
public class Shuihu extends Cocos2dxActivity {
	/** The game sends DLHandler.DL_OPEN and DL_CLOSE here. */
	public static DLHandler dlHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new LexBundle(this);
		new WP(this);
		dlHandler = new DLHandler(this);
		huluxia.toast(this);
		// Gives SDKUtils' static field the application context rather than the activity, so that
		// field does not hold on to this activity.
		SDKUtils.setContext(getApplicationContext());
		StatisticsCache.start2();
	}

	static {
		// Runs once, when the class is loaded, so the native game library is present before any
		// onCreate.
		System.loadLibrary("game");
	}
}
