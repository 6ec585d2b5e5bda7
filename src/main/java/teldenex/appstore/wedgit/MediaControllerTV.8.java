package teldenex.appstore.wedgit;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import teldenex.appstore.TeldenexStoreApplication;
import teldenex.appstore.api.BackListJson;
import teldenex.appstore.api.BackUrlJson;
import teldenex.appstore.api.EpgListJson;
import teldenex.appstore.bean.Back;
import teldenex.appstore.bean.BackItem;
import teldenex.appstore.bean.Channel;
import teldenex.appstore.bean.LunBoItem;
import teldenex.appstore.bean.SelfBuiltItem;
import teldenex.appstore.util.ShowAnim;
import teldenex.appstore.util.TranAnimation;

public class MediaControllerTV extends FrameLayout {

	public int width = 0;

	private Handler FatherHander;
	private Context mContext;
	private boolean serverTag = true;
	private ImageView focusImage, rightArrowImage2;
	private TextView barTitle;

	private ProgressBar programProgressBar;
	private RelativeLayout barRelative;
	private ArrayList<Integer> menuIds = null;
	private HashMap<Integer, String> menu = null;
	private HashMap<String, SoftReference<Back>> hashBack = new HashMap<String, SoftReference<Back>>();
	private String currentTVName;
	private ArrayList<BackItem> backItemList;
	private int menuIndex = 0;
	private int selectType = 0;
	private int secondMenuIndex = 0;
	private int secondSelectIndex = 0;
	private int lunBotypeIndex = 0;
	private Back backList;
	private int todaySize;
	private RelativeLayout tvListRelative, tvMenuRelative;
	private WheelLinearLayout typeWheel;
	private WheelLinearLayout programWheel;
	private WheelLinearLayout funWheel;
	private WheelLinearLayout switchWheel;
	private WheelLinearLayout channelWheel;
	private WheelLinearLayout menuWheel;
	private ArrayList<Channel> list = new ArrayList<Channel>();
	private SparseArray<ArrayList<Channel>> sparseChannels = null;
	private HashMap<String, ArrayList<LunBoItem>> lunBoMap = null;
	private HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap = null;
	private int typeWheelItemHeight, typeWheelItemWidth, switchWheelItemHeight,
			funWheelItemHeight;
	private boolean programLoadFlag = false;
	private AdapterForProgramWheel programAdapter;
	View.OnKeyListener programKeyListener;
	private String playingEpg, nextEpg;

	private boolean appStoreFlag = false;
	private boolean qqbbFlag = false;

	private void showProgram(boolean isSubcribe) {
		rightArrowImage2.setVisibility(View.VISIBLE);
		programWheel.clearAnimation();
		programWheel.setVisibility(View.VISIBLE);
		android.widget.RelativeLayout.LayoutParams fp = (android.widget.RelativeLayout.LayoutParams) focusImage
				.getLayoutParams();
		// Sizes are designed for a 1920-wide screen and scaled to the actual width; on a 1280-wide
		// screen 400 becomes 266.
		fp.leftMargin = (int) ((TeldenexStoreApplication.screenWidth / 1920.0f) * 400);
		focusImage.setLayoutParams(fp);
		programAdapter = new AdapterForProgramWheel(mContext, backItemList,
				(int) ((TeldenexStoreApplication.screenWidth / 1920.0f) * 400),
				typeWheelItemHeight, todaySize, programKeyListener, isSubcribe);
		programWheel.setAdapter(programAdapter);
		programWheel.requestFocus();
		programWheel.reset();
		// Waits until the adapter has built all items, then posts the slide-in animation
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Busy-waits in 5 ms steps until the adapter reports as many items as the list
				// holds; the animation message is posted only afterwards. If the count never
				// reaches the list size this loop does not end.
				while (programAdapter.getCount() < backItemList.size()) {
					try {
						Thread.sleep(5L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				AnimationSet ani = TranAnimation.getAnimationSet(
						-typeWheelItemWidth * 2, 0, 0, 0, 1.0f, 1.0f, 200,
						new AccelerateInterpolator(), true);
				ShowAnim showAnim = new ShowAnim();
				ani.addAnimation(showAnim);
				// Message 24 carries the animation in obj and arg1 = 2 selecting the target wheel;
				// the view work is left to the handler's thread.
				Message msg = mHandler.obtainMessage(24);
				msg.obj = ani;
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
			}
		}).start();
		barTitle.setText(mContext.getString(R.string.program));
		android.widget.RelativeLayout.LayoutParams barPa = (android.widget.RelativeLayout.LayoutParams) barRelative
				.getLayoutParams();
		// Same scaling for the bar: 496 on 1920 becomes 330 on 1280.
		barPa.width = (int) ((TeldenexStoreApplication.screenWidth / 1920.0f) * 496);
		barRelative.setLayoutParams(barPa);
	}

