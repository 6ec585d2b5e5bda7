/*
 * Share dialog whose only wiring is the close button, which gets the listener from
 * setCheckClickListener and the initial focus.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvovex.R;

/**
 * @Description 分享活动：微信扫码分享，关闭按钮
 */
public class MyAlertDialog_GameShare extends Dialog {

	private View.OnClickListener checkClick;

	public MyAlertDialog_GameShare(Context context, int theme) {
		super(context, theme);
	}

	public void setCheckClickListener(View.OnClickListener listener) {
		checkClick = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_share);
		View close = findViewById(R.id.dialog_game_close);
		// The listener is read here, so it must be set before the first show.
		close.setOnClickListener(checkClick);
		close.requestFocus();
	}
}
