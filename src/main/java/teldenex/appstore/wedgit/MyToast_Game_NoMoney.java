/*
 * The same kind of toast with another background drawable, kept in its own static instance.
 */
package teldenex.appstore.wedgit;

import android.content.Context;

import com.norvovex.R;

/**
 * @Description 抽奖页没中奖的提示（另一张底图）
 */
public class MyToast_Game_NoMoney extends MyToast_Game {

	/**
	 * A separate field, so this singleton and the parent's never share one Toast.
	 */
	private static MyToast_Game_NoMoney instance;

	private MyToast_Game_NoMoney(Context context) {
		super(context, R.drawable.choujiang_toast_money);
	}

	public static MyToast_Game_NoMoney getToastInstance(Context context) {
		if (instance == null) {
			instance = new MyToast_Game_NoMoney(context);
		}
		return instance;
	}

	public void ToastNoMoneyShow(String text) {
		ToastShow(text);
	}
}
