/*
 * Lists prize names and codes in a dialog, binding the list given to setListData to two text views
 * per row.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvovex.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 我的奖品：奖品名称和兑奖码的列表
 */
public class MyAlertDialog_GameHistory extends Dialog {

	/**
	 * Starts empty, so a dialog shown before setListData lists nothing instead of failing.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

	public MyAlertDialog_GameHistory(Context context, int theme) {
		super(context, theme);
	}

	/** 每一项：name 奖品名称，code 兑奖码 */
	public void setListData(ArrayList<HashMap<String, String>> list) {
		listData = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_history);
		ListView listView = (ListView) findViewById(R.id.dialog_history_listview);
		// The list is bound when the dialog is first created, so setListData must come before the
		// first show; a list set afterwards is not seen by this adapter.
		listView.setAdapter(new SimpleAdapter(getContext(), listData, R.layout.item_game_history,
				new String[] { "name", "code" }, new int[] { R.id.history_name_txt, R.id.history_code_txt }));
	}
}
