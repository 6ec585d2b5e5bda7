/*
 * Shows the user's account page: a QR-code login web page or, once logged in, the user's name,
 * avatar, coin balance, a sign-in button and a horizontal gallery of gifts to exchange. onCreate
 * sizes the views, then starts a user-info request and a default gift-list request. setReturn
 * takes the user info and either shows the logged-in panel and fetches the gift list and sign-in
 * state, or loads the login page. setNetWorkReturn handles the other network results by their
 * type, updating the sign-in button, finishing an exchange or rebuilding giftList. giftList and
 * the static giftAdapter are shared state, and each gift tile's tag is its list index, which the
 * click and focus handlers use to find its gift.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.cookie_manager_jar.CookiesControl;
import com.selmetra.cookie_manager_jar.GetUserInfoTask;
import com.selmetra.cookie_manager_jar.IsLoginInterface;
import com.selmetra.cookie_manager_jar.LoginInfo;
import com.selmetra.cookie_manager_jar.NetworkInfo;
import com.selmetra.cookie_manager_jar.excuteTask;
import com.selmetra.cookie_manager_jar.networkInterface;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.GiftInfo;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UserLogined;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.GiftItemView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MyGallery;
import teldenex.appstore.web.MyWebViewClient;
import teldenex.appstore.wedgit.MyAlertDialog_Genery_one;
import teldenex.appstore.wedgit.MyAlertDialog_Genery_one_small;
import teldenex.appstore.wedgit.MyAlertDialog_Shenming;
import teldenex.appstore.wedgit.MyAlertDialog_duihuan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static teldenex.appstore.util.MeasureUtil.getHeightSize;
import static teldenex.appstore.util.MeasureUtil.getScreenHeight;
import static teldenex.appstore.util.MeasureUtil.getScreenWidth;
import static teldenex.appstore.util.MeasureUtil.getWidthSize;
import static teldenex.appstore.util.Tools.getJsonInt;
import static teldenex.appstore.util.Tools.getJsonString;
import static teldenex.appstore.util.Tools.getRealUsername;
import static teldenex.appstore.util.Tools.isNumeric;
import static teldenex.appstore.util.Tools.showLog;

/**
 * Acts as the listener for its own tasks (user info and generic network results), for button and
 * tile focus, and for button clicks, so all request results and user input come back to this one
 * activity.
 */
public class UserManagerActivity extends Activity implements IsLoginInterface, OnFocusChangeListener, OnClickListener, networkInterface {
	private Context mContext = null;
	private WebView webview = null;
	private LoadTextView tishi_textview = null;
	/**
	 * The list the gallery shows; it is cleared and refilled in place by setNetWorkReturn for both
	 * the default and the logged-in gift lists, and the adapter holds this same list object.
	 */
	public List<GiftInfo> giftList;
	private LoadRelativeLayout leftRelative;
	private LoadRelativeLayout rightRelative;
	private LoadTextView getPerentsText;
	private LoadTextView exitBtn;
	private LoadTextView qiandao_btn;
	private LoadTextView shenming_btn;
	private LoadTextView joinText;
	private LoadTextView joinDetailText1;
	private LoadTextView joinDetailText2;
	private MyGallery myGallery;
	private LoadRelativeLayout user_login_type_re;
	private LoadRelativeLayout user_logined_type_re;
	private SimpleDraweeView picture_img;
	private LoadTextView user_name_text;
	private LoadTextView selmetra_num_text;
	private LoadTextView selmetra_front_text;
	private LoadTextView selmetra_tear_text;
	private LoadTextView qiandao_tishi_text;
	private LoadTextView login_tishi_text;
	private HorizontalScrollView scrollView;
	private FocusImageView hoverImage;
	private BitmapManager mBitmapManager;
	private ProgressBar progress;
	
	/**
	 * Each task field is overwritten with a fresh task for every request, so a field only refers
	 * to the most recently started request of its kind.
	 */
	GetUserInfoTask userInfoTask;
	excuteTask defaultGiftListTask;
	excuteTask networkTask;
	excuteTask duihuanTask;
	
	/**
	 * Endpoint URLs read from string resources in iniDatas; they are empty until then, so no
	 * request may start before iniDatas runs.
	 */
	private String loginStr = "";
	private String backStr = "";
	private String apiStr = "";
	private String qiandaoStr = "";
	private String qiandaoStateStr = "";
	private String gift_list_url = "";
	/**
	 * Base URL for an exchange request, already URL-decoded; a gift's tid is appended to it when
	 * the user exchanges a physical gift.
	 */
	private String duihuanStr = "";
	private String default_giftlist_url = "";
	private String giftImgUrl = "";
	private String virtualcode_url = "";
	
