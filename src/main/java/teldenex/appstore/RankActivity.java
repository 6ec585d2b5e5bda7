/*
 * Shows a three-column ranking screen of video, game and software lists, with three header images
 * and captions. onCreate sizes the views through MeasureUtil scaling, then starts a worker thread
 * that fetches the rank page and posts INITDATA to mHandler. The handler then fills the header and
 * gives each list its own MyAdapter on the main thread. Each row carries its position as a tag:
 * onFocusChange uses it to place and size the shared hover frame, and onClick uses it to pick the
 * item and open DetailActivity with its url and package. A package-added receiver, registered in
 * onCreate and removed in onDestroy, prunes the application's update list.
 */
package teldenex.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.RankPageItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.RankListVew;
import teldenex.appstore.view.RobustImageView;
import teldenex.appstore.view.StarLinearLayout;

public class RankActivity extends Activity implements View.OnFocusChangeListener,
		View.OnClickListener, View.OnKeyListener {

	/**
	 * The three lists are told apart in onClick by comparing a row's parent against these
	 * references.
	 */
	private RankListVew videoListView;
	private RankListVew gameListView;
	private RankListVew softwareListView;
	private SimpleDraweeView rankImage1;
	private SimpleDraweeView rankImage2;
	private SimpleDraweeView rankImage3;
	private TextView rankText1;
	private TextView rankText2;
	private TextView rankText3;

	/**
	 * These start as empty lists in onCreate and are replaced wholesale by the worker thread; the
	 * handler reads them only after INITDATA, which is posted after the assignments.
	 */
	private ArrayList<ApkInfoItem> videoInfoList;
	private ArrayList<ApkInfoItem> softInfoList;
	private ArrayList<ApkInfoItem> gameInfoList;
	/**
	 * Replaced by the rank page's map; the handler reads the keys rank1_img to rank3_img and
	 * rank1_name to rank3_name from it.
	 */
	private HashMap<String, String> titleMap = new HashMap<String, String>();

	/**
	 * One frame is shared by all three lists and moved onto whichever row gains focus.
	 */
	private FocusImageView hoverImage;
	final private int INITDATA = 1;

	/**
	 * Built with no looper argument while the activity is constructed, so handleMessage runs on
	 * the main thread; that is why view binding happens here rather than in the worker.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA:
				rankImage1.setImageURI(Uri.parse(titleMap.get("rank1_img")));
				rankImage2.setImageURI(Uri.parse(titleMap.get("rank2_img")));
				rankImage3.setImageURI(Uri.parse(titleMap.get("rank3_img")));

				rankText1.setText(titleMap.get("rank1_name"));
				rankText2.setText(titleMap.get("rank2_name"));
				rankText3.setText(titleMap.get("rank3_name"));

				// A new adapter is created for each column only once data has arrived, so before
				// then the lists show nothing.
				videoListView.setAdapter(new MyAdapter(videoInfoList));
				gameListView.setAdapter(new MyAdapter(gameInfoList));
				softwareListView.setAdapter(new MyAdapter(softInfoList));

				// Initial focus goes to the video column.
				videoListView.requestFocus();
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);

		RobustImageView backImage = (RobustImageView) findViewById(R.id.activty_rank_left_arrow);

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RankActivity.this.finish();
			}
		});

		RelativeLayout bgLink = (RelativeLayout) findViewById(R.id.activty_rank_bg);
		bgLink.setBackgroundResource(R.drawable.bg);

		videoListView = (RankListVew) findViewById(R.id.activty_rank_video_listview);
		gameListView = (RankListVew) findViewById(R.id.activty_rank_game_listview);
		softwareListView = (RankListVew) findViewById(R.id.activty_rank_software_listview);
		hoverImage = (FocusImageView) findViewById(R.id.activty_rank_hover);

		// One LayoutParams object is shared by all three lists, so they get identical scaled top
		// and left margins, and a later change to it reaches all three.
		RelativeLayout.LayoutParams listViewPa = (RelativeLayout.LayoutParams) videoListView
				.getLayoutParams();
		listViewPa.topMargin = (int) MeasureUtil.getHeightSize(78);
		listViewPa.leftMargin = (int) MeasureUtil.getWidthSize(13);
		videoListView.setLayoutParams(listViewPa);
		gameListView.setLayoutParams(listViewPa);
		softwareListView.setLayoutParams(listViewPa);

		videoInfoList = new ArrayList<ApkInfoItem>();
		gameInfoList = new ArrayList<ApkInfoItem>();
		softInfoList = new ArrayList<ApkInfoItem>();
		
		// each list's horizontal offset, read back when placing the hover frame
		videoListView.setTag(Float.valueOf(MeasureUtil.getWidthSize(127)));
		gameListView.setTag(Float.valueOf(MeasureUtil.getWidthSize(705)));
		softwareListView.setTag(Float.valueOf(MeasureUtil.getWidthSize(1283)));

		// The three header images get the same scaled 76 by 73 size, and the captions below get a
		// scaled right margin of 20 and text size 22.
		rankImage1 = (SimpleDraweeView) findViewById(R.id.image1);
		LinearLayout.LayoutParams rankImage1P = (LinearLayout.LayoutParams) rankImage1
				.getLayoutParams();
		rankImage1P.width = (int) MeasureUtil.getWidthSize(76);
		rankImage1P.height = (int) MeasureUtil.getHeightSize(73);
		rankImage1.setLayoutParams(rankImage1P);

		rankImage2 = (SimpleDraweeView) findViewById(R.id.image2);
		LinearLayout.LayoutParams rankImage2P = (LinearLayout.LayoutParams) rankImage2
				.getLayoutParams();
		rankImage2P.width = (int) MeasureUtil.getWidthSize(76);
		rankImage2P.height = (int) MeasureUtil.getHeightSize(73);
		rankImage2.setLayoutParams(rankImage2P); 

		rankImage3 = (SimpleDraweeView) findViewById(R.id.image3);
		LinearLayout.LayoutParams rankImage3P = (LinearLayout.LayoutParams) rankImage3
				.getLayoutParams();
		rankImage3P.width = (int) MeasureUtil.getWidthSize(76);
		rankImage3P.height = (int) MeasureUtil.getHeightSize(73);
		rankImage3.setLayoutParams(rankImage3P);

		rankText1 = (TextView) findViewById(R.id.text1);
		LinearLayout.LayoutParams rankText1P = (LinearLayout.LayoutParams) rankText1
				.getLayoutParams();
		rankText1P.rightMargin = (int) MeasureUtil.getWidthSize(20);
		rankText1.setLayoutParams(rankText1P);
		rankText1.setTextSize(22);

		rankText2 = (TextView) findViewById(R.id.text2);
		LinearLayout.LayoutParams rankText2P = (LinearLayout.LayoutParams) rankText2
				.getLayoutParams();
		rankText2P.rightMargin = (int) MeasureUtil.getWidthSize(20);
		rankText2.setLayoutParams(rankText2P);
		rankText2.setTextSize(22);

		rankText3 = (TextView) findViewById(R.id.text3);
		LinearLayout.LayoutParams rankText3P = (LinearLayout.LayoutParams) rankText3
				.getLayoutParams();
		rankText3P.rightMargin = (int) MeasureUtil.getWidthSize(20);
		rankText3.setLayoutParams(rankText3P);
		rankText3.setTextSize(22);

		// The fetch runs off the main thread, and its results reach the views only through
		// mHandler.
		new Thread(new Runnable() {
			public void run() {
				getRankPageData();
			}
		}).start();
		
		// Package-added broadcasts carry a package: data URI, so the filter needs that scheme or
		// they would not match.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);  
		mFilter.addDataScheme("package");
		registerReceiver(mReceiver, mFilter);

	}
	
	/**
	 * Drops a newly installed package from the application-wide update list; any exception while
	 * doing so is caught and ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {	
				if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
					String pkgName = intent.getDataString();
					// strip the "package:" prefix
					pkgName = pkgName.substring(8,pkgName.length());
					ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
					if(updateList!=null){
						// Only the first entry with that package name is removed, and the break
						// stops the scan before it reaches the indexes that shifted after the
						// removal.
						for (int i = 0; i < updateList.size(); i++) {
							if (updateList.get(i).getPackageName().equals(pkgName)) {
								updateList.remove(i);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};
	

	/**
	 * Consumes every key event it is given by returning true, but only on views where this
	 * listener is set.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);

	}

	/**
	 * Runs on the worker thread. If getRankData returns null, no message is posted, so the lists
	 * stay empty and no adapters are set.
	 */
	private void getRankPageData() {
		RankPageItem rankPageItem = AllPageResponse.getRankData();
		if (rankPageItem != null) {
			videoInfoList = rankPageItem.getVideoInfoList();
			gameInfoList = rankPageItem.getGameInfoList();
			softInfoList = rankPageItem.getSoftInfoList();
			titleMap = rankPageItem.getTitleMap();
			mHandler.sendEmptyMessage(INITDATA);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			View fatherRelative = (View) v.getParent();
			// The row's tag is its adapter position, set in getView. The parent's tag is the
			// column's horizontal offset Float, set in onCreate.
			int position = (int) v.getTag();

			ViewGroup.LayoutParams relativeP = hoverImage.getLayoutParams();
			int endWidth = relativeP.width;
			int endHeight = relativeP.height;
			// The frame is first sized to the focused row; the success branch below replaces that
			// with a fixed size.
			relativeP.width = v.getWidth();
			relativeP.height = v.getHeight();

			// For example, a row at x 0 in the game column gives endX equal to getWidthSize(705),
			// and endY is the row's y plus a scaled 262.
			float endX = v.getX() + (float) fatherRelative.getTag();
			float endY = v.getY() + MeasureUtil.getHeightSize(262);

			// Marks the row's name view as selected while the row has focus; the else branch
			// clears it when focus leaves.
			v.findViewById(R.id.rank_list_name).setSelected(true);

			// The champion row at position 0 gets the big hover image and every other row the
			// small one.
			if (position == 0) 
				hoverImage.setImageResource(R.drawable.rank_list_item_big_hover); 
			 else 
				hoverImage.setImageResource(R.drawable.rank_list_item_small_hover);

			// If setViewVisiable reports success, the frame is placed directly at the row with a
			// scaled 510 by 191 size. Otherwise it is reset to the origin and Utils.focusMove is
			// given the same start and end point and the same start and end size, with 0 and 150
			// as its last arguments.
			if (success) {
				relativeP.width = (int) MeasureUtil.getWidthSize(510);
				relativeP.height = (int) MeasureUtil.getHeightSize(191);
				hoverImage.setX(endX);
				hoverImage.setY(endY);
			} else {
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove(endX, endY, endX, endY, relativeP.width,
						relativeP.height, relativeP.width, relativeP.height,
						hoverImage, 0, 150);
			}
			// Records the target point and the row on hoverImage through its setBefore methods.
			hoverImage.setLayoutParams(relativeP);
			hoverImage.setBeforeX(endX);
			hoverImage.setBeforeY(endY);
			hoverImage.setBeforeView(v);
		} else {
			v.findViewById(R.id.rank_list_name).setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The parent decides which data list pos indexes. A parent that matches none of the three
		// leaves intent null, so nothing is started.
		ViewParent parent = v.getParent();
		int pos = (int) v.getTag();
		Intent intent = null;

		if (parent == videoListView) {
			ApkInfoItem apk = videoInfoList.get(pos);
			intent = new Intent(RankActivity.this, DetailActivity.class);
			intent.putExtra("url", apk.getUrl());
			intent.putExtra("pkg", apk.getPackageName());

		} else if (parent == gameListView) {
			ApkInfoItem apk = gameInfoList.get(pos);
			intent = new Intent(RankActivity.this, DetailActivity.class);
			intent.putExtra("url", apk.getUrl());
			intent.putExtra("pkg", apk.getPackageName());

		} else if (parent == softwareListView) {
			ApkInfoItem apk = softInfoList.get(pos);
			intent = new Intent(RankActivity.this, DetailActivity.class);
			intent.putExtra("url", apk.getUrl());
			intent.putExtra("pkg", apk.getPackageName());
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * These analytics calls pair with the matching calls in onPause.
	 */
	@Override
	protected void onResume() {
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
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}


	/**
	 * Renders one column. Row 0 is a large champion row with stars, and the other rows are compact
	 * rows showing their rank number.
	 */
	private class MyAdapter extends BaseAdapter {

		private ArrayList<ApkInfoItem> infoList;

		public MyAdapter(ArrayList<ApkInfoItem> list) {
			this.infoList = list;
		}

		@Override
		public int getCount() {
			return infoList.size();
		}

		/**
		 * Returns the position itself rather than the ApkInfoItem; clicks and focus find the item
		 * through the row's tag instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ApkInfoItem apk = infoList.get(position);
			// Rows are recycled, so both branches below reset the background, number text, star
			// visibility and sizes rather than relying on the inflated defaults.
			if (convertView == null) {
				convertView = LayoutInflater.from(RankActivity.this).inflate(
						R.layout.rank_list_item, null);
			}

			TextView rankNumberText = (TextView) convertView
					.findViewById(R.id.rank_list_rank_number);
			SimpleDraweeView rankIconImage = (SimpleDraweeView) convertView
					.findViewById(R.id.rank_list_icon);
			MarqueeTextView rankNameText = (MarqueeTextView) convertView
					.findViewById(R.id.rank_list_name);
			StarLinearLayout rankStarLinear = (StarLinearLayout) convertView
					.findViewById(R.id.rank_list_star);

			LinearLayout.LayoutParams pa = null;

			RelativeLayout.LayoutParams rankIconImagePa = (RelativeLayout.LayoutParams) rankIconImage
					.getLayoutParams();
			RelativeLayout.LayoutParams rankNameTextPa = (RelativeLayout.LayoutParams) rankNameText
					.getLayoutParams();
			RelativeLayout.LayoutParams rankNumberTextPa = (RelativeLayout.LayoutParams) rankNumberText
					.getLayoutParams();
			rankNumberTextPa.leftMargin = (int) MeasureUtil.getWidthSize(54);

			if (position == 0) {
				// Position 0 uses a taller scaled 510 by 191 row, which matches the frame size
				// used for the hover image in onFocusChange.
				pa = new LinearLayout.LayoutParams(
						(int) MeasureUtil.getWidthSize(510),
						(int) MeasureUtil.getHeightSize(191));
				rankNumberText.setText("");
				rankNumberText.setBackgroundResource(R.drawable.champion_icon);
				rankStarLinear.setScore(apk.getScore());
				rankStarLinear.setVisibility(View.VISIBLE);

				convertView
						.setBackgroundResource(R.drawable.rank_list_item_big_bg);

				rankIconImagePa.width = (int) MeasureUtil.getWidthSize(100);
				rankIconImagePa.height = (int) MeasureUtil.getHeightSize(100);

				rankNameTextPa.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// This top margin, like the -44 margin of the compact rows, is in raw pixels and
				// is not scaled through MeasureUtil.
				rankNameTextPa.topMargin = 55;
				rankNameTextPa.width = (int) MeasureUtil.getWidthSize(210);
				rankNumberTextPa.width = (int) MeasureUtil.getWidthSize(34);
				rankNumberTextPa.height = (int) MeasureUtil.getHeightSize(50);

				rankNameText.setTextSize(22);
			} else {
				pa = new LinearLayout.LayoutParams(
						(int) MeasureUtil.getWidthSize(510),
						(int) MeasureUtil.getHeightSize(146));
				pa.topMargin = -44;
				// Shows the one-based rank; for example, position 3 shows "4".
				rankNumberText.setText((position + 1) + "");
				rankNumberText.setBackgroundDrawable(null);
				rankStarLinear.setVisibility(View.GONE);

				convertView
						.setBackgroundResource(R.drawable.rank_list_item_small_bg);

				rankIconImagePa.width = (int) MeasureUtil.getWidthSize(64);
				rankIconImagePa.height = (int) MeasureUtil.getHeightSize(64);

				rankNameTextPa.addRule(RelativeLayout.CENTER_VERTICAL);
				rankNameTextPa.width = (int) MeasureUtil.getWidthSize(220);
				rankNumberTextPa.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				rankNumberTextPa.height = LinearLayout.LayoutParams.WRAP_CONTENT;

				rankNameText.setTextSize(20);
				// Positions 1 and 2, which are ranks 2 and 3, get yellow numbers, and every later
				// rank is gray.
				if (position == 1 || position == 2)
					rankNumberText.setTextColor(getResources().getColor(
							R.color.rank_yellow));
				else
					rankNumberText.setTextColor(getResources().getColor(
							R.color.rank_gray));
			}
			rankNumberText.setLayoutParams(rankNumberTextPa);
			MeasureUtil.setTextSize(rankNumberText, 30);

			rankIconImagePa.leftMargin = (int) MeasureUtil.getWidthSize(120);
			rankIconImage.setLayoutParams(rankIconImagePa);
			rankIconImage.setImageURI(Uri.parse(apk.getIconUrl()));
			rankNameText.setLayoutParams(rankNameTextPa);
			rankNameText.setText(apk.getName());

			convertView.setLayoutParams(pa);
			convertView.setFocusable(true);
			// The position tag is read back in onFocusChange and onClick, and the activity itself
			// is the listener for every row.
			convertView.setTag(position);
			convertView.setOnFocusChangeListener(RankActivity.this);
			convertView.setOnClickListener(RankActivity.this);

			return convertView;
		}

	}

}
