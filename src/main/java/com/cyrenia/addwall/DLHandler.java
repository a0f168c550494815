/*
 * Dispatches offer-wall messages on this handler's thread: DL_OPEN shows the Dianle offer wall for
 * the stored activity, DL_CLOSE asks the listener for its result and logs the gold it reports, and
 * other codes do nothing.
 */
package com.cyrenia.addwall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dlnetwork.Dianle;

public class DLHandler extends Handler {

	public static final int DL_OPEN = 1;// 开启积分墙
	public static final int DL_CLOSE = 2;// 领取并关闭
	private Context context;// 上下文
	private DLListener dlListener;// 点乐积分墙监听类

	/**
	 * 构造函数，初始化成员变量的
	 * 
	 * @param thiz
	 */
	public DLHandler(Activity thiz) {
		context = thiz;
		dlListener = new DLListener(thiz);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case DL_OPEN:// 创建点乐互动墙
			Dianle.showOffers(context);
			break;
		case DL_CLOSE:// 关闭互动墙
			dlListener.getResult();
			// The gold is only logged here; nothing is credited or spent.
			long addgold = dlListener.getGold();
			Log.i("b", "" + addgold);
			break;
		default:
			break;
		}
	}
	
	

	
}
