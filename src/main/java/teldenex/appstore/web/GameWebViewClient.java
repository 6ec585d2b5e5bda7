package teldenex.appstore.web;

import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvovex.R;
import com.selmetra.cookie_manager_jar.CookiesControl;
import com.selmetra.cookie_manager_jar.GetUserInfoTask;
import com.selmetra.cookie_manager_jar.IsLoginInterface;
import com.selmetra.cookie_manager_jar.LoginInfo;

import teldenex.appstore.GameActivity;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UserGameLogined;

/**
 * 抽奖页二维码登录页：扫码登录后页面转到backUrl，这时门户已写下登录Cookie。保存Cookie，取用户信息，
 * 把抽奖页换成登录后的样子（头像、名字、果子币、抽奖次数，焦点到抽奖按钮）。
 */
public class GameWebViewClient extends WebViewClient implements IsLoginInterface {
	private String backUrl;
	private Context mContext;
	private UserGameLogined views;

	public GameWebViewClient(String backUrl, Context context, UserGameLogined views) {
		this.backUrl = backUrl;
		this.mContext = context;
		this.views = views;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url != null && url.startsWith(backUrl)) {
			String cookies = CookieManager.getInstance().getCookie(url);
			CookiesControl.writeCookies(cookies, mContext);
			GetUserInfoTask isLogin = new GetUserInfoTask(cookies);
			isLogin.setLoginListener(this);
			isLogin.execute(mContext.getString(R.string.api_url));
		}
	}

	@Override
	public void setReturn(LoginInfo info) {
		if (info == null || info.uid == 0) {
			return;
		}
		views.wLoadBeforeLay.setVisibility(View.GONE);
		views.wLoadAfterLay.setVisibility(View.VISIBLE);
		views.wGuizeImg.setFocusable(false);
		views.wScrollView.setFocusable(false);
		views.wMyGallery.setFocusable(false);
		views.wChoujiangImg.setFocusable(true);
		views.wChoujiangImg.requestFocus();
		views.wNameTxt.setText(Tools.getRealUsername(info.username));
		views.wGuozibiTxt.setText(info.extcredits4);
		views.wCishuTxt.setText(info.num + "次");
		if (info.imgUrl != null && !info.imgUrl.equals("")) {
			BitmapManager.getInstance().loadBitmapNew(info.imgUrl, views.wIconImg,
					(int) MeasureUtil.getWidthSize(178), (int) MeasureUtil.getHeightSize(178));
		}
		LoginInfo.setUid(mContext, String.valueOf(info.uid));
		LoginInfo.setUsername(mContext, info.username);
		LoginInfo.setSelmetra(mContext, info.extcredits4);
		// 登录后下载推荐应用可得果子币
		((GameActivity) mContext).isLoginState = true;
		((GameActivity) mContext).userID = info.uid;
	}
}
