package teldenex.appstore.wedgit;

import android.content.Context;

import com.norvovex.R;

/**   
 * @Description 推送下载提示的自定义Dialog：提示文字，查看下载、关闭、不再提示三个按钮
 */
public class MyAlertDialog_Tuisong extends MyAlertDialog_Genery {

	/**
	 * The click listeners must be set before the dialog is first shown; onCreate attaches them.
	 */
	public MyAlertDialog_Tuisong(Context context, boolean cancelable, String msg) {
		// Passes the message and the three button texts: view downloads, close, and do not prompt
		// again.
		super(context, cancelable, msg, context.getString(R.string.tuisong_view_downloads),
				context.getString(R.string.tuisong_close), context.getString(R.string.tuisong_noprompt));
	}
}
