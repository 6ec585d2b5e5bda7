/*
 * Builds a settings dialog from a list of SettingInfo, filling up to five fixed rows in order. A
 * row with choices shows its current one and cycles through them on left and right, saving the new
 * index at once in the kantvstore preferences under the row's currentName. A row with no choices
 * shows the app's versionName instead and takes no keys. The first row takes focus on create, and
 * dismissing the dialog returns focus to the view passed in.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norvovex.R;

import java.util.List;

import teldenex.appstore.util.SettingInfo;

/**
 * 设置：每一行左右键切换取值，立即写入 kantvstore；最后一行显示版本。
 */
public class MyAlertDialog_Setting extends Dialog {

	/**
	 * ROWS, NAMES and VALUES are parallel: index i of each belongs to the i-th SettingInfo, so
	 * adding a row means adding to all three at the same place.
	 */
	private static final int[] ROWS = { R.id.kaiji_setting_type_re, R.id.startpage_setting_type_re,
			R.id.update_setting_type_re, R.id.install_setting_type_re, R.id.version_setting_type_re };
	private static final int[] NAMES = { R.id.kaiji_text, R.id.startpage_text, R.id.update_text,
			R.id.install_text, R.id.version_text };
	private static final int[] VALUES = { R.id.kaiji_set_text, R.id.startpage_set_text, R.id.update_set_text,
			R.id.install_set_text, R.id.version_set_text };

	private Context mContext;
	private List<SettingInfo> list;
	private View backView;

	public MyAlertDialog_Setting(Context context, int theme, boolean hasLive, List<SettingInfo> list, View v) {
		super(context, theme);
		this.mContext = context;
		this.list = list;
		this.backView = v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog_1);
		for (int i = 0; i < ROWS.length && i < list.size(); i++) {
			final SettingInfo info = list.get(i);
			final TextView value = (TextView) findViewById(VALUES[i]);
			((TextView) findViewById(NAMES[i])).setText(info.setName);
			View row = findViewById(ROWS[i]);
			if (info.itemlist.isEmpty()) {
				try {
					value.setText(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
				} catch (PackageManager.NameNotFoundException e) {
				}
				continue;
			}
			// A stored index out of range, such as 5 for three choices, falls back to the first
			// choice instead of throwing.
			if (info.currentSelect < 0 || info.currentSelect >= info.itemlist.size()) {
				info.currentSelect = 0;
			}
			value.setText(info.itemlist.get(info.currentSelect));
			row.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only left and right are taken; returning false for any other key lets up and
					// down move focus between rows.
					int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
					if (step == 0) {
						return false;
					}
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						int size = info.itemlist.size();
						// Adding size before the modulo keeps the index non-negative: with three
						// choices, left from 0 gives (0 - 1 + 3) % 3 = 2.
						info.currentSelect = (info.currentSelect + step + size) % size;
						value.setText(info.itemlist.get(info.currentSelect));
						SharedPreferences.Editor editor = mContext.getSharedPreferences("kantvstore", Context.MODE_PRIVATE).edit();
						editor.putInt(info.currentName, info.currentSelect);
						editor.commit();
					}
					return true;
				}
			});
		}
		findViewById(ROWS[0]).requestFocus();
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (backView != null) {
					backView.requestFocus();
				}
			}
		});
	}
}
