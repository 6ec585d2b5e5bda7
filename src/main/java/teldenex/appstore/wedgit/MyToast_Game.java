/*
 * Keeps one short, centred Toast with a custom layout in a static instance; each ToastShow swaps
 * the text and shows that same Toast again.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovex.R;

/**
 * @Description 抽奖页的提示：一个Toast，再次提示时换掉文字
 */
public class MyToast_Game {

	private static MyToast_Game instance;
	private Toast toast;
	private TextView valueTxt;

	protected MyToast_Game(Context context, int background) {
		// The application context lets the static instance outlive the activity that first asked
		// for it.
		Context app = context.getApplicationContext();
		View v = LayoutInflater.from(app).inflate(R.layout.toast_game, null);
		v.findViewById(R.id.toast_game_lay).setBackgroundResource(background);
		valueTxt = (TextView) v.findViewById(R.id.toast_value_txt);
		toast = new Toast(app);
		toast.setView(v);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	public static MyToast_Game getToastInstance(Context context) {
		if (instance == null) {
			// Only the first call's context is used; every later caller gets the same instance.
			instance = new MyToast_Game(context, R.drawable.choujiang_toast);
		}
		return instance;
	}

	public void ToastShow(String text) {
		valueTxt.setText(text);
		toast.show();
	}
}
