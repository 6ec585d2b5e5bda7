package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvovex.R;

/**
 * @Description 通用提示框（一个按钮）：通用提示框的布局，只显示第三个按钮
 */
public class MyAlertDialog_Genery_one extends Dialog {

	private String title;
	private String buttonText;
	private View.OnClickListener yesClick;
	private View.OnClickListener noClick;
	private View.OnClickListener noPromptClick;

	public MyAlertDialog_Genery_one(Context context, String title, String button) {
		super(context, R.style.dialog);
		this.title = title;
		this.buttonText = button;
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
		yes.setOnClickListener(yesClick);
		yes.setVisibility(View.GONE);
		Button no = (Button) findViewById(R.id.dialog_update_text_cancel);
		no.setOnClickListener(noClick);
		no.setVisibility(View.GONE);
		Button noPrompt = (Button) findViewById(R.id.dialog_update_text_noprompt);
		noPrompt.setText(buttonText);
		noPrompt.setOnClickListener(noPromptClick);
		noPrompt.requestFocus();
	}
}
