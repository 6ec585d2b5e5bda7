/*
 * Generic prompt with up to three buttons. The constructor fixes the texts and whether the dialog
 * can be cancelled, the setters store click listeners, and onCreate applies all of them to the
 * layout. Every setter must therefore run before the first show. The yes button gets the initial
 * focus.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvovex.R;

/**
 * @Description 通用提示框：一行提示，三个按钮（是 / 否 / 不再提示）
 */
public class MyAlertDialog_Genery extends Dialog {

	private String title;
	private String yesText;
	private String noText;
	private String noPromptText;
	private View.OnClickListener yesClick;
	private View.OnClickListener noClick;
	private View.OnClickListener noPromptClick;

	public MyAlertDialog_Genery(Context context, boolean cancelable, String title, String yes,
			String no, String noPrompt) {
		super(context, R.style.dialog);
		// Decides whether BACK cancels the dialog.
		setCancelable(cancelable);
		this.title = title;
		this.yesText = yes;
		this.noText = no;
		this.noPromptText = noPrompt;
	}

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
		setContentView(R.layout.dialog_genery);
		((TextView) findViewById(R.id.dialog_update_titlebar_text)).setText(title);
		Button yes = (Button) findViewById(R.id.dialog_update_text_yes);
		yes.setText(yesText);
		// A null listener leaves the button with no click handler.
		yes.setOnClickListener(yesClick);
		Button no = (Button) findViewById(R.id.dialog_update_text_cancel);
		no.setText(noText);
		no.setOnClickListener(noClick);
		Button noPrompt = (Button) findViewById(R.id.dialog_update_text_noprompt);
		noPrompt.setText(noPromptText);
		noPrompt.setOnClickListener(noPromptClick);
		yes.requestFocus();
	}
}
