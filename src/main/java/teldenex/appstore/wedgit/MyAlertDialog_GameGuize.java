/*
 * Static dialog that only shows the dialog_game_guize layout in the theme passed in; it holds no
 * data or listeners.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.norvovex.R;

/**
 * @Description 抽奖活动规则
 */
public class MyAlertDialog_GameGuize extends Dialog {

	public MyAlertDialog_GameGuize(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_guize);
	}
}
