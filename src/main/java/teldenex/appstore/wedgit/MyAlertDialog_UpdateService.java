/*
 * Shows a count of updatable apps and one focused button whose click action the caller supplies.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

/**
 * The small notice in the screen's corner: how many installed apps have an update, and a button
 * to the update manager.
 */
public class MyAlertDialog_UpdateService extends Dialog {
	private int number;
	private View.OnClickListener updateClick;

	public MyAlertDialog_UpdateService(Context context, int theme, int number) {
		super(context, theme);
		this.number = number;
	}

	/**
	 * Must be called before the first show: onCreate reads this field once, so a later call leaves
	 * the button unchanged.
	 */
	public void setUpdateClick(View.OnClickListener listener) {
		this.updateClick = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_service);
		TextView numberText = (TextView) findViewById(R.id.dialog_update_service_number);
		// The count sits between two string resources, so a count of 3 reads as the first string,
		// then 3, then the second.
		numberText.setText(getContext().getString(R.string.app_update_num_begin) + number
				+ getContext().getString(R.string.app_update_num_end));
		MeasureUtil.setTextSize(numberText, 28);
		View button = findViewById(R.id.dialog_update_service_button);
		button.setOnClickListener(updateClick);
		button.requestFocus();
	}
}
