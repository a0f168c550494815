/*
 * One shared instance writes each reported throwable, with its stack trace, to the error log under
 * the tag ErrorReporter.
 */
package com.fennelin.ecom.mads.util;

import android.util.Log;

/**
 * Logs the errors that the ad SDK catches.
 */
public class ErrorReporter {
	private static final ErrorReporter instance = new ErrorReporter();

	public static ErrorReporter getInstance() {
		return instance;
	}

	public void report(Throwable t) {
		Log.e("ErrorReporter", t.toString(), t);
	}
}