	private MyAlertDialog_duihuan duihuanDialog;
	private MyAlertDialog_Shenming shenmingDialog;
	/**
	 * 分割线
	 */
	private ImageView imgLine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		mContext = this;
		iniViews();
		iniDatas();
	}
	/**
	 * Finds the views and scales their sizes, margins and text sizes through MeasureUtil so the
	 * layout adapts to the screen; it must run before iniDatas, which attaches listeners and an
	 * adapter to these views.
	 */
	public void iniViews(){
		RelativeLayout re = (RelativeLayout) findViewById(R.id.activity_user_manager_bg);
		re.setBackgroundResource(R.drawable.user_manager_bg);
		leftRelative = (LoadRelativeLayout) findViewById(R.id.user_left_type_re);
		RelativeLayout.LayoutParams leftRelativePa = (android.widget.RelativeLayout.LayoutParams) leftRelative.getLayoutParams();
		leftRelativePa.width = (int)getWidthSize(300);
		leftRelative.setLayoutParams(leftRelativePa);
		//二维码
		webview = (WebView) findViewById(R.id.login_web);
		RelativeLayout.LayoutParams erweiPa = (android.widget.RelativeLayout.LayoutParams) webview.getLayoutParams();
		erweiPa.width = (int)getWidthSize(260);
		erweiPa.height = (int)MeasureUtil.getHeightSize(260);
		webview.setLayoutParams(erweiPa);
		// The login web page is shown but kept out of the focus order, so focus moves only among
		// the buttons and gift tiles.
		webview.setFocusable(false);
		
		qiandao_btn = (LoadTextView) findViewById(R.id.qiandao_btn);
		qiandao_btn.setTextColor(Color.WHITE);
		MeasureUtil.setTextSize(qiandao_btn,25);
		//横线
		imgLine = (ImageView) findViewById(R.id.user_manager_midline);
		RelativeLayout.LayoutParams imgLinePa = (android.widget.RelativeLayout.LayoutParams) imgLine.getLayoutParams();
		imgLinePa.topMargin = (int)getHeightSize(256);
		imgLine.setLayoutParams(imgLinePa);
		
		joinText = (LoadTextView) findViewById(R.id.join_text);
		RelativeLayout.LayoutParams joinTextPa = (android.widget.RelativeLayout.LayoutParams) joinText.getLayoutParams();
		joinTextPa.leftMargin = (int)getWidthSize(29);
		joinText.setLayoutParams(joinTextPa);
		
		joinDetailText1 = (LoadTextView) findViewById(R.id.join_detail_text1);
		joinDetailText2 = (LoadTextView) findViewById(R.id.join_detail_text2);
		RelativeLayout.LayoutParams joinDetailText1Pa = (android.widget.RelativeLayout.LayoutParams) joinDetailText1.getLayoutParams();
		joinDetailText1Pa.topMargin = (int)getHeightSize(44);
		joinDetailText1Pa.leftMargin = (int)getWidthSize(29);
		joinDetailText1.setLayoutParams(joinDetailText1Pa);
		MeasureUtil.setTextSize(joinDetailText1,23);
		MeasureUtil.setTextSize(joinDetailText2,23);
		RelativeLayout.LayoutParams joinDetailText2Pa = (android.widget.RelativeLayout.LayoutParams) joinDetailText2.getLayoutParams();
		joinDetailText2Pa.topMargin = (int)getHeightSize(10);
		joinDetailText2Pa.leftMargin = (int)getWidthSize(29);

		shenming_btn = (LoadTextView) findViewById(R.id.shenming_btn);
		RelativeLayout.LayoutParams shenming_btnPa = (android.widget.RelativeLayout.LayoutParams) shenming_btn.getLayoutParams();
		shenming_btnPa.width = (int)getWidthSize(200);
		shenming_btnPa.height = (int)getHeightSize(100);
		shenming_btn.setLayoutParams(shenming_btnPa);
		MeasureUtil.setTextSize(shenming_btn,18);
		
		getPerentsText = (LoadTextView) findViewById(R.id.get_perents_text);
		RelativeLayout.LayoutParams getPerentsTextPa = (android.widget.RelativeLayout.LayoutParams) getPerentsText.getLayoutParams();
		getPerentsTextPa.leftMargin = (int)getWidthSize(29);
		getPerentsText.setLayoutParams(getPerentsTextPa);
		
		scrollView = (HorizontalScrollView) findViewById(R.id.user_gift_scollview);
		myGallery= (MyGallery) findViewById(R.id.user_gift_mygallery);
		RelativeLayout.LayoutParams scrollViewPa = (android.widget.RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		scrollViewPa.rightMargin = (int) getWidthSize(50);
		// This top margin is a raw 20 pixels, not passed through the scaling helpers like the
		// other margins.
		scrollViewPa.topMargin = 20;
		// The gallery's scaled left margin of 570 is the same offset onFocusChange adds to a
		// tile's x to place the hover image in screen coordinates.
		scrollViewPa.leftMargin = (int) getWidthSize(570);
		scrollViewPa.bottomMargin = (int) getHeightSize(50);
		scrollView.setLayoutParams(scrollViewPa);
		
		login_tishi_text = (LoadTextView) findViewById(R.id.login_tishi_text);
		qiandao_tishi_text = (LoadTextView) findViewById(R.id.qiandao_tishi_text);
		MeasureUtil.setTextSize(login_tishi_text,17);
		MeasureUtil.setTextSize(qiandao_tishi_text,17);
		user_login_type_re = (LoadRelativeLayout) findViewById(R.id.user_login_type_re);
		user_logined_type_re = (LoadRelativeLayout) findViewById(R.id.user_logined_type_re);
		picture_img = (SimpleDraweeView) findViewById(R.id.picture_img);
		RelativeLayout.LayoutParams picture_imgPa = (android.widget.RelativeLayout.LayoutParams) picture_img.getLayoutParams();
		picture_imgPa.width=(int) getWidthSize(178);
		picture_imgPa.height=(int) getHeightSize(178);
		picture_img.setLayoutParams(picture_imgPa);
		user_name_text = (LoadTextView) findViewById(R.id.user_name_text);
		RelativeLayout.LayoutParams user_name_textPa = (android.widget.RelativeLayout.LayoutParams) user_name_text.getLayoutParams();
		user_name_textPa.topMargin=(int)getHeightSize(20);
		user_name_text.setLayoutParams(user_name_textPa);
		MeasureUtil.setTextSize(user_name_text,21);
		exitBtn = (LoadTextView) findViewById(R.id.user_manager_exit);
		RelativeLayout.LayoutParams exitBtnPa = (android.widget.RelativeLayout.LayoutParams) exitBtn.getLayoutParams();
		exitBtnPa.height=(int)getHeightSize(120);
		exitBtn.setLayoutParams(exitBtnPa);
		MeasureUtil.setTextSize(exitBtn,18);
		selmetra_front_text= (LoadTextView) findViewById(R.id.selmetra_front_text);
		RelativeLayout.LayoutParams selmetra_front_textPa = (android.widget.RelativeLayout.LayoutParams) selmetra_front_text.getLayoutParams();
		selmetra_front_textPa.topMargin=(int)getHeightSize(15);
		selmetra_front_text.setLayoutParams(selmetra_front_textPa);
		MeasureUtil.setTextSize(selmetra_front_text,18);
		selmetra_tear_text= (LoadTextView) findViewById(R.id.selmetra_tear_text);
		RelativeLayout.LayoutParams selmetra_tear_textPa = (android.widget.RelativeLayout.LayoutParams) selmetra_tear_text.getLayoutParams();
		selmetra_tear_textPa.topMargin=(int)getHeightSize(15);
		selmetra_tear_text.setLayoutParams(selmetra_tear_textPa);
		MeasureUtil.setTextSize(selmetra_tear_text,18);
		selmetra_num_text = (LoadTextView) findViewById(R.id.selmetra_num_text);
		MeasureUtil.setTextSize(selmetra_num_text,25);
		hoverImage = (FocusImageView)findViewById(R.id.user_item_hover);
		
		//进度框
		progress = (ProgressBar) findViewById(R.id.progress);
		RelativeLayout.LayoutParams progressPa=(android.widget.RelativeLayout.LayoutParams) progress.getLayoutParams();
		progressPa.width = (int) getWidthSize(100);
		progressPa.height = (int) getHeightSize(100);
		progressPa.topMargin = (int)getHeightSize(80);
		progress.setLayoutParams(progressPa);
	}
	/**
	 * Reads all endpoint URLs, binds the gift adapter and listeners, then starts the user-info
	 * request, whose result arrives in setReturn, and the default gift-list request.
	 */
	public void iniDatas(){
		mBitmapManager = BitmapManager.getInstance();
		loginStr = mContext.getString(R.string.login_url);
		backStr = mContext.getString(R.string.back_url);
		apiStr = mContext.getString(R.string.api_url);
		qiandaoStr = mContext.getString(R.string.qiandao_url);
		qiandaoStateStr = mContext.getString(R.string.qiandao_state_url);
		default_giftlist_url = mContext.getString(R.string.default_giftlist_url);
		String string = mContext.getString(R.string.duihuan_url);
		// The exchange URL is stored URL-encoded in resources and decoded once here; UTF-8 is a
		// standard charset, so the catch does not run in practice and duihuanStr then stays empty.
		try {
			 duihuanStr = URLDecoder.decode(string,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		gift_list_url = mContext.getString(R.string.gift_list_url);
		giftImgUrl = mContext.getString(R.string.img_url);
		virtualcode_url = mContext.getString(R.string.virtualcode_url);
		giftList = new ArrayList<GiftInfo>();
		giftAdapter = new MyAdapter(giftList);
		myGallery.setAdapter(giftAdapter);
		qiandao_btn.setOnFocusChangeListener(this);
		shenming_btn.setOnFocusChangeListener(this);
		qiandao_btn.setOnClickListener(this);
		shenming_btn.setOnClickListener(this);
		exitBtn.setOnFocusChangeListener(this);
		exitBtn.setOnClickListener(this);
		// Pressing down from the statement button moves focus into the gift gallery.
		shenming_btn.setNextFocusDownId(myGallery.getId());
		
		// Cookies persisted from an earlier login are sent with the user-info request; when none
		// are stored, setReturn receives a result without a user and shows the login page.
		String cookies = CookiesControl.readCookiesBySp(mContext);
		
		userInfoTask = new GetUserInfoTask(cookies);
		userInfoTask.setLoginListener(this);
		userInfoTask.execute(apiStr);
		
		//默认礼物列表
		getDefaultGiftList();
		// The sign-in button stays disabled until a sign-in state or sign-in response re-enables
		// it in setNetWorkReturn.
		qiandao_btn.setBackgroundResource(R.drawable.qiandao_dis_bg);
		qiandao_btn.setEnabled(false);
	}
	/**
	 * Requests the default gift list without cookies, so it works whether or not a user is logged
	 * in.
	 */
	public void getDefaultGiftList(){
		defaultGiftListTask = new excuteTask("");
		defaultGiftListTask.setLoginListener(this);
		defaultGiftListTask.execute(default_giftlist_url);
	}
	/**
	 * Loads the login page into the web view after wiping the web view's history, cache and all
	 * cookies, so the page starts a fresh session. It then hands MyWebViewClient the back, sign-in
	 * state and gift list URLs together with a UserLogined bundle of this screen's views, so the
	 * client has what it needs to update the page when the web login proceeds.
	 */
	public void login(){
		webview.setFocusable(false);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		// WebView's initial scale is a percentage; here it is the height-scaled value of 104.
		webview.setInitialScale((int)MeasureUtil.getHeightSize(104));
		webview.clearHistory();
		webview.clearCache(true);
		//清除session
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		Log.i("hs","-----loginStr:"+loginStr);
		webview.loadUrl(loginStr);
		// The same view objects, including the static giftAdapter, are shared with the web client,
		// so changes it makes show directly on this screen.
		UserLogined loginViews = new UserLogined();
		loginViews.login_re = user_login_type_re;
		loginViews.logined_re = user_logined_type_re;
		loginViews.user_name_text = user_name_text;
		loginViews.selmetra_num_text = selmetra_num_text;
		loginViews.tishi_text = qiandao_tishi_text;
		loginViews.giftAdapter = giftAdapter;
		loginViews.myGallery = myGallery;
		loginViews.qiandao_btn = qiandao_btn;
		loginViews.picture_img = picture_img;
		loginViews.hoverImage = hoverImage;
		loginViews.shenming_btn = shenming_btn;
		loginViews.exit_btn = exitBtn;
		loginViews.progress = progress;
		webview.setWebViewClient(new MyWebViewClient(backStr,qiandaoStateStr,gift_list_url,mContext,loginViews));
	}
	
	/**
	 * Receives the user-info result. Stored login data is cleared first, so only a user with a
	 * nonzero uid repopulates it. A null info or a uid of 0 falls through to login() and shows the
	 * QR login page.
	 */
	@Override
	public void setReturn(LoginInfo info) {
		LoginInfo.clearInfo(mContext);
		if(info!=null&&info.uid!=0){
			user_login_type_re.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);
			user_logined_type_re.setVisibility(View.VISIBLE);
			String strName = getRealUsername(info.username);
			user_name_text.setText(strName);
			// The coin balance comes from extcredits4 and is also saved with LoginInfo, where the
			// gift click handler and the adapter read it back as text.
			selmetra_num_text.setText(info.extcredits4+"个");
			qiandao_tishi_text.setVisibility(View.INVISIBLE);
			exitBtn.setFocusable(true);
			LoginInfo.setUid(mContext, info.uid+"");
			LoginInfo.setUsername(mContext, info.username);
			LoginInfo.setSelmetra(mContext, info.extcredits4);
			// Once logged in, the exit button joins the focus chain: up from the sign-in button
			// and left from the statement button both lead to it.
			qiandao_btn.setNextFocusUpId(exitBtn.getId());
			shenming_btn.setNextFocusLeftId(exitBtn.getId());
			
			showLog("设置头像","头像url:"+info.imgUrl);
			// The avatar is only set when a non-empty image URL is given, so a missing URL leaves
			// the previous picture.
			if(info.imgUrl!=null&&!info.imgUrl.equals("")){
				picture_img.setImageURI(Uri.parse(info.imgUrl));
			}
			
		//展示礼物
			String cookies = CookiesControl.readCookiesBySp(mContext);
			// Two requests start with the same stored cookies: the user's gift list and the
			// current sign-in state. Their results arrive in setNetWorkReturn.
			duihuanTask = new excuteTask(cookies);
			duihuanTask.setLoginListener(this);
			duihuanTask.execute(gift_list_url);
			
			//签到
			networkTask = new excuteTask(cookies);
			networkTask.setLoginListener(this);
			networkTask.execute(qiandaoStateStr);
		}else{
			login();
		}
	}
	
	/**
	 * Static, so it is reachable from code outside this instance; it is replaced on each iniDatas
	 * call and shown by showGifts.
	 */
	public static MyAdapter giftAdapter;
	/**
	 * The adapter already holds giftList, so setList mostly re-binds the same list;
	 * notifyDataSetChanged makes the gallery rebuild its tiles.
	 */
	public void showGifts(){
		giftAdapter.setList(giftList);
		giftAdapter.notifyDataSetChanged();
	}
	/**
	 * Handles a click on a gift tile: it needs a logged-in uid and a non-empty list, then uses the
	 * tile's tag as the index into the adapter's list.
	 */
	private OnClickListener imageClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int uid = LoginInfo.getUid(mContext);
			if(uid<=0){
				showErrWin_small("请先登录!");
			}else{
				List<GiftInfo> giftList = giftAdapter.getList();
				if(giftList==null||giftList.size()==0){
					showErrWin_small("没有奖品!");
				}else{
					int pos = (Integer) v.getTag();
					int localSelmetra = 0;
					String localguoziStr = LoginInfo.getSelmetra(mContext);
					// A missing or non-numeric balance leaves localSelmetra at 0, and the price
					// check below only applies when the balance is above 0, so a zero balance
					// passes on to the exchange step.
					if(isNumeric(localguoziStr)){
						localSelmetra = Integer.parseInt(localguoziStr);
					}
					// ext_price must be numeric text, or parseInt throws. Example: a balance of 50
					// and a price of "80" shows the not-enough-coins dialog.
					if(localSelmetra>0&&localSelmetra<Integer.parseInt(giftList.get(pos).ext_price)){
						showErrWin("对不起，你的果子币不够!",mContext);
					}else{
						//判断是虚拟物品还是实物
						GiftInfo giftInfo = giftList.get(pos);
						String cookies = CookiesControl.readCookiesBySp(mContext);
						// A virtual gift with a non-empty virtualcode is shown locally through
						// kami() without a server request; any other gift sends an exchange
						// request built from duihuanStr plus the gift's tid.
						if(giftInfo.virtual.equals("1")&&!giftInfo.virtualcode.equals("")){
							kami(giftInfo.virtualcode,giftInfo.kami);
						}else{
							if (pos<giftList.size()) {
								String duihuanUrl = duihuanStr + giftList.get(pos).tid;
								duihuanTask = new excuteTask(cookies);
								duihuanTask.setLoginListener(UserManagerActivity.this);
								duihuanTask.execute(duihuanUrl);
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Shows the exchange dialog for a virtual code, built from virtualcode_url plus the code, and
	 * stretches it to the full screen size.
	 */
	public void kami(String virtualcode,String kami){
		String duihuanUrl = virtualcode_url + virtualcode;
		duihuanDialog = new MyAlertDialog_duihuan(this, R.style.dialog,duihuanUrl,kami);
		duihuanDialog.show();
		// The window size is applied after show(), so it overrides the dialog's default window
		// size.
		WindowManager.LayoutParams lp1 = duihuanDialog.getWindow().getAttributes();
		lp1.width = getScreenWidth();
		lp1.height = getScreenHeight();
		duihuanDialog.getWindow().setAttributes(lp1);
	}
	/**
	 * Moves the shared hover image onto whichever view gained focus and gives it the size and
	 * image for that kind of view. Each branch computes a target x and y, and the final position
	 * is stored as the "before" values so the next focus change can start from it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			if(v!=null){
				if(hoverImage!=null){
					// When this call reports success, the image is placed straight at the target;
					// otherwise Utils.focusMove animates it from the stored previous position and
					// size to the new ones.
					boolean success = Utils.setViewVisiable(hoverImage,View.VISIBLE);
					ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
					int beforeWidth = params.width;
					int beforeHeight = params.height;
					float x = 0;
					float y = 0;
					if(v==qiandao_btn){
						x = (int)getWidthSize(160);
						// The sign-in and exit buttons are offset by a scaled 250 vertically, and
						// use fixed scaled x values, instead of the button's own x.
						y = v.getY()+(int)getHeightSize(250);
						params.width = (int)getWidthSize(270);
						params.height = (int)getHeightSize(130);
						hoverImage.setImageResource(R.drawable.qiandao_bg);
					}else if(v==shenming_btn){
						x = v.getX();
						y = v.getY();
						params.width = (int)getWidthSize(200);
						params.height = (int)getHeightSize(100);
						hoverImage.setImageResource(R.drawable.shenming_select_bg);
					}else if(v==exitBtn){
						x = (int)getWidthSize(180);
						y = v.getY()+(int)getHeightSize(250);
						params.width = (int)getWidthSize(229);
						params.height = (int)getHeightSize(120);
						hoverImage.setImageResource(R.drawable.exit_btn_bg);
					}else{
						// Any other focused view is treated as a gift tile, so only GiftItemView
						// instances may register this listener besides the three buttons.
						params.width = v.getWidth();
						params.height = v.getHeight();
						// Converts the tile's x inside the scrolled gallery to screen x. Example:
						// with a tile at x 400, a scaled gallery margin of 570 and 300 scrolled,
						// the hover image goes to 670.
						x = v.getX()+(int)getWidthSize(570)-scrollView.getScrollX();
						GiftItemView focusedTile = (GiftItemView)v;
						focusedTile.setNameScorll(true);
						// Only the focused tile scrolls its name; the loop stops the others,
						// assuming child index i matches the position stored in each tile's tag.
						int pos = (Integer) v.getTag();
						for(int i=0;i<myGallery.getChildCount();i++){
							if(i!=pos){
								 GiftItemView otherTile = (GiftItemView) myGallery.getChildAt(i);
								 otherTile.setNameScorll(false);
							}
						}
						y = v.getY()+(int)getHeightSize(627);
						hoverImage.setImageResource(R.drawable.gift_select_bg);
					}
					hoverImage.setLayoutParams(params);
					if(success){
						hoverImage.setX(x);
						hoverImage.setY(y);
					}else{
						hoverImage.setX(0);
						hoverImage.setY(0);
						Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y,beforeWidth,beforeHeight,params.width,params.height,hoverImage, 0, 150);
					}
					hoverImage.setBeforeX(x);
					hoverImage.setBeforeY(y);
					hoverImage.setBeforeView(v);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.qiandao_btn:
			// The button label itself marks the signed-in state, so a button already reading
			// signed-in only shows a small dialog and sends no request.
			if(qiandao_btn.getText().equals("已签到")){
				showErrWin_small("已签到!");
			}else{
				MobclickAgent.onEvent(this, "4_Sign", "点击签到");
				int uid = LoginInfo.getUid(mContext);
				if(uid>0){
					String cookies = CookiesControl.readCookiesBySp(mContext);
					networkTask = new excuteTask(cookies);
					networkTask.setLoginListener(this);
					networkTask.execute(qiandaoStr);
				}else{
					showErrWin("请登录后再签到!",mContext);
				}
				// The button is disabled whether or not a request was sent; a sign-in response
				// re-enables it in setNetWorkReturn.
				qiandao_btn.setBackgroundResource(R.drawable.qiandao_dis_bg);
				qiandao_btn.setEnabled(false);
			}
			break;
		case R.id.shenming_btn:
			MobclickAgent.onEvent(this, "4_Sign", "活动申明");
			shenmingDialog = new MyAlertDialog_Shenming(this, R.style.dialog);
			shenmingDialog .show();
			WindowManager.LayoutParams lp1 = shenmingDialog .getWindow().getAttributes();
			// The statement dialog uses a scaled 1089 by 900 window, applied after show().
			lp1.width = (int)getWidthSize(1089);
			lp1.height = (int)getHeightSize(900);
			shenmingDialog .getWindow().setAttributes(lp1);
			break;
		case R.id.user_manager_exit:
			// Logging out removes the exit button from focus, clears stored login data, persisted
			// and web cookies, reloads the QR login page and restores the sign-in button's focus
			// links and label. It then reloads the cookie-free default gift list before switching
			// back to the login panel.
			exitBtn.setFocusable(false);
			LoginInfo.clearInfo(mContext);
			CookiesControl.writeCookies("", mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			qiandao_tishi_text.setVisibility(View.VISIBLE);
			login();
			qiandao_btn.setNextFocusUpId(qiandao_btn.getId());
			shenming_btn.setNextFocusLeftId(qiandao_btn.getId());
			qiandao_btn.setText("立即签到");
			qiandao_btn.setBackgroundResource(R.drawable.qiandao_dis_bg);
			qiandao_btn.setEnabled(false);
			getDefaultGiftList();
			user_logined_type_re.setVisibility(View.INVISIBLE);
			user_login_type_re.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void setNetWorkReturn(NetworkInfo result) {
		if(result!=null&&result.result!=null){
			Log.i("hs", "----setNetWorkReturn result.type="+result.type);
			try {
				showLog("网络数据",result.result);
				int flag;
				String data;
				switch (result.type) {
				case 1:
					// Sign-in response: the button is re-enabled first, so it is usable again even
					// if the body is empty. On flag 1 the new balance from data.extcredits4 is
					// shown and saved.
					qiandao_btn.setBackgroundResource(R.drawable.qiandao_btn_bg);
					qiandao_btn.setEnabled(true);
					JSONObject jsonObject = new JSONObject(result.result);
					if(jsonObject!=null&&jsonObject.length()>0){
						flag = getJsonInt("flag", jsonObject);
						data = getJsonString("data", jsonObject);
						if(flag==1){
							MobclickAgent.onEvent(this, "4_Sign", "签到成功");
							qiandao_btn.setText("已签到");
							JSONObject jsonobject = new JSONObject(data);
							String guozis = getJsonString("extcredits4", jsonobject);
							LoginInfo.setSelmetra(mContext, guozis);
							LoginInfo.setFlag(mContext,"1");
							selmetra_num_text.setText(guozis+"个");
						}else{
							String errStr= getJsonString("message", jsonObject);
							showErrWin("异常!"+errStr,mContext);
							// A failed sign-in whose message equals the already-signed-in text is
							// still recorded as signed in (flag "1"); any other failure records
							// "0".
							if(errStr.equals("已签到")){
								qiandao_btn.setText("已签到");
								LoginInfo.setFlag(mContext,"1");
							}else{
								LoginInfo.setFlag(mContext,"0");
							}
						}
					}else{
						showErrWin("网络数据异常!",mContext);
					}
					break;
				case 2://签到状态
					JSONObject jsonObject1 = new JSONObject(result.result);
					if(jsonObject1!=null&&jsonObject1.length()>0){
						flag = getJsonInt("flag", jsonObject1);
						data = getJsonString("message", jsonObject1);
						// Sign-in state: only flag 0 together with the already-signed-in message
						// marks the button as signed in; every other response resets it to the
						// sign-in label. The button is enabled only when the body is a non-empty
						// object.
						if(flag==0&&data.equals("已签到")){
							qiandao_btn.setText("已签到");
							LoginInfo.setFlag(mContext,"1");
						}else{
							qiandao_btn.setText("立即签到");
							LoginInfo.setFlag(mContext,"0");
						}
						qiandao_btn.setBackgroundResource(R.drawable.qiandao_btn_bg);
						qiandao_btn.setEnabled(true);
					}
					break;
				case 3://兑换
					JSONObject jsonObject2 = new JSONObject(result.result);
					if(jsonObject2!=null&&jsonObject2.length()>0){
						flag = getJsonInt("flag", jsonObject2);
						data = getJsonString("message", jsonObject2);
						String virtualcode= getJsonString("virtualcode", jsonObject2);
						String kami= getJsonString("code", jsonObject2);
						// Exchange success: with no virtualcode an empty full-screen exchange
						// dialog is shown, otherwise the code dialog. Then user info and the gift
						// list are fetched again so the balance and the tiles' exchange buttons
						// update.
						if(flag==1){
							if(virtualcode.equals("")){
								duihuanDialog = new MyAlertDialog_duihuan(this, R.style.dialog,"","");
								duihuanDialog.show();
								WindowManager.LayoutParams lp1 = duihuanDialog.getWindow().getAttributes();
								lp1.width = getScreenWidth();
								lp1.height = getScreenHeight();
								duihuanDialog.getWindow().setAttributes(lp1);
							}else{
								kami(virtualcode,kami);
							}
							
							String cookies = CookiesControl.readCookiesBySp(mContext);
							
							userInfoTask = new GetUserInfoTask(cookies);
							userInfoTask.setLoginListener(this);
							userInfoTask.execute(apiStr);
							
							defaultGiftListTask = new excuteTask(cookies);
							defaultGiftListTask.setLoginListener(this);
							defaultGiftListTask.execute(gift_list_url);
						}else{
							// The "nologin" failure message is replaced by a please-log-in text
							// before it is shown.
							if(data.equals("nologin")){
								data = "请先登录";
							}
							showErrWin("兑换失败!"+data,mContext);
						}
					}else{
						showErrWin("网络数据异常!",mContext);
					}
					break;
				case 4:
					// Gift list: the list is cleared before parsing, and tiles are only refreshed
					// when the body contains "tid", so a body without it leaves the list empty
					// without calling showGifts.
					giftList.clear();
					if(result.result==null){
						showErrWin("网络数据异常!",mContext);
					}else{
						if(result.result.contains("tid")){
							JSONArray jsonArray = new JSONArray(result.result);
							for(int i=0;i<jsonArray.length();i++){
									JSONObject giftJson = jsonArray.getJSONObject(i);
									GiftInfo gift = new GiftInfo();
									gift.applyed = getJsonInt("applyed",giftJson);
									gift.imgUrl = getJsonString("img",giftJson);
									gift.ext_price = getJsonString("ext_price",giftJson);
									gift.number = getJsonString("number",giftJson);
									gift.tid = getJsonString("tid",giftJson);
									gift.name = getJsonString("name",giftJson);
									gift.real_price = getJsonString("real_price",giftJson);
									gift.virtual = getJsonString("virtual",giftJson);
									gift.virtualcode = getJsonString("virtualcode",giftJson);
									// Only this list fills kami from the "code" field; the default
									// list below leaves it unset.
									gift.kami = getJsonString("code",giftJson);
									giftList.add(gift);
							}
							showGifts();
						}
					}
					break;
				case 5://默认奖品列表
					// Default gift list: parsed as a JSON array and always refreshed, so an empty
					// array shows no tiles.
					giftList.clear();
					if(result.result==null){
						showErrWin("网络数据异常!",mContext);
					}else{
						showLog("默认奖品列表", "网络数据:"+result.result);
						JSONArray jsonArray = new JSONArray(result.result);
						showLog("默认奖品列表", "奖品数量:"+jsonArray.length());
						for(int i=0;i<jsonArray.length();i++){
								JSONObject giftJson = jsonArray.getJSONObject(i);
								GiftInfo gift = new GiftInfo();
								gift.applyed = getJsonInt("applyed",giftJson);
								gift.imgUrl = getJsonString("img",giftJson);
								gift.ext_price = getJsonString("ext_price",giftJson);
								gift.number = getJsonString("number",giftJson);
								gift.tid = getJsonString("tid",giftJson);
								gift.name = getJsonString("name",giftJson);
								gift.real_price = getJsonString("real_price",giftJson);
								gift.virtual = getJsonString("virtual",giftJson);
								gift.virtualcode = getJsonString("virtualcode",giftJson);
								giftList.add(gift);
						}
						showGifts();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			showErrWin("网络数据异常!", mContext);
		}
	}
	
	/**
	 * Adapter for the gift gallery; each tile's tag is set to its position, which the click and
	 * focus handlers use as an index into this adapter's list.
	 */
	public class MyAdapter extends BaseAdapter{
		private List<GiftInfo> giftList;
		public MyAdapter(List<GiftInfo> list){
			this.giftList = list;
		}
		
		public void setList(List<GiftInfo> list){
			this.giftList = list;
		}
		public List<GiftInfo> getList(){
			return this.giftList;
		}
		@Override
		public int getCount() {
			return giftList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Fills one gift tile. The exchange button is visible only for a logged-in user whose
		 * numeric balance is strictly greater than the price. Example: a balance of 100 and a
		 * price of 80 shows it, while a balance of 80 with the same price hides it.
		 */
		public void setDatas(View convertView,int position){
			GiftItemView item = (GiftItemView) convertView;
			item.setGoldPriceText(giftList.get(position).ext_price);
			item.setTextGoldColor(getResources().getColor(R.color.textColor_gold));
			if(giftList.get(position).imgUrl!=null&&!giftList.get(position).imgUrl.equals("")){
				mBitmapManager.loadBitmap(giftList.get(position).imgUrl, item.getGiftImg(), (int)getWidthSize(240),(int)getHeightSize(160));
			}
			item.setGiftNameText(giftList.get(position).name);
			item.setTextRealPriceColor(getResources().getColor(R.color.textColor_gray_gift));
			convertView.setTag(position);
			convertView.setOnFocusChangeListener(UserManagerActivity.this);
			convertView.setOnClickListener(imageClickListener);
			LinearLayout.LayoutParams convertViewPa=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every tile after the first gets a negative scaled left margin of 40, so neighbouring
			// tiles overlap by that amount.
			if(position!=0){
				convertViewPa.leftMargin = (int) -getWidthSize(40);
			}
			convertView.setLayoutParams(convertViewPa);
			convertView.setFocusable(true);
			// ext_price must parse as an int, or building the tile throws.
			int goldprice = Integer.parseInt(giftList.get(position).ext_price);
			item.setDuihuanBackground(R.drawable.duihuan_btn_bg);
			item.setDuihuanText("点击兑换");
			item.setDuihuanTextSize(21);
			if(LoginInfo.getUid(mContext)>0){
				int nums = 0;
				String numstr = LoginInfo.getSelmetra(mContext);
				if(isNumeric(numstr)){
					nums = Integer.parseInt(numstr);
				}
				if(nums>0&&nums>goldprice){
					item.setDuihuanVis(View.VISIBLE);
					item.invalidate();
					return;
				}
			}
			item.setDuihuanVis(View.GONE);
		}
		class ItemView{             //自定义控件集合  
            public LoadRelativeLayout head_re;
            public RelativeLayout item_re;
            public ImageView gift_img;
            public LoadTextView gold_price_text;
            public LoadTextView gift_price_text;
            public MarqueeTextView gift_name_text;
            public Button duihuan;
       }
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The bitmap manager is fetched again if it has not been set yet, since setDatas uses
			// it to load tile images.
			if(mBitmapManager==null){
				mBitmapManager =  BitmapManager.getInstance();
			}
			
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift_detail, parent);
			};
			// Every tile, new or reused, gets its background reset before setDatas fills it.
			convertView.setBackgroundResource(R.drawable.gift_re_bg);
			setDatas(convertView, position);
			return convertView;
		}
		
	}
	/**
	 * Static so it can be called with any context; the yes, no and no-prompt buttons all just
	 * dismiss the dialog. The window is sized to a scaled 830 by 413 after show().
	 */
	public static void showErrWin(String msg,Context context){
		final MyAlertDialog_Genery_one updateDialog = new MyAlertDialog_Genery_one(context,msg,"关闭");
		updateDialog.setYesClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		updateDialog.setNoClick(new OnClickListener(){

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
			
		});
		updateDialog.setNoPromptClick(new OnClickListener(){

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
		WindowManager.LayoutParams  params = updateDialog.getWindow().getAttributes();
		params.width = (int)MeasureUtil.getWidthSize(830);
		params.height = (int)MeasureUtil.getHeightSize(413);
		updateDialog.getWindow().setAttributes(params);
	}
	/**
	 * A smaller one-button dialog with a scaled 430 by 373 window, used for short notices such as
	 * the already-signed-in message.
	 */
	public void showErrWin_small(String msg){
		final MyAlertDialog_Genery_one_small updateDialog = new MyAlertDialog_Genery_one_small(mContext,msg,"关闭");
		updateDialog.setNoClick(new OnClickListener(){
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		updateDialog.show();
		WindowManager.LayoutParams  params = updateDialog.getWindow().getAttributes();
		params.width = (int)MeasureUtil.getWidthSize(430);
		params.height = (int)MeasureUtil.getHeightSize(373);
		updateDialog.getWindow().setAttributes(params);
	}
	@Override
	protected void onResume() {
		// Both analytics agents are resumed here and paused in onPause, pairing the calls so
		// session time on this screen is counted.
		MobclickAgent.onResume(this);       //统计时长
		TCAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}
}
