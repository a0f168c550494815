package cn.waps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the Waps ad SDK's offer wall. The wall is a dialog; the points balance is data in
 * the app's SharedPreferences "waps", key "points".
 */
public class AppConnect {
	private static AppConnect instance;
	private Context context;
	private AppListener offersCloseListener;
	private Dialog wall;

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		instance.context = context;
		return instance;
	}

	public void setOffersCloseListener(AppListener listener) {
		offersCloseListener = listener;
	}

	/** Shows the wall; the user's closing of it (cancel) calls the registered listener. */
	public void showOffers(Context context) {
		wall = new Dialog(context);
		wall.setTitle("Waps offers: " + getPoints() + " points");
		wall.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				offersCloseListener.onOffersClose();
			}
		});
		wall.show();
	}

	public void close() {
		if (wall != null)
			wall.dismiss();
	}

	public int getPoints() {
		return context.getSharedPreferences("waps", Context.MODE_PRIVATE).getInt("points", 0);
	}

	public void spendPoints(int points) {
		context.getSharedPreferences("waps", Context.MODE_PRIVATE).edit().putInt("points", getPoints() - points).commit();
	}
}
