/*
 * Shows the shenming_dialog layout in the given theme, with no data or listeners of its own.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.norvovex.R;

/**
 * @Description 用户中心的活动申明
 */
public class MyAlertDialog_Shenming extends Dialog {

	public MyAlertDialog_Shenming(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenming_dialog);
	}
}