	@SuppressWarnings("unchecked")
	public void refulshData(SparseArray<ArrayList<Channel>> channels,
			HashMap<String, ArrayList<LunBoItem>> lunBoMap,
			HashMap<String, ArrayList<SelfBuiltItem>> selfBuiltMap,
			ArrayList<Integer> menuIds, HashMap<Integer, String> menu,
			int menuId, int secondMenuId) {

		// SparseArray.clone may be absent on older platform versions, which surfaces as
		// NoSuchMethodError; the catch builds a shallow copy by hand with the same keys and list
		// references.
		try {
			sparseChannels = channels.clone();
		} catch (NoSuchMethodError e) {
			sparseChannels = new SparseArray<ArrayList<Channel>>();
			for (int i = 0; i < channels.size(); i++) {
				int key = channels.keyAt(i);
				sparseChannels.append(key, channels.get(key));
			}
		}
		this.lunBoMap = lunBoMap;
		this.selfBuiltMap = selfBuiltMap;
		this.menuIds = menuIds;
		this.menu = menu;
		menuIndex = menuId;
		secondMenuIndex = secondMenuId;
		// menuId indexes menuIds, whose value is then the key into menu; both lookups must line up
		// or the name is null or the get throws.
		currentTVName = menu.get(menuIds.get(menuId));
	}

	public void clearChannelAnimation() {
		channelWheel.clearAnimation();
		channelWheel.setVisibility(View.INVISIBLE);
	}

	public void installApk(int num) {
		switch (num) {
		case 2:
			// Message 28 is sent only when the matching flag is set; arg1 tells the handler which
			// package (2 or 3) is meant.
			if (qqbbFlag) {
				Message msg = mHandler.obtainMessage(28);
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
			}
			break;
		case 3:
			if (appStoreFlag) {
				Message msg = mHandler.obtainMessage(28);
				msg.arg1 = 3;
				mHandler.sendMessage(msg);
			}
			break;

		default:
			break;
		}
	}

