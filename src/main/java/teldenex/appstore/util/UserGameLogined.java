package teldenex.appstore.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import teldenex.appstore.view.MyVGallery;

/**
 * 抽奖页登录后要改变的控件，交给登录页的GameWebViewClient
 */
public class UserGameLogined {
	/**
	 * GameWebViewClient.setReturn uses these without null checks, so every field it touches must
	 * be set before login completes.
	 */
	public RelativeLayout wLoadBeforeLay;
	public RelativeLayout wLoadAfterLay;
	public LinearLayout wBottomLay;
	public ImageView wChoujiangImg;
	public ImageView wGuizeImg;
	public ScrollView wScrollView;
	public MyVGallery wMyGallery;
	public TextView wNameTxt;
	public TextView wGuozibiTxt;
	public TextView wCishuTxt;
	public ImageView wIconImg;
}
