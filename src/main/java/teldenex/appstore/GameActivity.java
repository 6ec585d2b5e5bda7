/*
 * Runs a lottery-wheel screen where a user logs in by scanning a QR code and then spends coins on
 * draws. onCreate starts a background thread that fetches a promoted-app list and the wheel's
 * prize images, and those results reach the UI thread as handler messages 11 and 12. Login and
 * network results come back through the setReturn and setNetWorkReturn callbacks. A draw response
 * sets the wheel spinning, and handler message 13 later shows the outcome and re-enables the draw
 * button. A broadcast stores a coin bonus that the next onResume adds to the displayed balance.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmetra.cookie_manager_jar.CookiesControl;
import com.selmetra.cookie_manager_jar.GetUserInfoTask;
import com.selmetra.cookie_manager_jar.IsLoginInterface;
import com.selmetra.cookie_manager_jar.LoginInfo;
import com.selmetra.cookie_manager_jar.NetworkInfo;
import com.selmetra.cookie_manager_jar.excuteTask;
import com.selmetra.cookie_manager_jar.networkInterface;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.Constant;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UserGameLogined;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.GameAboutItem;
import teldenex.appstore.view.GameView;
import teldenex.appstore.view.MyVGallery;
import teldenex.appstore.web.GameWebViewClient;
import teldenex.appstore.wedgit.MyAlertDialog_GameGuize;
import teldenex.appstore.wedgit.MyAlertDialog_GameHistory;
import teldenex.appstore.wedgit.MyAlertDialog_GameShare;
import teldenex.appstore.wedgit.MyAlertDialog_GameWin;
import teldenex.appstore.wedgit.MyToast_Game;
import teldenex.appstore.wedgit.MyToast_Game_NoMoney;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity implements View.OnFocusChangeListener,
		IsLoginInterface, networkInterface {
	/**
	 * Becomes true only in setReturn when the returned uid is nonzero. App-item clicks check it
	 * before opening the detail screen.
	 */
	public boolean isLoginState = false;
	/**
	 * Copied from the login result and passed to DetailActivity as the "uid" extra. It stays 0
	 * until a login succeeds.
	 */
	public int userID = 0;
	private RelativeLayout loadBeforeLay, loadAfterLay;
	private ImageView guizeImg, iconImg, footImg, choujiangImg;
	private WebView qrcodeWeb;
	private TextView nameTxt, cishuTxt, guozibiTxt;
	private Button mineBtn, guizeBtn, shareBtn;
	private LinearLayout bottomLay;
	private ScrollView scrollView;
	private MyVGallery myGallery;
	private GameView gameView;
	/**
	 * Filled by iniStruct on the loader thread and read by AboutAdapter. The gallery only sees new
	 * rows after handler message 11 calls notifyDataSetChanged.
	 */
	List<ApkInfoItem> raletiveList = new ArrayList<ApkInfoItem>();
	/**
	 * Backs myGallery. Each row's index is stored as the view tag so onFocusChange can tell which
	 * app item holds focus.
	 */
	AboutAdapter aboutAdapter = new AboutAdapter();
	private FocusImageView hoverImage;
	private BitmapManager mBitmapManager = BitmapManager.getInstance();
	/**
	 * Ordered by the server's 1-based "unit" value: the entry for unit n sits at index n-1. Handed
	 * to gameView whenever message 12 runs.
	 */
	private ArrayList<HashMap<String, Object>> zhuanpanList = new ArrayList<HashMap<String, Object>>();
	private GetUserInfoTask userInfoTask; // 微信登陆与取得登录用户的各项信息
	public static final String ACTION_ADD_GUOZIBI = "GameActivity.addGold"; // 广播名称
																			// 表示加果子币
	private int addGuozibiValue = 0; // 要加的果子币的数量
	/**
	 * Filled by the type 7 branch of setNetWorkReturn and read by handler case 13 once the spin
	 * finishes. An empty "rewardcode" means no prize.
	 */
	private HashMap<String, Object> drawResult; // 抽奖之后的返回字符串
	/**
	 * Rebuilt from scratch on every type 6 response, so earlier prize lists are not merged in.
	 */
	private ArrayList<HashMap<String, String>> historyList; // 我的奖品字符串

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView because it registers the receiver and starts the
		// loader thread. The loader's handler messages queue up and cannot run until onCreate
		// returns, so every view field is set by then.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choujiang_game);
		initData();
		initView();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message 12 redraws the wheel with whatever images zhuanpanList holds, which matters
		// after returning from the detail screen. Message 10 is sent only when a broadcast left a
		// pending coin increment.
		handler.sendEmptyMessage(12);
		// 下载完成之后 增加果子币的值
		if (addGuozibiValue != 0) {
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * activity销毁事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData. The receiver is registered once per
		// activity instance.
		unregisterReceiver(GameReceiver);
	}

	/**
	 * 平台焦点监听事件
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Any focus gain first hides the hover frame. It reappears only when the focused view is a
		// gallery item, so moving focus to the buttons leaves no highlight.
		if (hasFocus && v != null && hoverImage != null) {
			if (hoverImage.isShown()) {
				hoverImage.setVisibility(View.GONE);
			}

			ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
			// For app items, the frame copies the item's size and is placed in screen coordinates.
			if (v instanceof GameAboutItem) {
				/* 记录焦点的位置 */
				params.width = v.getWidth();
				params.height = v.getHeight();
				// x adds the scroll view's left edge. y adds the scaled 220 top offset and
				// subtracts the scroll position, so a row scrolled up by 100 pixels gets a frame
				// 100 pixels higher.
				float x = v.getX() + scrollView.getX();
				float y = v.getY() + (int) MeasureUtil.getHeightSize(220)
						- scrollView.getScrollY();

				((GameAboutItem) v).setNameScorll(true);

				// The tag is the adapter position set in getView. The loop treats every other
				// gallery child as a GameAboutItem and stops its name scrolling, so only the
				// focused row's name scrolls.
				int pos = (Integer) v.getTag();

				for (int i = 0; i < myGallery.getChildCount(); i++) {
					if (i == pos) {
						continue;
					}
					GameAboutItem aboutItem = (GameAboutItem) myGallery
							.getChildAt(i);
					aboutItem.setNameScorll(false);
				}

				// The small indicator image switches to its "foot" drawable on the last row and
				// back to "head" on every other row.
				if (pos == aboutAdapter.getCount() - 1) {
					footImg.setBackgroundResource(R.drawable.choujiang_apps_foot);
				} else {
					footImg.setBackgroundResource(R.drawable.choujiang_apps_head);
				}
				hoverImage.setImageResource(R.drawable.detail_about_bg);
				hoverImage.setLayoutParams(params);
				hoverImage.setX(x);
				hoverImage.setY(y);
				hoverImage.setBeforeX(x);
				hoverImage.setBeforeY(y);
				hoverImage.setBeforeView(v);
				hoverImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 网络请求回调函数
	 */
	@Override
	public void setNetWorkReturn(NetworkInfo networkInfo) {

		// A null result shows an error dialog and stops, so neither history nor draw handling
		// runs.
		if (networkInfo == null || networkInfo.result == null) {
			UserManagerActivity.showErrWin("网络数据异常!", this);
			return;
		}
		try {
			Tools.showLog("网络数据", networkInfo.result);
			// Type 6 is parsed as a JSON array of prizes, each with praisename and rewardcode. If
			// a row fails to parse, the JSONException skips the dialog entirely.
			if (networkInfo.type == 6) {
				// 如果返回6，说明是点击的我的奖品，要跳出我的奖品的dialog
				historyList = new ArrayList<HashMap<String, String>>();
				// The dialog is sized after show(), because its window attributes are read and
				// overwritten only once it is displayed.
				JSONArray jsonArray = new JSONArray(networkInfo.result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", object.getString("praisename"));
					map.put("code", object.getString("rewardcode"));
					historyList.add(map);
				}
				MyAlertDialog_GameHistory historyDialog = new MyAlertDialog_GameHistory(
						GameActivity.this, R.style.dialog);
				historyDialog.setListData(historyList);
				historyDialog.show();
				WindowManager.LayoutParams lp1 = historyDialog.getWindow()
						.getAttributes();
				lp1.width = (int) MeasureUtil.getWidthSize(635);
				lp1.height = (int) MeasureUtil.getHeightSize(708);
				historyDialog.getWindow().setAttributes(lp1);
			} else if (networkInfo.type == 7) {
				// 如果返回7，说明是点击的抽奖按钮，要先摇奖，在跳出获得的奖励
				JSONObject jsonObject = new JSONObject(networkInfo.result);
				// Type 7 expects one JSON object. Every field is copied into drawResult before
				// unit is checked, so case 13 always sees the latest response.
				drawResult = new HashMap<String, Object>();
				int unit = jsonObject.getInt("unit");
				String extcredits4 = jsonObject.get("extcredits4").toString()
						.trim();
				String num = jsonObject.get("num").toString().trim();
				String rewardcode = jsonObject.get("rewardcode").toString()
						.trim();
				String praisename = jsonObject.get("praisename").toString();
				String img = jsonObject.get("img").toString();
				drawResult.put("unit", unit);
				drawResult.put("extcredits4", extcredits4);
				drawResult.put("num", num);
				drawResult.put("rewardcode", rewardcode);
				drawResult.put("praisename", praisename);
				drawResult.put("img", img);
				// A unit of -1 is the server's "not enough coins" answer. It only shows a toast:
				// the wheel does not spin and the button stays enabled.
				if (unit == -1) {
					MyToast_Game.getToastInstance(this).ToastShow(
							"你的果子币不足哦，快下载应用赚果子币吧！");
				} else {
					// Setting isRunning blocks back/escape in dispatchKeyEvent and app clicks in
					// the adapter while the wheel turns. setPosition gives the wheel the prize
					// slot to stop on.
					gameView.isGame = true;
					gameView.isRunning = true;
					gameView.setPosition(unit);
					gameView.drawGameRun();
					// The draw button stays disabled until handler case 13 re-enables it, which
					// prevents a second draw request during the spin. Coin and count labels take
					// the server's new totals straight away.
					choujiangImg.setEnabled(false);
					choujiangImg
							.setBackgroundResource(R.drawable.choujiang_button_nomal);
					// 摇奖完毕之后，设置果子币的值以及次数的值
					guozibiTxt.setText(extcredits4);
					cishuTxt.setText(new StringBuilder()
							.append(num).append("次").toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 登录
	 */
	@Override
	public void setReturn(LoginInfo info) {
		// Stored login data is wiped before the result is checked. A failed lookup (null info or
		// uid 0) therefore leaves nothing saved and keeps the before-login panel.
		LoginInfo.clearInfo(this);
		// On success the after-login panel is shown and the labels take the account's name, coins
		// and draw count. The avatar loads only for a non-empty image URL.
		if (info != null && info.uid != 0) {
			isLoginState = true;
			userID = info.uid;
			showLoadAfterLay();

			String strName = Tools.getRealUsername(info.username);

			nameTxt.setText(strName);
			guozibiTxt.setText(info.extcredits4);
			cishuTxt.setText(new StringBuilder().append(info.num)
					.append("次").toString());
			if (info.imgUrl != null && !info.imgUrl.equals("")) {
				mBitmapManager
						.loadBitmapNew(
								info.imgUrl,
								iconImg,
								(int) MeasureUtil.getWidthSize(178),
								(int) MeasureUtil
										.getHeightSize(178));
			}
			// The confirmed uid, username and coin value are written back, replacing what
			// clearInfo removed above.
			LoginInfo.setUid(this, String.valueOf(info.uid));
			LoginInfo.setUsername(this, info.username);
			LoginInfo.setSelmetra(this, info.extcredits4);
		}
		// Runs whether or not the login succeeded, so the QR login page is loaded and its
		// WebViewClient attached either way.
		login();
	}

	/**
	 * 抽奖未完成时拦截返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		// Only the key-up of back or escape is intercepted while the wheel runs. Because that
		// event never reaches super, the activity's default back handling does not fire. Returning
		// false reports the event as unhandled.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
				&& gameView.isRunning) {
			MyToast_Game.getToastInstance(this).ToastShow("抽完奖再退出吧!");
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The two requests run one after the other on a single new thread. Network I/O is not
		// allowed on Android's main thread, and getHttpGET blocks until each response is read.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 下载json 加载list的apk
				String url = "http://store.appstore.example/api/v5/interface?mod=promotion&slug=selmetra&channel=" + Constant.CHANNEL;
				// from=1 sends the response to iniStruct (app list), and from=2 below sends it to
				// initZhuanpanStruct (wheel images).
				getHttpGET(url, 1);

				// 下载json 加载图片数据
				String imgUrl = "http://www.portal.example/api/client/rewards.php?ac=rewardlist";
				getHttpGET(imgUrl, 2);
			}
		}).start();

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Listens for ACTION_ADD_GUOZIBI, the bonus broadcast handled by GameReceiver.
		// Unregistered in onDestroy.
		intentFilter.addAction(ACTION_ADD_GUOZIBI);
		// 注册广播 用于下载完之后 增加果子币的值
		registerReceiver(GameReceiver, intentFilter);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Every size and margin below is a design-pixel value scaled by MeasureUtil for the
		// current screen. The before-login and after-login panels get identical boxes so one can
		// replace the other in place.
		loadBeforeLay = (RelativeLayout) findViewById(R.id.choujiang_load_before_lay);
		RelativeLayout.LayoutParams beforeRelativePa = (RelativeLayout.LayoutParams) loadBeforeLay
				.getLayoutParams();
		beforeRelativePa.topMargin = (int) MeasureUtil.getWidthSize(359);
		beforeRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(389);
		beforeRelativePa.width = (int) MeasureUtil.getWidthSize(465);
		beforeRelativePa.height = (int) MeasureUtil.getHeightSize(390);
		loadBeforeLay.setLayoutParams(beforeRelativePa);
		loadBeforeLay.setBackgroundResource(R.drawable.choujiang_center);

		TextView welcomeTxt = (TextView) findViewById(R.id.choujiang_welcome_txt);
		RelativeLayout.LayoutParams welcomeRelativePa = (RelativeLayout.LayoutParams) welcomeTxt
				.getLayoutParams();
		welcomeRelativePa.topMargin = (int) MeasureUtil.getWidthSize(30);
		welcomeRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(35);
		welcomeTxt.setLayoutParams(welcomeRelativePa);
		MeasureUtil.setTextSize(welcomeTxt, 26);
		welcomeTxt.setTextColor(0xFFFFFFFF);
		welcomeTxt.setText("微信扫码登录抽奖啦！");

		qrcodeWeb = (WebView) findViewById(R.id.choujiang_2code_web);
		RelativeLayout.LayoutParams qrcodeRelativePa = (RelativeLayout.LayoutParams) qrcodeWeb
				.getLayoutParams();
		qrcodeRelativePa.topMargin = (int) MeasureUtil.getWidthSize(20);
		qrcodeRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(35);
		qrcodeRelativePa.width = (int) MeasureUtil.getWidthSize(265);
		qrcodeRelativePa.height = (int) MeasureUtil.getHeightSize(265);
		qrcodeWeb.setLayoutParams(qrcodeRelativePa);
		// The QR WebView is made non-focusable so remote-control focus starts on the rules image,
		// which requests focus below.
		qrcodeWeb.clearFocus();
		qrcodeWeb.setFocusable(false);

		guizeImg = (ImageView) findViewById(R.id.choujiang_guize_img);
		RelativeLayout.LayoutParams guizeRelativePa = (RelativeLayout.LayoutParams) guizeImg
				.getLayoutParams();
		guizeRelativePa.topMargin = (int) MeasureUtil.getWidthSize(0);
		guizeRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(15);
		guizeRelativePa.width = (int) MeasureUtil.getWidthSize(125);
		guizeRelativePa.height = (int) MeasureUtil.getHeightSize(300);
		guizeImg.setBackgroundResource(R.drawable.choujiang_guize);
		// Before login the rules image is the only focus target. showLoadAfterLay later takes its
		// focusability away.
		guizeImg.requestFocus();
		guizeImg.setFocusable(true);

		loadAfterLay = (RelativeLayout) findViewById(R.id.choujiang_load_after_lay);
		RelativeLayout.LayoutParams afterRelativePa = (RelativeLayout.LayoutParams) loadAfterLay
				.getLayoutParams();
		afterRelativePa.topMargin = (int) MeasureUtil.getWidthSize(359);
		afterRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(389);
		afterRelativePa.width = (int) MeasureUtil.getWidthSize(465);
		afterRelativePa.height = (int) MeasureUtil.getHeightSize(390);
		loadAfterLay.setLayoutParams(afterRelativePa);
		loadAfterLay.setBackgroundResource(R.drawable.choujiang_center);

		iconImg = (ImageView) findViewById(R.id.choujiang_icon_img);
		RelativeLayout.LayoutParams iconRelativePa = (RelativeLayout.LayoutParams) iconImg
				.getLayoutParams();
		iconRelativePa.topMargin = (int) MeasureUtil.getWidthSize(35);
		iconRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(35);
		iconRelativePa.width = (int) MeasureUtil.getWidthSize(80);
		iconRelativePa.height = (int) MeasureUtil.getHeightSize(80);
		iconImg.setLayoutParams(iconRelativePa);
		iconImg.setBackgroundResource(R.drawable.icon);

		nameTxt = (TextView) findViewById(R.id.choujiang_name_txt);
		RelativeLayout.LayoutParams nameRelativePa = (RelativeLayout.LayoutParams) nameTxt
				.getLayoutParams();
		nameRelativePa.topMargin = (int) MeasureUtil.getWidthSize(10);
		nameTxt.setLayoutParams(nameRelativePa);
		MeasureUtil.setTextSize(nameTxt, 16);
		nameTxt.setTextColor(0xFFFEE5C0);
		nameTxt.setText("逗比公");

		TextView guozibi_nameTxt = (TextView) findViewById(R.id.choujiang_guozibi1_txt);
		RelativeLayout.LayoutParams guozibiNameRelativePa = (RelativeLayout.LayoutParams) guozibi_nameTxt
				.getLayoutParams();
		guozibiNameRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(20);
		guozibi_nameTxt.setLayoutParams(guozibiNameRelativePa);
		MeasureUtil.setTextSize(guozibi_nameTxt, 20);
		guozibi_nameTxt.setTextColor(0xFFFEE5C0);
		guozibi_nameTxt.setText("拥有果子币");

		guozibiTxt = (TextView) findViewById(R.id.choujiang_guozibi2_txt);
		RelativeLayout.LayoutParams guozibiRelativePa = (RelativeLayout.LayoutParams) guozibiTxt
				.getLayoutParams();
		guozibiRelativePa.topMargin = (int) MeasureUtil.getWidthSize(10);
		guozibiTxt.setLayoutParams(guozibiRelativePa);
		MeasureUtil.setTextSize(guozibiTxt, 28);
		guozibiTxt.setTextColor(0xFFFFFFFF);
		guozibiTxt.setText("250");

		TextView cishu_nameTxt = (TextView) findViewById(R.id.choujiang_cishu1_txt);
		RelativeLayout.LayoutParams cishuNameRelativePa = (RelativeLayout.LayoutParams) cishu_nameTxt
				.getLayoutParams();
		cishuNameRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(20);
		cishu_nameTxt.setLayoutParams(cishuNameRelativePa);
		MeasureUtil.setTextSize(cishu_nameTxt, 20);
		cishu_nameTxt.setTextColor(0xFFFEE5C0);
		cishu_nameTxt.setText("抽奖次数");

		cishuTxt = (TextView) findViewById(R.id.choujiang_cishu2_txt);
		RelativeLayout.LayoutParams cishuRelativePa = (RelativeLayout.LayoutParams) cishuTxt
				.getLayoutParams();
		cishuRelativePa.topMargin = (int) MeasureUtil.getWidthSize(10);
		cishuTxt.setLayoutParams(cishuRelativePa);
		MeasureUtil.setTextSize(cishuTxt, 28);
		cishuTxt.setTextColor(0xFFFFFFFF);
		cishuTxt.setText("5次");

		choujiangImg = (ImageView) findViewById(R.id.choujiang_choujiang_img);
		RelativeLayout.LayoutParams choujiangRelativePa = (RelativeLayout.LayoutParams) choujiangImg
				.getLayoutParams();
		choujiangRelativePa.topMargin = (int) MeasureUtil.getWidthSize(10);
		choujiangRelativePa.width = (int) MeasureUtil.getWidthSize(465);
		choujiangRelativePa.height = (int) MeasureUtil.getHeightSize(120);
		choujiangImg.setLayoutParams(choujiangRelativePa);
		choujiangImg.setBackgroundResource(R.drawable.choujiang_click);

		bottomLay = (LinearLayout) findViewById(R.id.choujiang_bottom_lay);
		RelativeLayout.LayoutParams bottomLayRelativePa = (RelativeLayout.LayoutParams) bottomLay
				.getLayoutParams();
		bottomLayRelativePa.leftMargin = (int) MeasureUtil.getWidthSize(10);
		bottomLayRelativePa.rightMargin = (int) MeasureUtil.getWidthSize(10);
		bottomLayRelativePa.height = (int) MeasureUtil.getHeightSize(90);
		bottomLay.setLayoutParams(bottomLayRelativePa);

		guizeBtn = (Button) findViewById(R.id.choujiang_guize2_img);
		guizeBtn.setTextColor(0xFFA04B00);
		MeasureUtil.setTextSize(guizeBtn, 16);
		guizeBtn.setText("活动规则");

		shareBtn = (Button) findViewById(R.id.choujiang_share_img);
		shareBtn.setTextColor(0xFFA04B00);
		MeasureUtil.setTextSize(shareBtn, 16);
		shareBtn.setText("分享活动");

		mineBtn = (Button) findViewById(R.id.choujiang_mine_img);
		mineBtn.setTextColor(0xFFA04B00);
		MeasureUtil.setTextSize(mineBtn, 16);
		mineBtn.setText("我的奖品");

		scrollView = (ScrollView) findViewById(R.id.choujiang_listview);
		RelativeLayout.LayoutParams listviewRelativePa = (RelativeLayout.LayoutParams) scrollView
				.getLayoutParams();
		listviewRelativePa.topMargin = (int) MeasureUtil
				.getWidthSize(220);
		listviewRelativePa.rightMargin = (int) MeasureUtil
				.getWidthSize(175);
		listviewRelativePa.width = (int) MeasureUtil.getWidthSize(440);
		listviewRelativePa.height = (int) MeasureUtil.getHeightSize(700);
		scrollView.setLayoutParams(listviewRelativePa);

		myGallery = (MyVGallery) findViewById(R.id.choujiang_mygallery);
		myGallery.setAdapter(aboutAdapter);

		footImg = (ImageView) findViewById(R.id.choujiang_foot_img);
		RelativeLayout.LayoutParams footRelativePa = (RelativeLayout.LayoutParams) footImg
				.getLayoutParams();
		footRelativePa.topMargin = (int) MeasureUtil.getWidthSize(5);
		footRelativePa.rightMargin = (int) MeasureUtil
				.getWidthSize(382);
		footRelativePa.width = (int) MeasureUtil.getWidthSize(26);
		footRelativePa.height = (int) MeasureUtil.getHeightSize(27);
		footImg.setLayoutParams(footRelativePa);
		footImg.setBackgroundResource(R.drawable.choujiang_apps_head);

		gameView = (GameView) findViewById(R.id.choujiangview);
		RelativeLayout.LayoutParams gameviewRelativePa = (RelativeLayout.LayoutParams) gameView
				.getLayoutParams();
		gameviewRelativePa.width = (int) MeasureUtil.getWidthSize(1500);
		gameviewRelativePa.height = (int) MeasureUtil.getHeightSize(1200);
		gameView.setLayoutParams(gameviewRelativePa);

		// The decoded monkey and selection bitmaps are handed to gameView, which uses them when it
		// draws the wheel.
		Bitmap houziBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.choujiang_houzi);
		gameView.setHouziBitmap(houziBitmap);
		Bitmap selectBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.choujiang_select);
		gameView.setSelectBitmap(selectBitmap);
		// Gives gameView this activity's handler, the same one whose case 13 reads drawResult and
		// re-enables the draw button.
		gameView.setHandler(handler);

		/* 焦点框的获取 */
		hoverImage = (FocusImageView) findViewById(R.id.choujiang_item_hover);
		// Explicit focus links let D-pad navigation move from the draw button down to the bottom
		// buttons and right into the app list, and back up to the draw button.
		choujiangImg.setNextFocusDownId(guizeBtn.getId());
		choujiangImg.setNextFocusRightId(myGallery.getId());
		guizeBtn.setNextFocusUpId(choujiangImg.getId());
		shareBtn.setNextFocusUpId(choujiangImg.getId());
		mineBtn.setNextFocusUpId(choujiangImg.getId());

		/* 登录 */
		String cookies = CookiesControl.readCookiesBySp(GameActivity.this);
		/* 初始化 */
		userInfoTask = new GetUserInfoTask(cookies);
		// The task looks up the user from saved cookies against api_url and reports to setReturn,
		// which also triggers login().
		userInfoTask.setLoginListener(this);
		userInfoTask.execute(getString(R.string.api_url));
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		// The rules image (before login) and the rules button (after login) open the same dialog,
		// sized after show() so the new window attributes stick.
		guizeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAlertDialog_GameGuize guizeDialog = new MyAlertDialog_GameGuize(
						GameActivity.this, R.style.dialog);
				guizeDialog.show();
				WindowManager.LayoutParams lp1 = guizeDialog.getWindow()
						.getAttributes();
				lp1.width = (int) MeasureUtil.getWidthSize(775);
				lp1.height = (int) MeasureUtil.getHeightSize(919);
				guizeDialog.getWindow().setAttributes(lp1);
			}
		});

		choujiangImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each draw click builds a new task with the current saved cookies. The response
				// is handled in setNetWorkReturn, whose type 7 branch parses a draw result.
				String cookies = CookiesControl.readCookiesBySp(GameActivity.this);
				excuteTask choujiangTask = new excuteTask(cookies);
				choujiangTask.setLoginListener(GameActivity.this);
				choujiangTask.execute("http://www.portal.example/api/client/rewards.php?ac=go");
			}
		});

		guizeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAlertDialog_GameGuize guizeDialog = new MyAlertDialog_GameGuize(
						GameActivity.this, R.style.dialog);
				guizeDialog.show();
				WindowManager.LayoutParams lp1 = guizeDialog.getWindow()
						.getAttributes();
				lp1.width = (int) MeasureUtil.getWidthSize(775);
				lp1.height = (int) MeasureUtil.getHeightSize(919);
				guizeDialog.getWindow().setAttributes(lp1);
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyAlertDialog_GameShare shareDialog = new MyAlertDialog_GameShare(
						GameActivity.this, R.style.dialog);
				// The share dialog's confirm button only dismisses it.
				shareDialog.setCheckClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
				shareDialog.show();
				WindowManager.LayoutParams lp1 = shareDialog.getWindow()
						.getAttributes();
				lp1.width = (int) MeasureUtil.getWidthSize(486);
				lp1.height = (int) MeasureUtil.getHeightSize(677);
				shareDialog.getWindow().setAttributes(lp1);
			}
		});

		mineBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests the user's prize history with the saved cookies. setNetWorkReturn
				// handles the reply in its type 6 branch.
				String cookies = CookiesControl.readCookiesBySp(GameActivity.this);
				excuteTask historyTask = new excuteTask(cookies);
				historyTask.setLoginListener(GameActivity.this);
				historyTask.execute("http://www.portal.example/api/client/rewards.php?ac=urewards");
			}
		});

		// These views share onFocusChange, which hides the hover frame when any of them gains
		// focus.
		guizeImg.setOnFocusChangeListener(this);
		choujiangImg.setOnFocusChangeListener(this);
		guizeImg.setOnFocusChangeListener(this);
		shareBtn.setOnFocusChangeListener(this);
		mineBtn.setOnFocusChangeListener(this);

	}

	public void showLoadAfterLay() {
		// Swaps the login panel for the account panel once a login is confirmed.
		loadBeforeLay.setVisibility(View.GONE);
		loadAfterLay.setVisibility(View.VISIBLE);

		loadBeforeLay.clearFocus();
		loadAfterLay.requestFocus();
		bottomLay.requestFocus();

		// Focus is moved to the draw button. The rules image, scroll view and gallery lose
		// focusability, so they cannot take focus here.
		choujiangImg.requestFocus();
		choujiangImg.setFocusable(true);
		guizeImg.clearFocus();
		guizeImg.setFocusable(false);
		scrollView.clearFocus();
		scrollView.setFocusable(false);
		myGallery.clearFocus();
		myGallery.setFocusable(false);

		// Focus is requested again after all focusability changes, so the draw button ends up
		// focused.
		choujiangImg.requestFocus();
	}

	/**
	 * Adapts raletiveList for myGallery. Each row is a GameAboutItem tagged with its position,
	 * sharing the activity's focus listener and handling clicks and edge-key blocking.
	 */
	public class AboutAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return raletiveList.size();
		}

		/**
		 * Returns the position itself, not the ApkInfoItem. Click handlers read raletiveList by
		 * position directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills a row from raletiveList: the icon loads only for a non-empty URL at 80×80 scaled
		 * pixels, then name and download count are set.
		 */
		public void initView(View convertView, int pos) {
			if (convertView != null) {
				GameAboutItem item = (GameAboutItem) convertView;
				if (raletiveList.get(pos).getIconUrl() != null
						&& !raletiveList.get(pos).getIconUrl().equals("")) {
					mBitmapManager.loadBitmap(raletiveList.get(pos)
							.getIconUrl(), item.getIconImg(),
							(int) MeasureUtil.getWidthSize(80),
							(int) MeasureUtil.getHeightSize(80));
				}
				item.setNameText(raletiveList.get(pos).getName());
				item.setGoldText(raletiveList.get(pos).getDown_num());
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A null convertView is inflated fresh. Existing rows get their background, data,
			// margins and listeners applied again.
			if (convertView == null) {
				convertView = LayoutInflater.from(GameActivity.this).inflate(
						R.layout.item_game_about, parent);
			}
			convertView.setBackgroundResource(R.drawable.about_bg_icon);

			initView(convertView, position);

			// Negative top margins make rows overlap: the first row moves up by the scaled 30,
			// every later row by the scaled 40.
			LinearLayout.LayoutParams convertViewPa = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (position != 0) {
				convertViewPa.topMargin = -(int) MeasureUtil
						.getHeightSize(40);
			} else {
				convertViewPa.topMargin = -(int) MeasureUtil
						.getHeightSize(30);
			}
			convertView.setLayoutParams(convertViewPa);
			// The position tag is what onFocusChange casts to Integer to find the focused row.
			convertView.setTag(position);
			convertView.setOnFocusChangeListener(GameActivity.this);
			// A click opens DetailActivity only when logged in and the wheel is idle. Otherwise a
			// toast explains why.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isLoginState) {
						if (gameView.isRunning) {
							MyToast_Game.getToastInstance(GameActivity.this)
									.ToastShow("抽完奖再下载应用吧!");
							return;
						}

						// DetailActivity gets the item's detail URL, package name, this screen's
						// tag and the user id.
						Intent intent = new Intent(GameActivity.this,
								DetailActivity.class);
						intent.putExtra("url", raletiveList.get(position)
								.getUrl());
						intent.putExtra("pkg", raletiveList.get(position)
								.getPackageName());
						intent.putExtra("fromTag", "GameActivity");
						intent.putExtra("uid", userID);
						startActivity(intent);
					} else {
						MyToast_Game
								.getToastInstance(GameActivity.this)
								.ToastShow("扫码登录后，下载应用可以获取果子币哦！");
					}
				}
			});

			// The first row swallows D-pad up and the last row swallows D-pad down, so focus
			// cannot leave the list vertically.
			if (position == 0) {
				convertView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						/* 第一项向上 */
						if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							return true;
						} else {
							return false;
						}
					}
				});
			} else if (position == getCount() - 1) {
				// With a single row, the position 0 branch is taken, so down is not blocked for
				// that row.
				convertView.setOnKeyListener(new View.OnKeyListener() {
					/* 最后一项向下 */
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							return true;
						} else {
							return false;
						}
					}
				});
			}

			// Rows are made focusable so D-pad navigation and onFocusChange reach them.
			convertView.setFocusable(true);
			return convertView;
		}
	}

	/**
	 * Blocking GET that reads the whole body, then hands it to a parser chosen by from. It has to
	 * run on a background thread, as initData does.
	 */
	public void getHttpGET(String url, int from) {
		if (url == null || url.equals("")) {
			return;
		}
		// Lines are joined without separators. After an exception the result holds whatever was
		// read, possibly "", and an empty result makes both parsers return before sending any
		// handler message.
		String result = "";
		URLConnection connection = null;
		BufferedReader in = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 建立实际的连接
			connection.connect();
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输入流
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		// Parsing happens on the calling thread. The parsers touch the UI only through handler
		// messages.
		if (from == 1) {
			iniStruct(result);
		} else if (from == 2) {
			initZhuanpanStruct(result);
		}
	}

	/**
	 * Parses {"items":[...]} into ApkInfoItem rows appended to raletiveList. Fields are read
	 * through Tools.getJsonString and getJsonInt by their JSON keys.
	 */
	public void iniStruct(String data) {

		if (data == null || data.equals("")) {
			return;
		}

		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(data);
			// A parse error keeps rows added before it and still falls through to message 11, so
			// the gallery refreshes with a partial list.
			JSONArray typeArr = jsonobject.getJSONArray("items");
			for (int i = 0; i < typeArr.length(); i++) {
				ApkInfoItem tempApk = new ApkInfoItem();
				tempApk.setName(Tools.getJsonString("name",
						(JSONObject) typeArr.get(i)));
				tempApk.setPackageName(Tools.getJsonString("package",
						(JSONObject) typeArr.get(i)));
				tempApk.setUrl(Tools.getJsonString("apk_detail",
						(JSONObject) typeArr.get(i)));
				tempApk.setDown_num(Tools.getJsonString("selmetra_num",
						(JSONObject) typeArr.get(i)));
				tempApk.setApkid(Tools.getJsonInt("id",
						(JSONObject) typeArr.get(i)));
				tempApk.setIconUrl(Tools.getJsonString("icon",
						(JSONObject) typeArr.get(i)));

				raletiveList.add(tempApk);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Posts to the main-thread handler so notifyDataSetChanged runs on the UI thread, not the
		// loader thread.
		handler.sendEmptyMessage(11);
	}

	// 初始化转盘接口联网获得的数据配置图片数据
	public void initZhuanpanStruct(String data) {

		// Expects a JSON array of {img, unit} objects and builds zhuanpanList from them.
		if (data == null || data.equals("")) {
			return;
		}

		JSONArray typeArr;
		try {
			typeArr = new JSONArray(data);
			for (int i = 0; i < typeArr.length(); i++) {
				HashMap<String, Object> zhuanpanInfo = new HashMap<String, Object>();
				String imgUrl = Tools.getJsonString("img",
						(JSONObject) typeArr.get(i));
				int unit = Tools.getJsonInt("unit", (JSONObject) typeArr.get(i));
				// Only units from 1 to size+1 are accepted, so each insert index is valid.
				// Example: with an empty list, unit 1 goes to index 0; a unit 3 entry arriving
				// then is skipped.
				if (unit < 1 || unit > zhuanpanList.size() + 1) {
					continue;
				}

				// The image is fetched as a bitmap right here on the loader thread, before it is
				// stored with its unit.
				Bitmap bitmap = BitmapManager.getInstance().getLoadBitmap(
						this, imgUrl);
				zhuanpanInfo.put("imgbitmap", bitmap);
				zhuanpanInfo.put("unit", unit);
				// add(index, ...) shifts later entries. Entries that arrive out of order can
				// therefore end up at positions other than unit-1.
				zhuanpanList.add(unit - 1, zhuanpanInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Message 12 passes the finished list to gameView and redraws the wheel on the UI thread.
		handler.sendEmptyMessage(12);
	}

	/**
	 * Turns on JavaScript and cookies for the QR page, clears history, cache and all WebView
	 * cookies, then loads login_url with a fresh session.
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public void login() {
		qrcodeWeb.getSettings().setBuiltInZoomControls(true);
		qrcodeWeb.getSettings().setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		qrcodeWeb.setInitialScale((int) MeasureUtil.getHeightSize(105));
		qrcodeWeb.clearHistory();
		qrcodeWeb.clearCache(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		qrcodeWeb.loadUrl(getResources().getString(R.string.login_url));
		String backStr = getString(R.string.back_url);

		// Collects the views the WebViewClient needs, so it can update the panels, labels and
		// avatar itself once login completes at back_url.
		UserGameLogined loginViews = new UserGameLogined();
		loginViews.wLoadBeforeLay = loadBeforeLay;
		loginViews.wLoadAfterLay = loadAfterLay;
		loginViews.wBottomLay = bottomLay;
		loginViews.wChoujiangImg = choujiangImg;
		loginViews.wGuizeImg = guizeImg;
		loginViews.wScrollView = scrollView;
		loginViews.wMyGallery = myGallery;
		loginViews.wNameTxt = nameTxt;
		loginViews.wGuozibiTxt = guozibiTxt;
		loginViews.wCishuTxt = cishuTxt;
		loginViews.wIconImg = iconImg;
		// Every call attaches a new GameWebViewClient carrying the current view references.
		qrcodeWeb.setWebViewClient(new GameWebViewClient(backStr, this,
				loginViews));
	}

	/**
	 * Logs out by wiping stored login data, the saved cookie string and WebView cookies, then
	 * reloads the QR login page.
	 */
	public void back() {
		// 清除信息
		LoginInfo.clearInfo(this);
		CookiesControl.writeCookies("", this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		login();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so all cases run on
	 * the UI thread. The cases are: 10 adds the pending bonus, 11 refreshes the app list, 12
	 * redraws the wheel, 13 reports a finished draw.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// 从下载列表跳到转盘界面 增加果子币的值
				int oldGuozibi = Integer.valueOf(guozibiTxt.getText()
						.toString());
				// The coin label must hold a plain integer. With "250" shown and a pending 20, the
				// label becomes "270" and the pending value resets to 0.
				oldGuozibi = oldGuozibi + addGuozibiValue;
				guozibiTxt.setText(new StringBuilder().append(oldGuozibi)
						.toString());
				addGuozibiValue = 0;
				break;
			case 11:
				aboutAdapter.notifyDataSetChanged();
				break;
			case 12:
				gameView.setGameBitmaps(zhuanpanList);
				gameView.drawGameView();
				break;
			case 13:
				// 抽奖
				if (drawResult != null) {
					// 表示没中奖
					if (drawResult.get("rewardcode").toString().trim()
							.equals("")) {
						// An empty rewardcode means no prize and shows the encouragement toast.
						// Anything else opens the win dialog, whose confirm button opens the share
						// dialog.
						MyToast_Game_NoMoney.getToastInstance(GameActivity.this)
								.ToastNoMoneyShow("还差一点点就能抽到奖品啦，继续加油哦！");
					} else {// 中奖了
						MyAlertDialog_GameWin winDialog = new MyAlertDialog_GameWin(
								GameActivity.this, R.style.dialog);
						winDialog.setResult(drawResult);
						winDialog
								.setCheckClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										final MyAlertDialog_GameShare shareDialog = new MyAlertDialog_GameShare(
												GameActivity.this,
												R.style.dialog);
										shareDialog
												.setCheckClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														shareDialog.dismiss();
													}
												});
										shareDialog.show();
										WindowManager.LayoutParams lp1 = shareDialog
												.getWindow().getAttributes();
										lp1.width = (int) MeasureUtil
												.getWidthSize(486);
										lp1.height = (int) MeasureUtil
												.getHeightSize(677);
										shareDialog.getWindow()
												.setAttributes(lp1);
									}
								});
						winDialog.show();
						WindowManager.LayoutParams lp1 = winDialog.getWindow()
								.getAttributes();
						lp1.width = (int) MeasureUtil.getWidthSize(737);
						lp1.height = (int) MeasureUtil.getHeightSize(843);
						winDialog.getWindow().setAttributes(lp1);
					}
					// Only runs when drawResult exists, restoring the draw button that the type 7
					// branch disabled.
					choujiangImg.setEnabled(true);
					choujiangImg
							.setBackgroundResource(R.drawable.choujiang_click);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 广播 用于完成下载后 增加果子币的值
	 */
	private BroadcastReceiver GameReceiver = new BroadcastReceiver() {
		// Shows the broadcast's "msg" text and stores "incr" (0 if absent). The next onResume adds
		// it to the balance. A second broadcast before that replaces the first amount instead of
		// adding to it.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_ADD_GUOZIBI)) {
				String msg = intent.getStringExtra("msg");
				MyToast_Game.getToastInstance(GameActivity.this).ToastShow(msg);
				addGuozibiValue = intent.getIntExtra("incr", 0);
			}
		}
	};

}
