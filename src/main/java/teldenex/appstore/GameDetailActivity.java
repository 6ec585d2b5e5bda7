/*
 * Shows one app's detail page and runs its single button, which can download, cancel, install,
 * update or open the app. onCreate reads the package name and URLs from the launching intent. It
 * restores any saved download row and checks whether the package is installed, which sets the
 * button's first label. It then starts a background thread that loads the detail JSON from a local
 * cache or over HTTP. Results reach the views only through mHandler: INITDATA after data loads,
 * UPDATE_PROGRESS from the download pool's observer calls, INSTALL_COMPELETE from the
 * package-added receiver, and 444 after a failed download. The flags installFlag, updateFlag and
 * downFlag, plus the button text's current label and visibility, decide what onClick does.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.databases.WebDataSqlLiteHelp;
import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.download.IDownloadObserver;
import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.view.StarLinearLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailActivity extends Activity implements View.OnClickListener,
		IDownloadObserver {
	private SqlLiteHelp mSqlLiteHelp;
	private WebDataSqlLiteHelp mDataSqlLiteHelp;
	private String infoUrl;
	/**
	 * Shared between the getData worker thread, which fills it from JSON, and the main thread,
	 * which reads it in the handler, onClick and the receiver.
	 */
	private ApkInfoItem apkInfo;

	private ForegroundThreadPool pool;
	private Context mContext;

	private BitmapManager mBitmapManager;

	private LoadRelativeLayout downRe;

	private LoadTextView downText;

	private LoadTextView downCancelText;

	private LoadTextView percentageText;

	private RobustImageView hoverImage;

	private RobustImageView iconImage;

	private LoadTextView nameText;

	private LoadTextView sizeText;

	private LoadTextView versionText;

	private StarLinearLayout star;

	private LoadTextView descreiptionText;

	private RobustImageView remoteImage;

	private RobustImageView mouseImage;

	private RobustImageView bodyImage;

	private RobustImageView handleImage;

	private ProgressBar progressBar;

	/**
	 * Message codes for mHandler; 444 is also handled there but has no named constant.
	 */
	private final int INITDATA = 1;

	private final int UPDATE_PROGRESS = 2;
	private final int INSTALL_COMPELETE = 3;
	/**
	 * installFlag is true when the package has a launch intent, and updateFlag when it also
	 * appears in the app-wide update list. downFlag is set when a saved download row exists or a
	 * download reaches 100%.
	 */
	private boolean installFlag = false;
	private boolean updateFlag = false;
	private boolean downFlag = false;
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		mBitmapManager = BitmapManager.getInstance();
		infoUrl = getIntent().getStringExtra("infourl");
		String bgUrl = getIntent().getStringExtra("bgurl");
		String mPackage = getIntent().getStringExtra("pkgname");
		apkInfo = new ApkInfoItem();
		// Set before the database scan so package comparisons in the callbacks still work when no
		// saved download row exists.
		apkInfo.setPackageName(mPackage);
		mSqlLiteHelp = SqlLiteHelp.getInstance(this);
		mDataSqlLiteHelp = WebDataSqlLiteHelp.getInstance(this);
		pool = ForegroundThreadPool.getInstance();
		pool.setDownloadObserver(this);
		// Walks every saved download row and stops at the first one whose column 2 equals the
		// package. Columns 1, 6, 9, 10 and 11 hold name, icon URL, state, progress and file path.
		// An exception on one row is swallowed and the scan moves to the next row.
		Cursor cursor = mSqlLiteHelp.queryAll();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				if (cursor.getString(2).equals(mPackage)) {
					apkInfo.setName(cursor.getString(1));
					apkInfo.setPackageName(cursor.getString(2));
					apkInfo.setState(cursor.getInt(9));
					apkInfo.setProgress(cursor.getInt(10));
					apkInfo.setFile(cursor.getString(11));
					apkInfo.setIconUrl(cursor.getString(6));
					downFlag = true;
					break;
				}
			} catch (Exception e) {
			}
			cursor.moveToNext();
		}
		cursor.close();
		try {
			// getLaunchIntentForPackage gives null when the package is not installed or has no
			// launcher entry, so installFlag stays false in those cases.
			intent = getPackageManager().getLaunchIntentForPackage(mPackage);
		} catch (Exception e) {
		}
		if (intent != null) {
			installFlag = true;
		}
		RelativeLayout re = (RelativeLayout) findViewById(R.id.game_detail_bg);

		// The bundled background is set first and stays in place unless a non-empty bgUrl is given
		// to the bitmap loader.
		re.setBackgroundResource(R.drawable.bg);
		
		if (bgUrl != null && !bgUrl.equals("")) {
			mBitmapManager.loadBitmap(bgUrl, re, re.getWidth(), re.getHeight());
		}
		star = (StarLinearLayout) findViewById(R.id.game_detail_star_linear);
		downRe = (LoadRelativeLayout) findViewById(R.id.game_detail_down_re);
		downRe.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.game_detail_progressbar);
		downText = (LoadTextView) findViewById(R.id.game_detail_download_title);
		hoverImage = (RobustImageView) findViewById(R.id.game_detail_hover);
		downCancelText = (LoadTextView) findViewById(R.id.game_detail_cancel_text);
		percentageText = (LoadTextView) findViewById(R.id.game_detail_percentage);
		descreiptionText = (LoadTextView) findViewById(R.id.game_detail_description);
		nameText = (LoadTextView) findViewById(R.id.game_detail_name);
		sizeText = (LoadTextView) findViewById(R.id.game_detail_size);
		versionText = (LoadTextView) findViewById(R.id.game_detail_version);
		iconImage = (RobustImageView) findViewById(R.id.game_detail_icon);
		remoteImage = (RobustImageView) findViewById(R.id.game_detail_remote_icon);
		handleImage = (RobustImageView) findViewById(R.id.game_detail_handle_icon);
		mouseImage = (RobustImageView) findViewById(R.id.game_detail_mouse_icon);
		bodyImage = (RobustImageView) findViewById(R.id.game_detail_body_icon);
		
		// Spacing, star margins and progress bar size are scaled through MeasureUtil from design
		// units. The four style icons below take fixed pixel sizes.
		descreiptionText.setLineSpacing(MeasureUtil.getHeightSize(10), 1.0f);
		RelativeLayout.LayoutParams starPa = (RelativeLayout.LayoutParams) star.getLayoutParams();
		starPa.leftMargin = (int) MeasureUtil.getWidthSize(44);
		starPa.topMargin = (int) MeasureUtil.getHeightSize(148);
		star.setLayoutParams(starPa);
		
		RelativeLayout.LayoutParams progressBarPa = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		progressBarPa.width = (int) MeasureUtil.getWidthSize(359);
		progressBarPa.height = (int) MeasureUtil.getHeightSize(33);
		progressBarPa.topMargin = (int) MeasureUtil.getHeightSize(45);
		progressBar.setLayoutParams(progressBarPa);
		
		RelativeLayout.LayoutParams remoteImagePa = (RelativeLayout.LayoutParams) remoteImage
				.getLayoutParams();
		remoteImagePa.width = 16;
		remoteImagePa.height = 36;
		remoteImage.setLayoutParams(remoteImagePa);
		
		RelativeLayout.LayoutParams mouseImagePa = (RelativeLayout.LayoutParams) mouseImage.getLayoutParams();
		mouseImagePa.width = 20;
		mouseImagePa.height = 29;
		mouseImage.setLayoutParams(mouseImagePa);
		
		RelativeLayout.LayoutParams handleImagePa = (RelativeLayout.LayoutParams) handleImage
				.getLayoutParams();
		handleImagePa.width = 38;
		handleImagePa.height = 26;
		handleImage.setLayoutParams(handleImagePa);
		
		RelativeLayout.LayoutParams bodyImagePa = (RelativeLayout.LayoutParams) bodyImage.getLayoutParams();
		bodyImagePa.width = 73;
		bodyImagePa.height = 34;
		bodyImage.setLayoutParams(bodyImagePa);

		// Picks the button's first state. A finished download whose file still exists shows
		// "Install". A running or pending one shows the progress bar with a cancel hint. An
		// installed app shows "Update" or "Open". In any other case the label from the layout is
		// kept.
		if (downFlag) {

			// state 4: finished, 2/1: running or pending
			if ((apkInfo.getState() == 4 || apkInfo
					.getProgress() == 100)
					&& new File(apkInfo.getFile()).exists()) {
				downText.setText("安装");
			} else if (apkInfo.getState() == 2
					|| apkInfo.getState() == 1) {
				downText.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				downCancelText.setText("点击取消下载");
				downCancelText.setVisibility(View.VISIBLE);

				percentageText.setVisibility(View.VISIBLE);
				progressBar.setProgress(apkInfo.getProgress());
				percentageText.setText(apkInfo.getProgress() + "%");
				downRe.setBackgroundResource(R.drawable.downing_button_bg);
			} else if (installFlag) {
				// An installed app counts as updatable only if its package name appears in the
				// application's updateInfoList. A null list means no update.
				if (TeldenexStoreApplication.updateInfoList != null) {
					for (int i = 0; i < TeldenexStoreApplication.updateInfoList
							.size(); i++) {
						ApkInfoItem info = TeldenexStoreApplication.updateInfoList
								.get(i);
						if (info.getPackageName().equals(mPackage)) {
							updateFlag = true;
							break;
						}
					}
				}
				if (updateFlag) {
					downText.setText("更新");
				} else {
					downText.setText("打开");
				}
			}

		} else {
			if (installFlag) {
				if (TeldenexStoreApplication.updateInfoList != null) {
					for (int i = 0; i < TeldenexStoreApplication.updateInfoList
							.size(); i++) {
						ApkInfoItem info = TeldenexStoreApplication.updateInfoList
								.get(i);
						if (info.getPackageName().equals(mPackage)) {
							updateFlag = true;
							break;
						}
					}
				}
				if (updateFlag) {
					downText.setText("更新");
				} else {
					downText.setText("打开");
				}
			}
		}

		// ACTION_PACKAGE_ADDED intents carry a "package:" URI, so the filter must declare that
		// data scheme or it matches nothing. Both filters feed the same receiver, which onDestroy
		// unregisters once.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		IntentFilter mFilter1 = new IntentFilter();
		mFilter1.addAction("teldenex.appstore.download.start");
		registerReceiver(mReceiver, mFilter);
		registerReceiver(mReceiver, mFilter1);

		// getData does disk and network I/O, which Android does not allow on the main thread, so
		// it runs here and reports back through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getData();
			}
		}).start();

		mContext = this;

	}

	/**
	 * Tries the cache first. A non-empty string stored under infoUrl is parsed and INITDATA is
	 * posted with no network call. Otherwise the URL is POSTed and only a 200 response is parsed.
	 * Any exception is printed and no INITDATA is posted, so the text fields stay empty.
	 */
	private void getData() {
		try {
			String data = mDataSqlLiteHelp.query(infoUrl);
			if (!data.equals("")) {
				JSONObject jsonObj = new JSONObject(data);
				apkInfo.setApkid(jsonObj.getInt("id"));
				apkInfo.setIs_removed(jsonObj.getInt("is_dead"));
				apkInfo.setStyle(jsonObj.getString("style"));
				apkInfo.setScore(jsonObj.getInt("score"));
				apkInfo.setName(jsonObj.getString("name"));
				apkInfo.setVersionName(jsonObj.getString("versionname"));

				// "captures" is a comma-separated list of image URLs. For example, "a.jpg,b.jpg"
				// gives two entries, while an empty string gives one empty entry.
				String[] pics = jsonObj.getString("captures").split(",");
				apkInfo.setDetailImageUrls(new ArrayList<String>());

				for (int i = 0; i < pics.length; i++)
					apkInfo.getDetailImageUrls().add(pics[i]);

				apkInfo.setDescription(jsonObj.getString("desc"));
				apkInfo.setSize(jsonObj.getString("size"));
				apkInfo.setUrl(jsonObj.getString("apk_url"));
				apkInfo.setIconUrl(jsonObj.getString("icon"));

				mHandler.sendEmptyMessage(INITDATA);

				return;
			}

			HttpPost httpRequest = new HttpPost(infoUrl);
			httpRequest.addHeader("User-Agent", "7poStore");
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObj = new JSONObject(result);
				apkInfo.setApkid(jsonObj.getInt("id"));
				apkInfo.setIs_removed(jsonObj.getInt("is_dead"));
				apkInfo.setStyle(jsonObj.getString("style"));
				apkInfo.setScore(jsonObj.getInt("score"));
				apkInfo.setName(jsonObj.getString("name"));
				apkInfo.setVersionName(jsonObj.getString("versionname"));

				String[] pics = jsonObj.getString("captures").split(",");
				apkInfo.setDetailImageUrls(new ArrayList<String>());

				for (int i = 0; i < pics.length; i++)
					apkInfo.getDetailImageUrls().add(pics[i]);

				apkInfo.setDescription(jsonObj.getString("desc"));
				apkInfo.setSize(jsonObj.getString("size"));
				apkInfo.setUrl(jsonObj.getString("apk_url"));
				apkInfo.setIconUrl(jsonObj.getString("icon"));

				// Caching happens only after every field has parsed. A malformed body throws
				// JSONException earlier, so it is never stored or replayed from the cache.
				mDataSqlLiteHelp.insert(infoUrl, result);
				mHandler.sendEmptyMessage(INITDATA);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA:
				nameText.setText(apkInfo.getName());
				sizeText.setText("大小：" + apkInfo.getSize());
				versionText.setText("版本：" + apkInfo.getVersionName());
				star.setScore(apkInfo.getScore());
				descreiptionText.setText(apkInfo.getDescription());
				mBitmapManager.loadBitmap(apkInfo.getIconUrl(), iconImage,
						iconImage.getWidth(), iconImage.getHeight());

				// style is a comma-separated list of numbers. For example, "1,4" shows the remote
				// and handle icons. Tokens that are not numbers are skipped, and numbers outside
				// 1–4 do nothing.
				String[] styles = apkInfo.getStyle().split(",");

				for (int i = 0; i < styles.length; i++) {
					int sty;
					try {
						sty = Integer.parseInt(styles[i]);
					} catch (NumberFormatException e) {
						continue;
					}
					switch (sty) {
					case 1:
						remoteImage.setVisibility(View.VISIBLE);
						break;
					case 2:
						mouseImage.setVisibility(View.VISIBLE);
						break;
					case 3:
						bodyImage.setVisibility(View.VISIBLE);
						break;
					case 4:
						handleImage.setVisibility(View.VISIBLE);
						break;

					}
				}
				break;
			case UPDATE_PROGRESS:

				progressBar.setProgress(msg.arg1);
				percentageText.setText(msg.arg1 + "%");
				// At 100% the progress views are hidden and the label becomes "安装" (install). The
				// next click then calls pool.install instead of toggling the download.
				if (msg.arg1 == 100) {

					downText.setText("安装");
					downText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					downCancelText.setVisibility(View.GONE);
					percentageText.setVisibility(View.GONE);
					downRe.setBackgroundResource(R.drawable.down_button_bg);

					downFlag = true;
					updateFlag = false;

				}
				break;
			// Posted once the package-added broadcast for this package arrives, so the button
			// becomes "打开" (open) and installFlag routes later clicks to launching the app.
			case INSTALL_COMPELETE:
				installFlag = true;
				updateFlag = false;
				downText.setText("打开");
				downText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				downCancelText.setVisibility(View.GONE);
				percentageText.setVisibility(View.GONE);
				downRe.setBackgroundResource(R.drawable.down_button_bg);

				break;
			// Posted by onDownloadFailed. Only the hint text changes, so the progress views stay
			// visible and the next click takes the cancel path.
			case 444:
				downCancelText.setText("下载异常,请点击取消后重下");
				break;

			}
		}

	};

	/**
	 * Button text visibility tells the two download cases apart. Visible text means idle, so a
	 * click starts a download from 0%. Hidden text means a download is showing, so a click cancels
	 * it. The label "安装" always means install the finished file. Download paths need a non-empty
	 * URL, which is set only after getData succeeds, so earlier clicks do nothing there.
	 */
	@Override
	public void onClick(View v) {
		if (installFlag) {
			if (updateFlag) {
				if (apkInfo.getUrl() != null && !apkInfo.getUrl().equals("")) {
					if (downText.getText().equals("安装")) {
						pool.install(apkInfo, this);
					} else {
						if (downText.getVisibility() == View.VISIBLE) {
							downText.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
							downCancelText.setText("点击取消下载");
							downCancelText.setVisibility(View.VISIBLE);
							percentageText.setVisibility(View.VISIBLE);
							downRe.setBackgroundResource(R.drawable.downing_button_bg);
							progressBar.setProgress(0);
							percentageText.setText("0%");
							pool.newDownload(apkInfo);
						} else {
							downText.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
							downCancelText.setVisibility(View.GONE);
							percentageText.setVisibility(View.GONE);
							downRe.setBackgroundResource(R.drawable.down_button_bg);
							pool.cancelDowning(apkInfo.getPackageName());
						}
					}
				}
			} else {
				// An installed app with no pending update is either installed from a finished file
				// or opened. The launch intent is fetched again here rather than reused from
				// onCreate.
				if (downText.getText().equals("安装")) {
					pool.install(apkInfo, this);
				} else {
					intent = getPackageManager().getLaunchIntentForPackage(
							apkInfo.getPackageName());
					startActivity(intent);
				}
			}
		} else {

			if (apkInfo.getUrl() != null && !apkInfo.getUrl().equals("")) {
				if (downText.getText().equals("安装")) {
					pool.install(apkInfo, this);
				} else {

					if (downText.getVisibility() == View.VISIBLE) {
						downText.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						downCancelText.setText("点击取消下载");
						downCancelText.setVisibility(View.VISIBLE);
						percentageText.setVisibility(View.VISIBLE);
						downRe.setBackgroundResource(R.drawable.downing_button_bg);
						progressBar.setProgress(0);
						percentageText.setText("0%");
						pool.newDownload(apkInfo);
					} else {
						downText.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						downCancelText.setVisibility(View.GONE);
						percentageText.setVisibility(View.GONE);
						downRe.setBackgroundResource(R.drawable.down_button_bg);
						pool.cancelDowning(apkInfo.getPackageName());
					}
				}
			}
		}
	}

	/**
	 * Ignores progress for other packages and passes the percentage as arg1, so progress bar and
	 * text change only on the handler's thread. Exceptions, such as a null package name, are
	 * swallowed.
	 */
	@Override
	public void onDownload(ApkInfoItem download) {
		try {
			if (download.getPackageName().equals(apkInfo.getPackageName())) {
				Message msg = mHandler.obtainMessage();
				msg.what = UPDATE_PROGRESS;
				msg.arg1 = download.getProgress();
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public String getObserverKey() {
		return null;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			try {
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					String pkgName = intent.getDataString();
					// strip the "package:" prefix
					pkgName = pkgName.substring(8, pkgName.length());
					// Drops the newly installed package from the shared update list so other
					// screens no longer offer it as an update. Only the first match is removed.
					ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
					if (updateList != null) {
						for (int i = 0; i < updateList.size(); i++) {
							if (updateList.get(i).getPackageName()
									.equals(pkgName)) {
								updateList.remove(i);
								break;
							}
						}

					}
					// For this page's package, the downloaded file and its database row are
					// deleted before the handler switches the button to "Open".
					if (apkInfo.getPackageName().equals(pkgName)) {
						File file = new File(apkInfo.getFile());
						file.delete();
						mSqlLiteHelp.deleteDown(apkInfo.getPackageName());
						mHandler.sendEmptyMessage(INSTALL_COMPELETE);
					}

				} else if (intent.getAction().equals(
						"teldenex.appstore.download.start")) {
					// download start broadcasts need no handling here
				}
			} catch (Exception e) {
			}

		}
	};

	@Override
	protected void onResume() {
		// The analytics agents are told about resume and pause before the superclass call, in both
		// methods.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver calls in onCreate. Leaving the receiver registered after
		// destruction would leak the activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Only a failure for this page's package posts message 444. Other packages and a null name,
	 * whose exception is swallowed, are ignored.
	 */
	@Override
	public void onDownloadFailed(String packageName) {
		try {
			if (packageName.equals(apkInfo.getPackageName())) {
				Message msg = mHandler.obtainMessage();
				msg.what = 444;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}

}
