/*
 * Shows a prize result: the name and code from the result map fill two text views, the image URL
 * is loaded into the icon, and the share button takes the click listener and the focus.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovex.R;

import java.util.HashMap;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;

/**
 * @Description 中奖：奖品图片、名称和兑奖码，分享按钮
 */
public class MyAlertDialog_GameWin extends Dialog {

	private HashMap<String, Object> result;
	private View.OnClickListener checkClick;

	public MyAlertDialog_GameWin(Context context, int theme) {
		super(context, theme);
	}

	/** 抽奖的返回：praisename 奖品名称，rewardcode 兑奖码，img 奖品图片 */
	public void setResult(HashMap<String, Object> result) {
		this.result = result;
	}

	public void setCheckClickListener(View.OnClickListener listener) {
		checkClick = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// result and the listener are read here in onCreate, so both setters must run before the
		// first show; each of the three keys needs a non-null value, because toString is called on
		// it.
		setContentView(R.layout.dialog_game_win);
		((TextView) findViewById(R.id.dialog_win_name_txt)).setText(result.get("praisename").toString());
		((TextView) findViewById(R.id.dialog_win_code_txt)).setText(result.get("rewardcode").toString());
		// The target size is 200 by 200, converted by MeasureUtil.
		BitmapManager.getInstance().loadBitmap(result.get("img").toString(),
				(ImageView) findViewById(R.id.dialog_win_icon_img),
				(int) MeasureUtil.getWidthSize(200), (int) MeasureUtil.getHeightSize(200));
		View share = findViewById(R.id.dialog_win_share_img);
		share.setOnClickListener(checkClick);
		share.requestFocus();
	}
}
