package com.dlnetwork;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the Dianle ad SDK's offer wall. The wall is a dialog; the points balance is data in
 * the app's SharedPreferences "dianle", key "points".
 */
public class Dianle {
	public static void showOffers(Context context) {
		Dialog wall = new Dialog(context);
		wall.setTitle("Dianle offers: " + getPoints(context) + " points");
		wall.show();
	}

	public static long getPoints(Context context) {
		return context.getSharedPreferences("dianle", Context.MODE_PRIVATE).getLong("points", 0);
	}
}
