package teldenex.appstore.web;

import android.content.Context;
import android.view.View;

import com.selmetra.cookie_manager_jar.LoginInfo;

import teldenex.appstore.GameActivity;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UserGameLogined;

/**
 * 抽奖页二维码登录页：像用户中心的登录页一样保存Cookie、取用户信息，再把抽奖页换成登录后的样子
 * （头像、名字、果子币、抽奖次数，焦点到抽奖按钮）。
 */
public class GameWebViewClient extends MyWebViewClient {
	private Context mContext;
	private UserGameLogined views;

	public GameWebViewClient(String backUrl, Context context, UserGameLogined views) {
		// No gift or sign-in URLs or UserLogined views: the base setReturn, which needs them, is
		// replaced below.
		super(backUrl, null, null, context, null);
		this.mContext = context;
		this.views = views;
	}

	@Override
	public void setReturn(LoginInfo info) {
		// No user or uid 0 means the login has not finished; the page stays as it is.
		if (info == null || info.uid == 0) {
			return;
		}
		views.wLoadBeforeLay.setVisibility(View.GONE);
		views.wLoadAfterLay.setVisibility(View.VISIBLE);
		// The other controls stop taking focus so it stays on the draw button.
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
		// Saved so later screens know the user without logging in again.
		LoginInfo.setUid(mContext, String.valueOf(info.uid));
		LoginInfo.setUsername(mContext, info.username);
		LoginInfo.setSelmetra(mContext, info.extcredits4);
		// 登录后下载推荐应用可得果子币
		((GameActivity) mContext).isLoginState = true;
		((GameActivity) mContext).userID = info.uid;
	}
}
