package teldenex.appstore.web;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvovex.R;
import com.selmetra.cookie_manager_jar.CookiesControl;
import com.selmetra.cookie_manager_jar.GetUserInfoTask;
import com.selmetra.cookie_manager_jar.IsLoginInterface;
import com.selmetra.cookie_manager_jar.LoginInfo;
import com.selmetra.cookie_manager_jar.excuteTask;
import com.selmetra.cookie_manager_jar.networkInterface;

import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UserLogined;

/**
 * 用户中心二维码登录页：扫码登录后页面转到backUrl，这时门户已写下登录Cookie。保存Cookie，取用户信息，
 * 把界面换成登录后的样子，再取礼品列表和签到状态（返回交给用户中心）。
 */
public class MyWebViewClient extends WebViewClient implements IsLoginInterface {
	private String backUrl;
	private String qiandaoStateUrl;
	private String giftListUrl;
	private Context mContext;
	private UserLogined views;
	private String cookies;

	public MyWebViewClient(String backUrl, String qiandaoStateUrl, String giftListUrl, Context context, UserLogined views) {
		this.backUrl = backUrl;
		this.qiandaoStateUrl = qiandaoStateUrl;
		this.giftListUrl = giftListUrl;
		this.mContext = context;
		this.views = views;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (url != null && url.startsWith(backUrl)) {
			cookies = CookieManager.getInstance().getCookie(url);
			CookiesControl.writeCookies(cookies, mContext);
			GetUserInfoTask userInfoTask = new GetUserInfoTask(cookies);
			userInfoTask.setLoginListener(this);
			userInfoTask.execute(mContext.getString(R.string.api_url));
		}
	}

	@Override
	public void setReturn(LoginInfo info) {
		if (info == null || info.uid == 0) {
			return;
		}
		views.login_re.setVisibility(View.INVISIBLE);
		views.progress.setVisibility(View.INVISIBLE);
		views.logined_re.setVisibility(View.VISIBLE);
		views.tishi_text.setVisibility(View.INVISIBLE);
		views.user_name_text.setText(Tools.getRealUsername(info.username));
		views.selmetra_num_text.setText(info.extcredits4 + "个");
		if (info.imgUrl != null && !info.imgUrl.equals("")) {
			views.picture_img.setImageURI(Uri.parse(info.imgUrl));
		}
		views.exit_btn.setFocusable(true);
		views.qiandao_btn.setNextFocusUpId(views.exit_btn.getId());
		views.shenming_btn.setNextFocusLeftId(views.exit_btn.getId());
		LoginInfo.setUid(mContext, info.uid + "");
		LoginInfo.setUsername(mContext, info.username);
		LoginInfo.setSelmetra(mContext, info.extcredits4);
		views.giftAdapter.notifyDataSetChanged();   //登录后礼品显示兑换按钮

		excuteTask giftTask = new excuteTask(cookies);
		giftTask.setLoginListener((networkInterface) mContext);
		giftTask.execute(giftListUrl);
		excuteTask stateTask = new excuteTask(cookies);
		stateTask.setLoginListener((networkInterface) mContext);
		stateTask.execute(qiandaoStateUrl);
	}
}