	// onFling Start
	public void flingLeft() {
		// getVisibility() == 0 is the same test as View.VISIBLE.
		if (tvListRelative.getVisibility() == 0) {
			if (programWheel.getVisibility() == VISIBLE) {
				programLeft();
			} else if (channelWheel.getVisibility() == VISIBLE) {
				channelLeft();
			} else if (typeWheel.getVisibility() == VISIBLE) {
				hide(false);
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (switchWheel.getVisibility() == VISIBLE) {
				switchLeft();
			} else if (funWheel.getVisibility() == VISIBLE) {
				funLeft();
			} else if (menuWheel.getVisibility() == View.VISIBLE) {
				hideMenu();
			}
		}
	}

	public void flingRight() {
		if (tvListRelative.getVisibility() == 0) {
			// Opens the next level to the right: channels when only types are shown, otherwise
			// programs for the selected channel.
			if (channelWheel.getVisibility() != View.VISIBLE) {
				typeRight(typeWheel.getChildAt(typeWheel.getCurrentPos()));
			} else if (programWheel.getVisibility() != View.VISIBLE) {
				// Menu id 101 selects the carousel path instead of loading a channel schedule.
				if (menuIds.get(selectType) == 101) {
					lunBotypeIndex = channelWheel.getCurrentPos();
					channelLunboRight();
				} else {
					if (list.size() != 0) {
						programLoadFlag = true;
						secondSelectIndex = channelWheel.getCurrentPos();
						rightArrowImage2.setVisibility(View.VISIBLE);
						programProgressBar.setVisibility(View.VISIBLE);
						// secondSelectIndex comes from the wheel position and may exceed the
						// channel list; the schedule is only requested when it is in range.
						if (list.size() > secondSelectIndex) {
							Channel can = list.get(secondSelectIndex);
							// Only a numeric type of 102 adds the "&isrec=1" suffix; empty or
							// non-numeric types use no suffix.
							if (!can.type.equals("")
									&& TextUtils.isDigitsOnly(can.type)) {
								if (Integer.parseInt(can.type) == 102) {
									new EpgThread(list.get(secondSelectIndex).epg,
											1, "&isrec=1").start();
								} else {
									new EpgThread(list.get(secondSelectIndex).epg,
											1, "").start();
								}
							} else {
								new EpgThread(list.get(secondSelectIndex).epg,
										1, "").start();
							}
						}
					}
				}
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (menuWheel.getVisibility() != View.VISIBLE) {
				showMenu();
			} else if (funWheel.getVisibility() != View.VISIBLE) {
				menuRight(menuWheel.getCurrentPos());
			} else if (switchWheel.getVisibility() == View.VISIBLE) {
				// no right action on the switch wheel
			}
		}
	}

	public void flingUp(int num) { // 上
		if (tvListRelative.getVisibility() == 0) {
			if (programWheel.getVisibility() == View.VISIBLE) {
				// One smoothScrollBy call per requested step, each moving one row height.
				for (int i = 0; i < num; i++) {
					programWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			} else if (channelWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					channelWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			} else if (typeWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					typeWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (switchWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					switchWheel.smoothScrollBy(0, switchWheelItemHeight);
				}
			} else if (funWheel.getVisibility() == View.VISIBLE) {
				int pos = menuWheel.getCurrentPos();
				int hight = switchWheelItemHeight;
				// Function wheel items for the first three menu entries use their own row height;
				// other entries scroll by the switch row height.
				if (pos == 0 || pos == 1 || pos == 2) {
					hight = funWheelItemHeight;
				}
				for (int i = 0; i < num; i++) {
					funWheel.smoothScrollBy(0, hight);
				}
			} else if (menuWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					menuWheel.smoothScrollBy(0, typeWheelItemHeight);
				}
			}
		}
	}

	public void flingDown(int num) {
		if (tvListRelative.getVisibility() == 0) {
			if (programWheel.getVisibility() == View.VISIBLE) {
				// Down scrolls by negative row heights, the mirror of flingUp.
				for (int i = 0; i < num; i++) {
					programWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			} else if (channelWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					channelWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			} else if (typeWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					typeWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			}
		} else if (tvMenuRelative.getVisibility() == View.VISIBLE) {
			if (switchWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					switchWheel.smoothScrollBy(0, -switchWheelItemHeight);
				}
			} else if (funWheel.getVisibility() == View.VISIBLE) {
				int pos = menuWheel.getCurrentPos();
				int hight = switchWheelItemHeight;
				if (pos == 0 || pos == 1 || pos == 2) {
					hight = funWheelItemHeight;
				}
				for (int i = 0; i < num; i++) {
					funWheel.smoothScrollBy(0, -hight);
				}
			} else if (menuWheel.getVisibility() == View.VISIBLE) {
				for (int i = 0; i < num; i++) {
					menuWheel.smoothScrollBy(0, -typeWheelItemHeight);
				}
			}
		}
	}

	// onFling End

	private class BackThread extends Thread {
		private String tvId;

		public BackThread(String id) {
			super();
			tvId = id;
		}

		@Override
		public void run() {
			super.run();
			// A pending message 16 is cleared before fetching; message 14 then signals that
			// backList has been replaced.
			mHandler.removeMessages(16);
			BackListJson backListJson = new BackListJson(tvId, mContext);
			backList = backListJson.getList();
			mHandler.sendEmptyMessage(14);
		}
	}

	public void setServer(boolean tag) {
		serverTag = tag;
	}

	private class EpgThread extends Thread {
		private String tvId;
		private String suffix;
		private int arg1;

		public EpgThread(String id, String add) {
			super();
			tvId = id;
			suffix = add;
		}

		public EpgThread(String id, int num, String add) {
			super();
			tvId = id;
			arg1 = num;
			suffix = add;
		}

		@Override
		public void run() {
			Back back;
			// A pending message 13 is dropped so that only the result of this latest request
			// reaches the handler.
			if (mHandler.hasMessages(13)) {
				mHandler.removeMessages(13);
			}
			// Cached schedules are held through SoftReference, so the entry may exist with its
			// referent already collected; each branch below refetches and re-caches in that case.
			if (hashBack.containsKey(tvId)) {
				SoftReference<Back> softBack = hashBack.get(tvId);
				if (softBack != null) {
					if (softBack.get() != null) {
						back = softBack.get();
					} else {
						EpgListJson epgListJson = new EpgListJson(tvId,
								mContext, suffix);
						back = epgListJson.getList();
						SoftReference<Back> newSoftBack = new SoftReference<Back>(
								back);
						hashBack.put(tvId, newSoftBack);
					}
				} else {
					EpgListJson epgListJson = new EpgListJson(tvId, mContext,
							suffix);
					back = epgListJson.getList();
					SoftReference<Back> newSoftBack = new SoftReference<Back>(
							back);
					hashBack.put(tvId, newSoftBack);
				}
			} else {
				EpgListJson epgListJson = new EpgListJson(tvId, mContext,
						suffix);
				back = epgListJson.getList();
				SoftReference<Back> newSoftBack = new SoftReference<Back>(back);
				hashBack.put(tvId, newSoftBack);
			}

			// A fresh list is assigned before filling, so when the lookup returns nothing the
			// program wheel gets an empty list rather than stale items.
			backItemList = new ArrayList<BackItem>();
			if (back != null
					&& back.backList != null
					&& back.backList.size() != 0) {
				backItemList.clear();
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				// Current time is reduced to minutes since midnight so it can be compared with
				// each item's "HH:mm" start time; for example 21:35 gives 21*60+35 = 1295.
				String[] nowTime = formatter.format(cal.getTime()).split(":");
				int nowMinutes = Integer.parseInt(nowTime[0]) * 60
						+ Integer.parseInt(nowTime[1]);
				// Index 0 of backList is treated as today and index 1 as the following day; only
				// today's items are filtered by time.
				ArrayList<BackItem> todayBack = back.backList.get(0);
				for (int i = 0; i < todayBack.size(); i++) {
					BackItem backItem = todayBack.get(i);
					String[] webTime = backItem.startTime.split(":");
					// Start times that are not exactly two all-digit parts are skipped, so
					// Integer.parseInt below never sees a malformed value.
					if (webTime != null
							&& webTime.length == 2
							&& TextUtils.isDigitsOnly(webTime[0])
							&& TextUtils.isDigitsOnly(webTime[1])) {
						int webMinutes = Integer.parseInt(webTime[0]) * 60
								+ Integer.parseInt(webTime[1]);
						// Strictly later than now: a programme starting this very minute is left
						// out of the list.
						if (webMinutes > nowMinutes) {
							backItemList.add(backItem);
						}
					}
				}
				// The second day's list is appended whole, and todaySize holds its length rather
				// than today's count; the adapter receives this value.
				if (back.backList.size() >= 2) {
					backItemList.addAll(back.backList.get(1));
					todaySize = back.backList.get(1).size();
				} else {
					todaySize = 0;
				}
			}
			Message msg = mHandler.obtainMessage(13);
			msg.arg1 = arg1;
			mHandler.sendMessage(msg);

		}
	}

	class InfoEpgThread extends Thread {
		private String tvId;
		private String suffix;

		public InfoEpgThread(String id, String add) {
			super();
			tvId = id;
			suffix = add;
		}

		@Override
		public void run() {
			EpgListJson epgListJson = new EpgListJson(tvId, mContext, suffix);
			Back back = epgListJson.getList();
			if (back != null
					&& back.backList != null
					&& back.backList.size() != 0) {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				String[] nowTime = formatter.format(cal.getTime()).split(":");
				int nowMinutes = Integer.parseInt(nowTime[0]) * 60
						+ Integer.parseInt(nowTime[1]);
				ArrayList<BackItem> todayBack = back.backList.get(0);
				int size = todayBack.size();
				for (int i = 0; i < size; i++) {
					BackItem backItem = todayBack.get(i);
					String[] webTime = backItem.startTime.split(":");
					if (webTime != null
							&& webTime.length == 2
							&& TextUtils.isDigitsOnly(webTime[0])
							&& TextUtils.isDigitsOnly(webTime[1])) {
						int webMinutes = Integer.parseInt(webTime[0]) * 60
								+ Integer.parseInt(webTime[1]);
						// The first item starting after now marks the boundary: the item before it
						// is the one on air and this one is next.
						if (webMinutes > nowMinutes) {
							// When even the first item is still in the future, that first item is
							// shown as playing and the second, if any, as next.
							if (i == 0) {
								playingEpg = backItem.startTime
										+ backItem.title;
								if (size != 1) {
									nextEpg = todayBack.get(i + 1).startTime
											+ todayBack.get(i + 1).title;
								} else {
									nextEpg = mContext
											.getString(R.string.actual);
								}
							} else {
								playingEpg = todayBack.get(i - 1).startTime
										+ todayBack.get(i - 1).title;
								nextEpg = backItem.startTime + backItem.title;
							}
							mHandler.sendEmptyMessage(12);
							return;
						}
					}
				}
				// No item starts after now, so the last item of today is on air; next comes from
				// the following day's first item when one exists. An empty today list would make
				// size - 1 equal -1 here.
				playingEpg = todayBack.get(size - 1).startTime
						+ todayBack.get(size - 1).title;
				if (back.backList.size() >= 2) {
					nextEpg = back.backList.get(1).get(0).startTime
							+ back.backList.get(1).get(0).title;
				} else {
					nextEpg = mContext.getString(R.string.actual);
				}
			} else {
				playingEpg = mContext.getString(R.string.actual);
				nextEpg = mContext.getString(R.string.actual);
			}
			mHandler.sendEmptyMessage(12);
		}
	}

	private interface OnHiddenListener {
		public void onHidden();
	}

	private class UrlThread extends Thread {
		private String startTime;
		private String endTime;
		private String key;

		public UrlThread(String sTime, String eTime, String cKey) {
			this.startTime = sTime;
			this.endTime = eTime;
			this.key = cKey;
		}

		@Override
		public void run() {
			super.run();
			String url;
			url = "http://vdn.apps.cntv.cn/api/liveback.do?channel=";
			url += key;
			url += "&starttime=";
			url += startTime;
			url += "&endtime=";
			url += endTime;
			url += "&from=web";
			BackUrlJson backUrlJson = new BackUrlJson(url);
			String[] backUrl = backUrlJson.getUrl();
			Bundle bundle = new Bundle();
			// The handler receives the address array under "url" and the channel key under "name",
			// as message 27 on the parent handler.
			bundle.putStringArray("url", backUrl);
			bundle.putString("name", key);
			Message message = new Message();
			message.setData(bundle);
			message.what = 27;
			FatherHander.sendMessage(message);
		}
	}
}
