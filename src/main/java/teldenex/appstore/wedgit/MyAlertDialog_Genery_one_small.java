/*
 * Small one-button prompt: the title and button text from the constructor and the listener from
 * setNoClick are applied in onCreate, so setNoClick must be called before the first show.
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
 * @Description 小提示框：一行提示，一个关闭按钮
 */
public class MyAlertDialog_Genery_one_small extends Dialog {

	private String title;
	private String buttonText;
	private View.OnClickListener noClick;

	public MyAlertDialog_Genery_one_small(Context context, String title, String button) {
		super(context, R.style.dialog);
		this.title = title;
		this.buttonText = button;
	}

	public void setNoClick(View.OnClickListener listener) {
		noClick = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_genery_small);
		((TextView) findViewById(R.id.dialog_update_titlebar_text)).setText(title);
		Button no = (Button) findViewById(R.id.dialog_update_text_cancel);
		no.setText(buttonText);
		no.setOnClickListener(noClick);
		// The only button takes focus, so the OK key reaches it without moving focus first.
		no.requestFocus();
	}
}
