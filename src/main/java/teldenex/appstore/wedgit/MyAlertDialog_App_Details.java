/*
 * Shows an app's full description and update log in one scrolling dialog; the texts come from the
 * constructor and are set once the layout exists in onCreate.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norvovex.R;

/**
 * @Description 应用详情对话框：完整的简介和更新日志，可滚动，带滚动条
 */
public class MyAlertDialog_App_Details extends Dialog {

	private String details;
	private String updateLog;

	public MyAlertDialog_App_Details(Context context, String details, String updateLog) {
		super(context, R.style.details_dialog);
		this.details = details;
		this.updateLog = updateLog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_app_details);
		((TextView) findViewById(R.id.app_details)).setText(details);
		((TextView) findViewById(R.id.update_details)).setText(updateLog);
		// The scroll view is given its scroll bar and takes focus, so key presses go to it and
		// scroll the text.
		DetailsScrollView scrollView = (DetailsScrollView) findViewById(R.id.dialog_app_details_scrollview);
		scrollView.setScrollBar((DetailsScollBar) findViewById(R.id.dialog_app_details_scrollbar));
		scrollView.requestFocus();
	}
}
