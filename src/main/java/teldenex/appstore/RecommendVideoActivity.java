/*
 * Shows a video collection as a horizontal gallery of tiles with a hover frame that follows focus,
 * fetched from the "infourl" extra. onCreate sizes the views and starts a thread whose getData
 * stores the collection name and list, then posts INITDATA to mHandler. The handler builds
 * MyAdapter with scaled tile sizes and posts FIRSTFOCUS to focus the first tile once. Clicking a
 * tile launches the tile's app when it has a launch intent, or else shows a notice and opens
 * DetailActivity. A package-added receiver prunes the application-wide update list until onDestroy
 * unregisters it and clears tile images.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.RecommendVideoItem;
import com.mx.renrolix.item.VideoAllInfo;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.OpenApp;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.MyGallery;
import teldenex.appstore.view.VideoZhuanRelativeLayout;

public class RecommendVideoActivity extends Activity implements View.OnFocusChangeListener,
		View.OnClickListener{
	private MyGallery myGallery;
	private FocusImageView hoverImage;
	/**
	 * Set true in onCreate and cleared by the first FIRSTFOCUS message, so the initial focus jump
	 * happens at most once.
	 */
	private boolean firstFocus;
	private HorizontalScrollView scrollView;
	/**
	 * Starts empty so getCount returns 0 until getData swaps in the fetched list.
	 */
	private ArrayList<VideoAllInfo> infoList = new ArrayList<VideoAllInfo>();
	private final int INITDATA = 1;
	/**
	 * collectName keeps "" until getData overwrites it, and it is read by the INITDATA analytics
	 * event.
	 */
	private String infoUrl,collectName="";
	private final int FIRSTFOCUS = 2;
	/**
	 * Created on the main thread, so messages posted by the loader thread run their view work
	 * there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case INITDATA:
				MobclickAgent.onEvent(RecommendVideoActivity.this, "4_VideoSubject", collectName);
				MobclickAgent.onEvent(RecommendVideoActivity.this, "4_Function", "影音专题");
				// Tile size 324 by 404 goes through MeasureUtil, matching the hover frame size set
				// in onCreate.
				myGallery.setAdapter(new MyAdapter((int) MeasureUtil.getWidthSize(324), (int) MeasureUtil.getHeightSize(404),true));
				myGallery.requestFocus();
				// Sent as a separate message so it runs after this handling; if child 0 is null
				// then, firstFocus is already false and nothing retries.
				mHandler.sendEmptyMessage(FIRSTFOCUS);
				break;
			case FIRSTFOCUS:
				if(RecommendVideoActivity.this.firstFocus){
					firstFocus = false;
					if(myGallery.getChildAt(0)!=null){
						myGallery.getChildAt(0).setFocusable(true);
						myGallery.getChildAt(0).requestFocus();
					}
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_recommend);
		firstFocus = true;
		Intent intent = getIntent();
		infoUrl = intent.getStringExtra("infourl");
		String bgUrl = intent.getStringExtra("bgurl");
		SimpleDraweeView re = (SimpleDraweeView) findViewById(R.id.activity_recommend_bg);
		re.setImageURI(Uri.parse(bgUrl));
		scrollView = (HorizontalScrollView) findViewById(R.id.activity_recommend_scollview);
		RelativeLayout.LayoutParams scrollViewPa = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		// Scaled through MeasureUtil; the hover's bottomMargin below is assigned a raw 100.
		scrollViewPa.bottomMargin = (int)MeasureUtil.getHeightSize(100);
		scrollView.setLayoutParams(scrollViewPa);
		myGallery = (MyGallery) findViewById(R.id.activity_recommend_mygallery);
		hoverImage = (FocusImageView) findViewById(R.id.activity_recommend_hover);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		params.width = (int) MeasureUtil.getWidthSize(324);
		params.height = (int) MeasureUtil.getHeightSize(404);
		params.bottomMargin = 100;
		hoverImage.setLayoutParams(params);
		// The fetch runs off the main thread and returns results only through mHandler.
		new Thread(new Runnable() {
			public void run() {
				getData();
			}
		}).start();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		// The "package" scheme is needed to match package broadcasts, which carry a package: URI;
		// unregistered in onDestroy.
		registerReceiver(mReceiver, mFilter);
	}
    @Override
	protected void onResume() {
		// Analytics session calls pair with those in onPause.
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
	private void getData(){
		// Runs on the loader thread; a null response sends nothing, so no adapter is ever
		// attached.
		RecommendVideoItem videoItem =AllPageResponse.getRecommendVideo(infoUrl);
		if(videoItem!=null){
			// collectName is set before the message is sent, so the handler's analytics event sees
			// the fetched name.
			collectName =videoItem.getCollectName();
			infoList = videoItem.getInfoList();
			mHandler.sendEmptyMessage(INITDATA);
		}
	}
	/**
	 * Holds the scaled tile size for layout params, and tag, which decides whether images are
	 * loaded; setBitmapTag(false) rebinds every item without images.
	 */
	private class MyAdapter extends BaseAdapter{
		private int width,height;
		private boolean tag;
		public MyAdapter(int width, int height,boolean tag){
			this.width = width;
			this.height = height;
			this.tag = tag;
		}
		public void setBitmapTag(boolean tag){
			this.tag = tag;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the VideoAllInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled view is reused; the recommend_video_item root must be a
			// VideoZhuanRelativeLayout for the cast below.
			if(convertView==null){
				convertView = LayoutInflater.from(RecommendVideoActivity.this).inflate(R.layout.recommend_video_item, null);
			}
			VideoAllInfo apkInfo = infoList.get(position);
			VideoZhuanRelativeLayout itemView = (VideoZhuanRelativeLayout) convertView;
			if(tag){
				// A null or empty image URL leaves the reused view's previous picture in place.
				if(apkInfo.image!=null&&!apkInfo.image.equals("")){
					SimpleDraweeView image = itemView.getInsideImage();
					image.setImageURI(Uri.parse(apkInfo.image));
				}
			}else{
				// Resource id 0 clears the tile image during teardown.
				itemView.getInsideImage().setImageResource(0);

			}
			itemView.setText(apkInfo.title);
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first tile gets a left margin of 82 and each later one -34, so later tiles
			// overlap their left neighbour by 34.
			if(position == 0){
				pa.leftMargin = 82;
				convertView.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// On left-press from tile 0 while the strip is scrolled, the hover slides
						// back to the scaled 82 start; returning false lets normal focus handling
						// still receive the key.
						if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()==KeyEvent.ACTION_DOWN){
							if(scrollView.getScrollX()!=0){
								float x = MeasureUtil.getWidthSize(82);
								hoverImage.setX(0);
								TranslateAnimation ani = new TranslateAnimation(hoverImage.getBeforeX(), x, 0, 0);
								ani.setFillAfter(true);
								hoverImage.startAnimation(ani);
								hoverImage.setBeforeX(x);
								hoverImage.startAnimation(ani);
							}
						}
						return false;
					}
				});
			}else{
				pa.leftMargin = -34;
			}
			pa.weight = width;
			pa.height = height;
			convertView.setLayoutParams(pa);
			convertView.setOnFocusChangeListener(RecommendVideoActivity.this);
			// The position tag is how onClick finds the tile's entry in infoList.
			convertView.setTag(position);
			convertView.setOnClickListener(RecommendVideoActivity.this);
			return convertView;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			// Offset within the visible window, e.g. tile x 700 with scrollX 400 gives 300.
			float x = v.getX()-scrollView.getScrollX();
			// When the visibility call returns true the hover jumps to the fixed start; otherwise
			// it slides from the previously stored x.
			if(success){
				x = MeasureUtil.getWidthSize(82);
				hoverImage.setX(x);
			}else{
				// setX(0) first so the translation alone positions the frame, and setFillAfter
				// holds it at the end point.
				hoverImage.setX(0);
				TranslateAnimation ani = new TranslateAnimation(hoverImage.getBeforeX(), x, 0, 0);
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
			// Stored so the next focus change starts its animation from here.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeView(v);
			((VideoZhuanRelativeLayout)v).setNameScorll(true);
		}else{
			((VideoZhuanRelativeLayout)v).setNameScorll(false);
		}
	}
	@Override
	public void onClick(View v) {
		boolean installFlag = false;
		Intent intent = null;
		VideoAllInfo info = infoList.get((Integer)v.getTag());
		String packageName = info.packageName;
		try{
			// A null launch intent, or an exception such as a null package name, counts as not
			// installed.
			intent = this.getPackageManager().getLaunchIntentForPackage(packageName); 
		}catch (Exception e) {
		}
		if(intent != null){
			installFlag = true;
		}
		if(!installFlag){
			// app not installed: show a notice and open its detail page
			MobclickAgent.onEvent(this, "4_VideoAppInstall", info.appName ); 
			LinearLayout layout = new LinearLayout(this);
			TextView text = new TextView(this);
			text.setText(getString(R.string.no_app));
			text.setGravity(Gravity.CENTER);
			text.setBackgroundResource(R.drawable.video_search_notice);
			MeasureUtil.setTextSize(text, 24);
			// The notice is 644 by 113 after MeasureUtil scaling, shown in a custom toast.
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(644),(int)MeasureUtil.getHeightSize(113));
			layout.addView(text, pa);
			Toast toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_LONG);
			// Anchored bottom-centre, raised by a scaled 90.
			toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, (int) MeasureUtil.getHeightSize(90));
			toast.setView(layout);
			toast.show();
			
			// The detail page is opened right after the toast, using the tile's own app info URL.
			Intent intent1 = new Intent(this,DetailActivity.class);
			intent1.putExtra("url", info.appInfoUrl);
			intent1.putExtra("pkg", packageName);
			startActivity(intent1);
		}else{
			// An installed app is handed to OpenApp together with the tile's data.
			OpenApp.open(this,info,null);
		}
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		if(myGallery!=null){
			// Clearing images through the adapter rebinds the visible tiles.
			MyAdapter adapter = ((MyAdapter)myGallery.getAdatper());
			if(adapter!=null){
				adapter.setBitmapTag(false);
			}
		}
		super.onDestroy();
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					// data string has the form "package:<name>"
					String pkgName = intent.getDataString();
					// 8 is the length of "package:", leaving the bare package name.
					pkgName = pkgName.substring(8, pkgName.length());
					// Only the first matching entry is removed; any exception during parsing or
					// lookup is swallowed.
					ArrayList<ApkInfoItem> updateList = TeldenexStoreApplication.updateInfoList;
					if(updateList!=null){
						for(int i = 0; i < updateList.size(); i++){
							if(updateList.get(i).getPackageName().equals(pkgName)){
								updateList.remove(i);
								return;
							}
						}
					}
				}
			}catch (Exception e) {
			}
		}
	};
}
