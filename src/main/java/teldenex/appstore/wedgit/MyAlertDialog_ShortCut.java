/*
 * Wraps dialog_shortcut in the dialog style and lets the caller attach a click listener to each of
 * its three buttons.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norvovex.R;

/**
 * Offers the live player's desktop shortcut: yes, no, or do not ask again.
 */
public class MyAlertDialog_ShortCut extends Dialog {

	public MyAlertDialog_ShortCut(Context context) {
		super(context, R.style.dialog);
		// The layout is set here rather than in onCreate so the setters can find the buttons
		// before the dialog is first shown.
		setContentView(R.layout.dialog_shortcut);
	}

	public void setYesClick(View.OnClickListener listener) {
		findViewById(R.id.dialog_shortcut_enter).setOnClickListener(listener);
	}

	public void setNoClick(View.OnClickListener listener) {
		findViewById(R.id.dialog_shortcut_cancel).setOnClickListener(listener);
	}

	public void setNoPromptClick(View.OnClickListener listener) {
		findViewById(R.id.dialog_shortcut_noprompt).setOnClickListener(listener);
	}
}
