/*
 * Single-button form of MyAlertDialog_Genery. The text goes to the third button, the other two are
 * hidden after the parent builds them, and focus moves to the button that remains. Its action
 * comes from setNoPromptClick.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvovex.R;

/**
 * @Description 通用提示框（一个按钮）：通用提示框只显示第三个按钮
 */
public class MyAlertDialog_Genery_one extends MyAlertDialog_Genery {

	public MyAlertDialog_Genery_one(Context context, String title, String button) {
		super(context, true, title, null, null, button);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.dialog_update_text_yes).setVisibility(View.GONE);
		findViewById(R.id.dialog_update_text_cancel).setVisibility(View.GONE);
		findViewById(R.id.dialog_update_text_noprompt).requestFocus();
	}
}
