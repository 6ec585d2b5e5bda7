package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

/**   
 * @Description 推送下载提示的自定义Dialog：提示文字，查看下载、关闭、不再提示三个按钮
 */
public class MyAlertDialog_Tuisong extends Dialog {

	private String msg;
	private View.OnClickListener yesClick;
	private View.OnClickListener noClick;
	private View.OnClickListener noPromptClick;

	public MyAlertDialog_Tuisong(Context context, boolean cancelable, String msg) {
		super(context, R.style.dialog);
		setCancelable(cancelable);
		this.msg = msg;
	}

	/**
	 * The click listeners must be set before the dialog is first shown; onCreate attaches them.
	 */
	public void setYesClick(View.OnClickListener listener) {
		yesClick = listener;
	}

	public void setNoClick(View.OnClickListener listener) {
		noClick = listener;
	}

	public void setNoPromptClick(View.OnClickListener listener) {
		noPromptClick = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tuisong_url);
		((TextView) findViewById(R.id.dialog_update_titlebar_text)).setText(msg);
		View yes = findViewById(R.id.dialog_update_text_yes);
		yes.setOnClickListener(yesClick);
		findViewById(R.id.dialog_update_text_cancel).setOnClickListener(noClick);
		findViewById(R.id.dialog_update_text_noprompt).setOnClickListener(noPromptClick);
		yes.requestFocus();
	}
}
