/*
 * Shows a redemption result: with a URL it loads that page into the web view and shows the card
 * code below it; with a null or empty URL both are hidden and only a fixed message remains.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvovex.R;

/**
 * @Description 兑换成功：虚拟物品显示兑换码页面（二维码）和卡密，实物只显示兑换成功
 */
public class MyAlertDialog_duihuan extends Dialog {

	private String url;
	private String kami;

	public MyAlertDialog_duihuan(Context context, int theme, String url, String kami) {
		super(context, theme);
		this.url = url;
		this.kami = kami;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duihuan_dialog);
		WebView erweima = (WebView) findViewById(R.id.erweima);
		TextView tishi = (TextView) findViewById(R.id.erweima_tishi);
		TextView kamiText = (TextView) findViewById(R.id.kami_text);
		// 没有兑换码：实物，由客服联系发货
		if (url == null || url.equals("")) {
			erweima.setVisibility(View.GONE);
			kamiText.setVisibility(View.GONE);
			tishi.setText(R.string.duihuan_detail);
		} else {
			// Keeps the web view out of the focus order so the remote's keys stay with the dialog.
			erweima.setFocusable(false);
			erweima.loadUrl(url);
			kamiText.setText("卡密：" + kami);
		}
	}
}
