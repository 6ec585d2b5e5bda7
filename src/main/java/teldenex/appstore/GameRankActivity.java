/*
 * Shows three ranked app lists (video, game, software) plus a header of three top-rank images and
 * names for a TV-style remote. onCreate sizes the views, starts a worker thread that fetches the
 * rank page data, and registers a package-install receiver. The worker replaces the shared list
 * and title fields and posts INITDATA, and the handler then binds one MyAdapter per list on the UI
 * side. Each row's tag is its index, and each list's tag is its x offset, so onFocusChange can
 * place the hover frame and onClick can pick the right list entry. Clicking a row opens
 * DetailActivity with that entry's url and package.
 */
package teldenex.appstore;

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

public class GameRankActivity extends Activity implements
		View.OnFocusChangeListener, View.OnClickListener {

	private RankListVew videoListView;
	private RankListVew gameListView;
	private RankListVew softwareListView;
	private FocusImageView hoverImage;
	private SimpleDraweeView rankImage1;
	private SimpleDraweeView rankImage2;
	private SimpleDraweeView rankImage3;
	private TextView rankText1;
	private TextView rankText2;
	private TextView rankText3;
	private TextView typeName;
	
	/**
	 * Filled by getRankPageData and read by the handler under the keys rank1_img, rank2_img,
	 * rank3_img and rank1_name, rank2_name, rank3_name.
	 */
	private HashMap<String,String> titleMap = new HashMap<String,String>();
	
	private ArrayList<ApkInfoItem> videoInfoList;
	private ArrayList<ApkInfoItem> softInfoList;
	private ArrayList<ApkInfoItem> gameInfoList;
	private final int INITDATA = 1;
	
	private RankPageItem rankPageItem = new RankPageItem();
	
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so
	 * handleMessage runs there rather than on the fetching worker thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case INITDATA:
		       
				rankImage1.setImageURI(Uri.parse(titleMap.get("rank1_img")));
				rankImage2.setImageURI(Uri.parse(titleMap.get("rank2_img")));
				rankImage3.setImageURI(Uri.parse(titleMap.get("rank3_img")));
				rankText1.setText(titleMap.get("rank1_name"));
				rankText2.setText(titleMap.get("rank2_name"));
				rankText3.setText(titleMap.get("rank3_name"));
				
				// Each adapter wraps the list objects that getRankPageData assigned just before
				// posting, so onClick indexes the same list the row was built from.
				videoListView.setAdapter(new MyAdapter(videoInfoList));
				gameListView.setAdapter(new MyAdapter(gameInfoList));
				softwareListView.setAdapter(new MyAdapter(softInfoList));
				// Gives the remote an initial focus target in the first list, which triggers
				// onFocusChange and shows the hover frame.
				videoListView.requestFocus();
				
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		RobustImageView backImage = (RobustImageView) findViewById(R.id.activty_rank_left_arrow);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RelativeLayout rankBg =(RelativeLayout) findViewById(R.id.activty_rank_bg);
		rankBg.setBackgroundResource(R.drawable.bg);
		videoListView = (RankListVew) findViewById(R.id.activty_rank_video_listview);
		gameListView = (RankListVew) findViewById(R.id.activty_rank_game_listview);
		softwareListView = (RankListVew) findViewById(R.id.activty_rank_software_listview);
		hoverImage = (FocusImageView) findViewById(R.id.activty_rank_hover);
		RelativeLayout.LayoutParams listViewPa = (RelativeLayout.LayoutParams) videoListView
				.getLayoutParams();
		// A single params object is shared by all three lists, so all of them get the same top and
		// left margins.
		listViewPa.topMargin = (int)MeasureUtil.getHeightSize(78);
		listViewPa.leftMargin = (int)MeasureUtil.getWidthSize(13);
		videoListView.setLayoutParams(listViewPa);
		gameListView.setLayoutParams(listViewPa);
		softwareListView.setLayoutParams(listViewPa);
		
		videoInfoList = new ArrayList<ApkInfoItem>();
		gameInfoList = new ArrayList<ApkInfoItem>();
		softInfoList = new ArrayList<ApkInfoItem>();
		
		// each list's x offset, used to place the hover frame
		videoListView.setTag(MeasureUtil.getWidthSize(127));
		gameListView.setTag(MeasureUtil.getWidthSize(705));
		softwareListView.setTag(MeasureUtil.getWidthSize(1283));
		rankImage1 = (SimpleDraweeView)findViewById(R.id.image1);
		LinearLayout.LayoutParams rankImage1P = (LinearLayout.LayoutParams)rankImage1.getLayoutParams();
		rankImage1P.width = (int)MeasureUtil.getWidthSize(76);
		rankImage1P.height = (int)MeasureUtil.getHeightSize(73);
		rankImage1.setLayoutParams(rankImage1P);
		
		rankImage2 = (SimpleDraweeView)findViewById(R.id.image2);
		LinearLayout.LayoutParams rankImage2P = (LinearLayout.LayoutParams)rankImage2.getLayoutParams();
		rankImage2P.width = (int)MeasureUtil.getWidthSize(76);
		rankImage2P.height = (int)MeasureUtil.getHeightSize(73);
		rankImage2.setLayoutParams(rankImage2P);
		
		rankImage3 = (SimpleDraweeView)findViewById(R.id.image3);
		LinearLayout.LayoutParams rankImage3P = (LinearLayout.LayoutParams)rankImage3.getLayoutParams();
		rankImage3P.width = (int)MeasureUtil.getWidthSize(76);
		rankImage3P.height = (int)MeasureUtil.getHeightSize(73);
		rankImage3.setLayoutParams(rankImage3P);
		
		rankText1 = (TextView)findViewById(R.id.text1);
		LinearLayout.LayoutParams rankText1P = (LinearLayout.LayoutParams)rankText1.getLayoutParams();
		rankText1P.rightMargin = (int)MeasureUtil.getWidthSize(20);
		rankText1.setLayoutParams(rankText1P);
		rankText1.setTextSize(22);
		
		rankText2 = (TextView)findViewById(R.id.text2);
		LinearLayout.LayoutParams rankText2P = (LinearLayout.LayoutParams)rankText2.getLayoutParams();
		rankText2P.rightMargin = (int)MeasureUtil.getWidthSize(20);
		rankText2.setLayoutParams(rankText2P);
		rankText2.setTextSize(22);
		
		rankText3 = (TextView)findViewById(R.id.text3);
		LinearLayout.LayoutParams rankText3P = (LinearLayout.LayoutParams)rankText3.getLayoutParams();
		rankText3P.rightMargin = (int)MeasureUtil.getWidthSize(20);
		rankText3.setLayoutParams(rankText3P);
		rankText3.setTextSize(22);
		
		typeName = (TextView)findViewById(R.id.activty_rank_type_name);
		String title = getResources().getString(R.string.game_rank_app);
		typeName.setText(title);
		
		// The fetch runs off the UI thread, and its results reach the views only through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getRankPageData();
			}
		}).start();
		// Only package installs are watched, and a data scheme is needed so that package
		// broadcasts, whose data is a package URI, match the filter.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(mReceiver, mFilter);
		
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any failure, such as a null action or data string, is caught and ignored, so the
			// list is simply left as it was.
			try{
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
					String pkgName = intent.getDataString();
					// strip the "package:" prefix
					pkgName = pkgName.substring(8, pkgName.length());
					ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
					if(updateList != null){
						// Removes only the first entry whose package matches and stops there, so
						// removing during the loop never skips an index.
						for(int i=0; i<updateList.size(); i++){
							if (updateList.get(i).getPackageName().equals(pkgName)){
								updateList.remove(i);
								break;
							}
						}
					}
				}
			}catch(Exception e){
				
			}
	}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Runs on the worker thread. When the response is null nothing is posted, and the lists stay
	 * as the empty ones created in onCreate.
	 */
	private void getRankPageData(){
		rankPageItem = AllPageResponse.getRankPageData();
		if(rankPageItem!=null){
			titleMap = rankPageItem.getTitleMap();
			videoInfoList = rankPageItem.getVideoInfoList();
			softInfoList = rankPageItem.getSoftInfoList();
			gameInfoList = rankPageItem.getGameInfoList();
			mHandler.sendEmptyMessage(INITDATA);
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The row tag is its index, and the parent list's tag is a Float x offset set in onCreate,
		// so the frame's x is the row's x plus its list's offset. Its y is the row's y plus a
		// fixed 262 scaled height.
		if (hasFocus) {
			boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			View parent = (View) v.getParent();
			int position = (Integer)v.getTag();
			ViewGroup.LayoutParams params = hoverImage.getLayoutParams();
			int beforeWidth = params.width;
			int beforeHeight = params.height;
			params.width = v.getWidth();
			params.height = v.getHeight();
			float x = v.getX() + ((Float)parent.getTag()).floatValue();
			float y = v.getY() + MeasureUtil.getHeightSize(262);

			v.findViewById(R.id.rank_list_name).setSelected(true);
			// Row 0 is the taller champion row, so it gets the big hover image and every other row
			// gets the small one.
			if(position !=0){
				hoverImage.setImageResource(R.drawable.rank_list_item_small_hover);
			}else{
				hoverImage.setImageResource(R.drawable.rank_list_item_big_hover);
			}
			// When setViewVisiable returns true, the frame is sized to 510x191 scaled units and
			// jumps straight to the row. Otherwise Utils.focusMove is called to animate it from
			// the stored previous position and size to the new ones.
			if (success) {
				params.width = (int)MeasureUtil.getWidthSize(510);
				params.height = (int)MeasureUtil.getHeightSize(191);
				hoverImage.setX(x);
				hoverImage.setY(y);
			} else {
				hoverImage.setX(0);
				hoverImage.setY(0);
				Utils.focusMove(hoverImage.getBeforeX(),
						hoverImage.getBeforeY(), x, y, beforeWidth,
						beforeHeight, params.width, params.height, hoverImage,
						0, 150);
			}
			// The target position and focused view are stored so the next focus change can start
			// its move from here.
			hoverImage.setLayoutParams(params);
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeY(y);
			hoverImage.setBeforeView(v);
		} else {
			// Selection is toggled on the name view, which is a MarqueeTextView, on gain and on
			// loss of focus.
			v.findViewById(R.id.rank_list_name).setSelected(false);
		}

	}

	// the application item adapter
	private class MyAdapter extends BaseAdapter {
		/**
		 * Indexed by getView and sized by getCount, so the list must not be null when the adapter
		 * is set.
		 */
		private ArrayList<ApkInfoItem> infoList;
		public MyAdapter(ArrayList<ApkInfoItem> infoList) {
			this.infoList = infoList;
		}
		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the item; callers read entries through the owning list
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ApkInfoItem apk = infoList.get(position);
			// Views are recycled, so each branch below resets the background, visibility, sizes
			// and text that differ between the first row and the others.
			if (convertView == null) {
				convertView = LayoutInflater.from(GameRankActivity.this).inflate(
						R.layout.rank_list_item, null);
			}

			TextView rankNumberText = (TextView) convertView
					.findViewById(R.id.rank_list_rank_number);
			SimpleDraweeView rankIconImage = (SimpleDraweeView) convertView.findViewById(R.id.rank_list_icon);
			MarqueeTextView rankNameText = (MarqueeTextView) convertView.findViewById(R.id.rank_list_name);
			StarLinearLayout rankStarLinear = (StarLinearLayout) convertView
					.findViewById(R.id.rank_list_star);

			LinearLayout.LayoutParams pa;
			RelativeLayout.LayoutParams rankIconImagePa = (RelativeLayout.LayoutParams) rankIconImage
					.getLayoutParams();
			RelativeLayout.LayoutParams rankNameTextPa = (RelativeLayout.LayoutParams) rankNameText
					.getLayoutParams();
			RelativeLayout.LayoutParams rankNumberTextPa = (android.widget.RelativeLayout.LayoutParams) rankNumberText
					.getLayoutParams();
			rankNumberTextPa.leftMargin = (int)MeasureUtil.getWidthSize(54);
			// Row 0 is the champion: it is 191 scaled units tall, shows the champion icon instead
			// of a number, and shows its score as stars.
			if (position == 0) {
				pa = new LinearLayout.LayoutParams(
						(int)MeasureUtil.getWidthSize(510),
						(int)MeasureUtil.getHeightSize(191));

				rankNumberText.setText("");
				rankNumberText.setBackgroundResource(R.drawable.champion_icon);
				rankStarLinear.setScore(apk.getScore());
				rankStarLinear.setVisibility(View.VISIBLE);
				convertView
						.setBackgroundResource(R.drawable.rank_list_item_big_bg);

				rankIconImagePa.width = (int)MeasureUtil.getWidthSize(100);
				rankIconImagePa.height = (int)MeasureUtil.getHeightSize(100);
				rankNameTextPa.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rankNameTextPa.topMargin =55;
				rankNameTextPa.width = (int)MeasureUtil.getWidthSize(210);
				rankNumberTextPa.width = (int)MeasureUtil.getWidthSize(34);
				rankNumberTextPa.height =(int) MeasureUtil.getHeightSize(50);
				rankNameText.setTextSize(22);
			} else {
				pa = new LinearLayout.LayoutParams(
						(int)MeasureUtil.getWidthSize(510),
						(int)MeasureUtil.getHeightSize(146));
				
				// The negative top margin pulls each later row up by 44 px so that rows overlap.
				pa.topMargin = -44;
				// Shows the 1-based rank, for example index 3 shows "4".
				rankNumberText.setText((position + 1) + "");
				rankNumberText.setBackgroundDrawable(null);
				rankStarLinear.setVisibility(View.GONE);
				convertView
						.setBackgroundResource(R.drawable.rank_list_item_small_bg);
			
				rankIconImagePa.width = (int)MeasureUtil.getWidthSize(64);
				rankIconImagePa.height = (int)MeasureUtil.getHeightSize(64);
				rankNameTextPa.addRule(RelativeLayout.CENTER_VERTICAL);
				rankNameTextPa.width =(int)MeasureUtil.getWidthSize(220);
				rankNumberTextPa.width =RelativeLayout.LayoutParams.WRAP_CONTENT;
				rankNumberTextPa.height =RelativeLayout.LayoutParams.WRAP_CONTENT;
				rankNameText.setTextSize(20);
				// Ranks 2 and 3 (indices 1 and 2) get yellow numbers, and rank 4 onward gets gray.
				if(position==1 || position==2)
				{
					rankNumberText.setTextColor(getResources().getColor(R.color.rank_yellow));
				}else{
					rankNumberText.setTextColor(getResources().getColor(R.color.rank_gray));
				}
			}
			
			rankNumberText.setLayoutParams(rankNumberTextPa);
			MeasureUtil.setTextSize(rankNumberText, 30);
			rankIconImagePa.leftMargin = (int)MeasureUtil.getWidthSize(120);
			rankIconImage.setLayoutParams(rankIconImagePa);
			rankIconImage.setImageURI(Uri.parse(apk.getIconUrl()));
			rankNameText.setLayoutParams(rankNameTextPa);
			rankNameText.setText(apk.getName());

			convertView.setLayoutParams(pa);
			convertView.setFocusable(true);
			// The index tag is what onFocusChange and onClick read back as the row's position.
			convertView.setTag(position);
			convertView
					.setOnFocusChangeListener(GameRankActivity.this);
			convertView.setOnClickListener(GameRankActivity.this);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		ViewParent parent = v.getParent();
		int pos = (Integer)v.getTag();
		Intent intent = null;
		// Identifies the list by comparing the row's parent with each list view, then uses the
		// row's index tag within that list. If no list matches, no activity starts.
		if(parent == videoListView){
			ApkInfoItem apk = videoInfoList.get(pos);
			intent = new Intent(this,DetailActivity.class);
			intent.putExtra("url",apk.getUrl());
			intent.putExtra("pkg",apk.getPackageName());
		}else if(parent == gameListView){
			ApkInfoItem apk = gameInfoList.get(pos);
			intent = new Intent(this,DetailActivity.class);
			intent.putExtra("url",apk.getUrl());
			intent.putExtra("pkg",apk.getPackageName());
		}else if(parent == softwareListView){
			ApkInfoItem apk = softInfoList.get(pos);
			intent = new Intent(this,DetailActivity.class);
			intent.putExtra("url",apk.getUrl());
			intent.putExtra("pkg",apk.getPackageName());
		}
		if(intent != null){
			startActivity(intent);
		}
	}
	
    @Override
    protected void onResume() {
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
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
