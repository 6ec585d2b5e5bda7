/*
 * Shows an app collection, fetched from the "infourl" extra of the launching intent, as a
 * horizontal gallery with a hover frame that follows the focused item. onCreate sizes the views
 * and starts a thread whose getData fills infoList and posts INITDATA to mHandler. The handler
 * attaches MyAdapter on the main thread and then posts FIRSTFOCUS to move focus onto the first
 * child once. onFocusChange moves hoverImage, onClick opens DetailActivity for the tagged
 * position, and a package-added receiver prunes the application-wide update list until onDestroy
 * unregisters it and clears images.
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
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import teldenex.appstore.download.ForegroundThreadPool;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.GameAppItemView;
import teldenex.appstore.view.MyGallery;

public class RecommendActivity extends Activity implements View.OnFocusChangeListener,
		View.OnClickListener{
	private MyGallery myGallery;
	private FocusImageView hoverImage;
	private SimpleDraweeView backImage;
	/**
	 * Set true in onCreate and cleared by the first FIRSTFOCUS message, so focus is forced onto
	 * item 0 at most once.
	 */
	private boolean firstFocus;
	private HorizontalScrollView scrollView;
	/**
	 * Starts empty so getCount returns 0 before data arrives; getData replaces the whole list from
	 * the loader thread.
	 */
	private ArrayList<ApkInfoItem> infoList = new ArrayList<ApkInfoItem>();
	private final int INITDATA = 1;
	private String infoUrl,collectName="";
	private ForegroundThreadPool pool;
	private final int FIRSTFOCUS = 2;
	/**
	 * Built when the activity is constructed on the main thread, so messages from the loader
	 * thread run their view work there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case INITDATA:
				MobclickAgent.onEvent(RecommendActivity.this, "4_Subject", collectName); 
				MobclickAgent.onEvent(RecommendActivity.this, "4_Function", "应用专题");
				// The adapter is created only here, after infoList holds fetched data, with icon
				// loading switched on.
				myGallery.setAdapter(new MyAdapter(true));
				myGallery.requestFocus();
				// Sent as a separate message so it runs after this handling returns; if child 0 is
				// still null then, firstFocus is already false and nothing retries.
				mHandler.sendEmptyMessage(FIRSTFOCUS);
				break;
			case FIRSTFOCUS:
				if(RecommendActivity.this.firstFocus){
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
		setContentView(R.layout.activity_recommend);
		firstFocus = true;
		Intent intent = getIntent();
		infoUrl = intent.getStringExtra("infourl");
		collectName=intent.getStringExtra("name");
		String bgUrl = intent.getStringExtra("bgurl");
		backImage = (SimpleDraweeView) findViewById(R.id.activity_recommend_bg);
		backImage.setImageURI(Uri.parse(bgUrl));
		scrollView = (HorizontalScrollView) findViewById(R.id.activity_recommend_scollview);
		RelativeLayout.LayoutParams scrollViewPa = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		// Sizes pass through MeasureUtil; the hover's bottomMargin below is assigned as a raw
		// value of 100.
		scrollViewPa.bottomMargin = (int)MeasureUtil.getHeightSize(100);
		scrollView.setLayoutParams(scrollViewPa);
		myGallery = (MyGallery) findViewById(R.id.activity_recommend_mygallery);
		hoverImage = (FocusImageView) findViewById(R.id.activity_recommend_hover);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		params.width = (int) MeasureUtil.getWidthSize(321);
		params.height = (int) MeasureUtil.getHeightSize(416);
		params.bottomMargin = 100;
		hoverImage.setLayoutParams(params);
		// The fetch runs off the main thread and reports back only through mHandler.
		new Thread(new Runnable() {
			public void run() {
				getData();
			}
		}).start();
		pool = ForegroundThreadPool.getInstance();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		// The "package" scheme is needed because package broadcasts carry a package: data URI,
		// which a filter without a scheme would not match; unregistered in onDestroy.
		registerReceiver(mReceiver, mFilter);
	}
    @Override
	protected void onResume() {
		// Analytics session calls are paired with the ones in onPause.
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
		// A null result sends no message, so the adapter is never attached and the gallery stays
		// empty.
		infoList = AllPageResponse.getRecommendInfo(infoUrl);
		if(infoList!=null){
			mHandler.sendEmptyMessage(INITDATA);
		}
	}
	/**
	 * tag controls whether getView loads icons; onDestroy calls setBitmapTag(false) so every bound
	 * item is redrawn with its image cleared.
	 */
	private class MyAdapter extends BaseAdapter{
		private boolean tag;
		public MyAdapter(boolean tag){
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
			// Returns the position itself rather than the ApkInfoItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is; the recommend_item root must be a GameAppItemView
			// for the cast below.
			if(convertView==null){
				convertView = LayoutInflater.from(RecommendActivity.this).inflate(R.layout.recommend_item, null);
			}
			ApkInfoItem apkInfo = infoList.get(position);
			GameAppItemView itemView = (GameAppItemView) convertView;
			SimpleDraweeView image = itemView.getIconImageView();
			if(tag){
				// A null or empty icon URL leaves whatever image the reused view already showed.
				if(apkInfo.getIconUrl()!=null&&!apkInfo.getIconUrl().equals("")){
					image.setImageURI(Uri.parse(apkInfo.getIconUrl()));
				}
			}else{
				image.setImageURI(null);
			}
			itemView.setText(apkInfo.getName());
			itemView.setScore(apkInfo.getScore());
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first item gets a left margin of 82 and each later one -34, so later items
			// overlap their left neighbour by 34.
			if(position == 0){
				pa.leftMargin = 82;
				convertView.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// On left-press from item 0 while the strip is scrolled, the hover slides
						// back to the scaled 82 start; returning false lets normal focus handling
						// still take the key.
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
			convertView.setLayoutParams(pa);
			convertView.setOnFocusChangeListener(RecommendActivity.this);
			// The position tag is how onClick finds the item in infoList.
			convertView.setTag(position);
			convertView.setOnClickListener(RecommendActivity.this);
			return convertView;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			boolean success = Utils.setViewVisiable(hoverImage, View.VISIBLE);
			// Offset of the item within the visible window, e.g. item x 600 with scrollX 300 gives
			// 300.
			float x = v.getX()-scrollView.getScrollX();
			// When the visibility call returns true the hover is placed at the fixed start without
			// animation; otherwise it slides from the previous x.
			if(success){
				x = MeasureUtil.getWidthSize(82);
				hoverImage.setX(x);
			}else{
				// setX(0) first so the translation alone positions the frame, and setFillAfter
				// keeps it at the end point.
				hoverImage.setX(0);
				TranslateAnimation ani = new TranslateAnimation(hoverImage.getBeforeX(), x, 0, 0);
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}
			// Remembered so the next focus change animates from here.
			hoverImage.setBeforeX(x);
			hoverImage.setBeforeView(v);
			((GameAppItemView)v).setNameScorll(true);
		}else{
			((GameAppItemView)v).setNameScorll(false);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("url", infoList.get((Integer)v.getTag()).getUrl());
		intent.putExtra("pkg", infoList.get((Integer)v.getTag()).getPackageName());
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		backImage.setImageURI(null);
		if(myGallery!=null){
			// Clearing images through the adapter triggers a rebind of the visible items.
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
