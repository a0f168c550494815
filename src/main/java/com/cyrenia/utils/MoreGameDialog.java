/*
 * Builds a dialog whose whole content is a WebView loading the given url; the caller must still
 * show it.
 */
package com.cyrenia.utils;

import android.app.Dialog;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 更多游戏：显示该网址页面的对话框
 */
public class MoreGameDialog extends Dialog {
	public MoreGameDialog(Cocos2dxActivity activity, String url) {
		super(activity);
		WebView webView = new WebView(activity);
		webView.loadUrl(url);
		setContentView(webView);
	}
}
