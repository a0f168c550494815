/*
 * Shows a fixed Chinese-language notice as a long-duration toast in the given context.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class huluxia {
	public static void toast(Context context){
		// Toast.show() needs a Looper thread, normally the UI thread.
		Toast.makeText(context,
				"         本游戏由【www.gamesite.example】首发,\n更多好玩游戏请关注:【示例游戏盒子】！",Toast.LENGTH_LONG).show();
	}
}
