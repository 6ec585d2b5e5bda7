package com.mx.renrolix.datafactory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.mx.renrolix.item.AggregationDataItem;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.AppDetailInfoItem;
import com.mx.renrolix.item.AppUpdateDataItem;
import com.mx.renrolix.item.EducationDataItem;
import com.mx.renrolix.item.GameDataItem;
import com.mx.renrolix.item.HomePageDataItem;
import com.mx.renrolix.item.MiniApkInfoItem;
import com.mx.renrolix.item.PageDataItem;
import com.mx.renrolix.item.PageInfoItem;
import com.mx.renrolix.item.RankPageItem;
import com.mx.renrolix.item.RecommendVideoItem;
import com.mx.renrolix.item.SearchInfoItem;
import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.SubjectInfoItem;
import com.mx.renrolix.item.ToolDataItem;
import com.mx.renrolix.item.VedioSearchInfo;
import com.mx.renrolix.item.VideoAllInfo;
import com.mx.renrolix.item.VideoDataItem;
import com.mx.renrolix.item.VideoInfoItem;
import com.mx.renrolix.item.VideoSearchBean;
import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceTypeItem;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The store's data: fetches the JSON answers of the store server (apps.example, and the video host
 * for the video calls) and parses them into the items of com.mx.renrolix.item. Every call blocks,
 * so callers run it on a worker thread. When the server does not answer, a call returns null, or,
 * where its caller reads the result without a check, an empty list or the list it was given.
 */
public class AllPageResponse {

	private static final String TAG = "AllPageResponse";
	private static final String API = "http://apps.example/api/interface?mod=";
	/**
	 * Appended to every request URL as it is built, so setChannel must run before the first call
	 * to take effect. Until then every request carries an empty channel.
	 */
	private static String channel = "";

	public static void setChannel(String ch) {
		channel = ch;
	}

	/**
	 * Fetches the main screen's tabs and posts one *DataItem a tab to EventBus's default bus, then
	 * the AppUpdateDataItem (the installed apps with a newer version when checkUpdate, else none),
	 * which the main screen waits for to build its tabs.
	 */
	public static void updateAllPageData(Context context, boolean checkUpdate) {
		AppUpdateDataItem updateItem = new AppUpdateDataItem();
		try {
			// A failed fetch gives no tabs, and only the update item is posted. An answer without
			// "tabs" throws here, which skips the update check too.
			JSONObject json = getJson(API + "index&channel=" + channel, null);
			JSONArray tabs = json == null ? new JSONArray() : json.getJSONArray("tabs");
			for (int i = 0; i < tabs.length(); i++) {
				// postSticky keeps only the newest event of each class. If two tabs map to the
				// same class, a subscriber that registers later sees just the last one.
				EventBus.getDefault().postSticky(parseTab(tabs.getJSONObject(i)));
			}
			if (checkUpdate) {
				JSONArray packages = new JSONArray();
				for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
					// Only apps the user installed are checked for updates; system apps are left
					// out.
					if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						packages.put(new JSONObject().put("code", info.versionCode).put("name", info.packageName));
					}
				}
				// getAppUpdate catches its own failures and returns an empty list, so this line
				// fails only if a JSON put throws.
				updateItem.setInfoList(getAppUpdate(new JSONObject().put("packages", packages)));
			}
		} catch (Exception e) {
			Log.e(TAG, "updateAllPageData", e);
		}
		// Posted outside the try, so it is always sent last, even after a failure. The main screen
		// waits for it, and on failure it carries an empty list.
		EventBus.getDefault().postSticky(updateItem);
	}

	/** The first-run recommended apps, to download (url is the APK); empty on failure. */
	public static ArrayList<ApkInfoItem> getRecommend(Context context) {
		// download is true, so each url is the APK itself, not the detail page.
		return getApkList(API + "heji&slug=recommend&page=1&limit=20&channel=" + channel, true, new ArrayList<ApkInfoItem>());
	}

	/** The live-TV sources (apps, the built-in player among them); empty on failure. */
	public static ArrayList<MiniApkInfoItem> getRecommendLive() {
		ArrayList<MiniApkInfoItem> list = new ArrayList<MiniApkInfoItem>();
		// download is false, so MiniApkInfoItem.url is the app's detail page.
		for (ApkInfoItem apk : getApkList(API + "heji&slug=live&page=1&limit=20&channel=" + channel, false, new ArrayList<ApkInfoItem>())) {
			MiniApkInfoItem mini = new MiniApkInfoItem();
			mini.setName(apk.getName());
			mini.setPackageName(apk.getPackageName());
			mini.setUrl(apk.getUrl());
			mini.setImageUrl(apk.getIconUrl());
			list.add(mini);
		}
		return list;
	}

	/** An app's detail page, or null. */
	public static AppDetailInfoItem getAppDetailInfo(String url) {
		JSONObject json = getJson(url, null);
		if (json == null) {
			return null;
		}
		AppDetailInfoItem item = new AppDetailInfoItem();
		item.setId(json.optInt("id"));
		item.setName(json.optString("name"));
		item.setIcon(json.optString("icon"));
		item.setApk_url(json.optString("apk_url"));
		item.setVersioncode(json.optString("versioncode"));
		item.setVersionname(json.optString("versionname"));
		item.setSize(json.optString("size"));
		item.setScore(json.optInt("score"));
		item.setDown_num(json.optString("down_num"));
		item.setUpdate_date(json.optString("update_date"));
		item.setUpdate_log(json.optString("update_log"));
		item.setDesc(json.optString("desc"));
		item.setOwner(json.optString("owner"));
		item.support = json.optString("support");
		item.setSafe(json.optBoolean("safe"));
		item.setOfficial(json.optBoolean("official"));
		item.setStyle(json.optString("style"));
		item.setIs_dead(json.optInt("is_dead"));
		item.setVideo_img(json.optString("video_img"));
		// optString gives "" for a missing key. The length check stops "".split from adding one
		// empty capture.
		String captures = json.optString("captures");
		if (captures.length() > 0) {
			// "a.png,b.png" gives two captures. "a.png,,b.png" keeps an empty middle entry, and
			// split drops trailing empty ones.
			for (String capture : captures.split(",")) {
				item.getCaptureList().add(capture);
			}
		}
		item.setRelated_apkList(parseApkList(json.optJSONArray("related"), false, new ArrayList<ApkInfoItem>()));
		return item;
	}

	/** One page of a category (its URL, or the nextPageUrl of the page before), or null. */
	public static PageInfoItem getPageData(String url, int position) {
		JSONObject json = getJson(url, null);
		if (json == null) {
			return null;
		}
		PageInfoItem item = new PageInfoItem();
		item.setPageNums(json.optInt("total"));
		// optString gives "" when the answer has no "next".
		item.setNextPageUrl(json.optString("next"));
		parseApkList(json.optJSONArray("list"), false, item.getApkList());
		return item;
	}

	/** Adds the newest apps to list and returns it. */
	public static ArrayList<ApkInfoItem> getNewestData(ArrayList<ApkInfoItem> list) {
		// Adds to the caller's list and returns that same list, so calling twice with one list
		// adds the apps twice.
		return getApkList(API + "newest&kind=app&page=1&limit=60&channel=" + channel, false, list);
	}

	/** Adds the newest games to list and returns it. */
	public static List<ApkInfoItem> getGameNewestData(List<ApkInfoItem> list) {
		return getApkList(API + "newest&kind=game&page=1&limit=60&channel=" + channel, false, list);
	}

	/** The store's rankings (video apps, games, software), or null. */
	public static RankPageItem getRankData() {
		return getRank("app");
	}

	/** The games' rankings, or null. */
	public static RankPageItem getRankPageData() {
		return getRank("game");
	}

	/** The apps of a topic, or null. */
	public static ArrayList<ApkInfoItem> getRecommendInfo(String url) {
		JSONObject json = getJson(url, null);
		return json == null ? null : parseApkList(json.optJSONArray("list"), false, new ArrayList<ApkInfoItem>());
	}

	/** The apps search shows before a keyword is typed, or null. */
	public static ArrayList<ApkInfoItem> getSearchInitData(String url) {
		JSONObject json = getJson(url, null);
		return json == null ? null : parseApkList(json.optJSONArray("list"), false, new ArrayList<ApkInfoItem>());
	}

	/** The apps a keyword finds, or null. */
	public static SearchInfoItem getSearchData(String url) {
		JSONObject json = getJson(url, null);
		if (json == null) {
			return null;
		}
		SearchInfoItem item = new SearchInfoItem();
		item.setTotalNum(json.optInt("total"));
		parseApkList(json.optJSONArray("list"), false, item.getApkList2());
		return item;
	}

	/**
	 * One page of a video category: its videos are added to the bean at position of list, which
	 * the answer carries with the category's size and next page URL; null on failure.
	 */
	public static VideoInfoItem getVideoData(String url, int position, ArrayList<VideoSearchBean> list) {
		JSONObject json = getJson(url, null);
		if (json == null) {
			return null;
		}
		VideoInfoItem item = new VideoInfoItem();
		item.setPageNums(json.optInt("total"));
		item.setNextPageUrl(json.optString("next"));
		// An out-of-range position throws here; it is not caught. The bean is filled in place, so
		// each page adds to what earlier pages put there.
		item.setVideoBean(parseVideoBean(json, list.get(position)));
		return item;
	}

	/** Adds the topics of a video category to the list at position of list, and returns list. */
	public static ArrayList<ArrayList<SubjectInfoItem>> getMoreVideoData(String url, int position,
			ArrayList<ArrayList<SubjectInfoItem>> list) {
		JSONObject json = getJson(url, null);
		if (json != null) {
			// Adds to the inner list in place; a position outside list throws.
			list.get(position).addAll(parseSubjects(json.optJSONArray("subjects")));
		}
		return list;
	}

	/**
	 * The videos of a video search (init: the default list), or null on failure or when a newer
	 * search has started since (time is the search's number, searchTime the latest's).
	 */
	public static VedioSearchInfo getVedioSearchData(String url, boolean init, int time, int searchTime, int totalNum,
			VideoSearchBean bean) {
		// A stale search sends no request at all and returns null, like a failure.
		JSONObject json = time == searchTime ? getJson(url, null) : null;
		if (json == null) {
			return null;
		}
		VedioSearchInfo info = new VedioSearchInfo();
		info.setErrorCode(json.optInt("code"));
		// Each search fills a new bean, so results of earlier searches are not mixed in.
		info.setVideoSearchBean(parseVideoBean(json, new VideoSearchBean()));
		return info;
	}

	/** A video topic, or null. */
	public static RecommendVideoItem getRecommendVideo(String url) {
		JSONObject json = getJson(url, null);
		if (json == null) {
			return null;
		}
		RecommendVideoItem item = new RecommendVideoItem();
		item.setCollectName(json.optString("name"));
		item.setInfoList(parseVideos(json.optJSONArray("list")));
		return item;
	}

	/**
	 * The apps of param ({"packages":[{"code":versionCode,"name":package}]}) that have a newer
	 * version in the store, to download (url is the APK); empty on failure.
	 */
	public static ArrayList<ApkInfoItem> getAppUpdate(JSONObject param) {
		ArrayList<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
		try {
			// The form body makes getJson POST this. The param JSON is URL-encoded as UTF-8 so it
			// survives form encoding.
			JSONObject json = getJson(API + "update&channel=" + channel,
					"param=" + URLEncoder.encode(param.toString(), "UTF-8"));
			if (json != null) {
				parseApkList(json.optJSONArray("list"), true, list);
			}
		} catch (Exception e) {
			Log.e(TAG, "getAppUpdate", e);
		}
		return list;
	}

	private static RankPageItem getRank(String kind) {
		JSONObject json = getJson(API + "rank&kind=" + kind + "&channel=" + channel, null);
		JSONArray ranks = json == null ? null : json.optJSONArray("ranks");
		// With fewer than three columns the page can't be built, so null is returned rather than a
		// partial page.
		if (ranks == null || ranks.length() < 3) {
			return null;
		}
		RankPageItem item = new RankPageItem();
		for (int i = 0; i < 3; i++) {
			JSONObject rank = ranks.optJSONObject(i);
			item.getTitleMap().put("rank" + (i + 1) + "_name", rank.optString("name"));
			item.getTitleMap().put("rank" + (i + 1) + "_img", rank.optString("img"));
		}
		// Column order is fixed: index 0 is video, 1 is game, 2 is software, matching rank1 to
		// rank3 in titleMap.
		parseApkList(ranks.optJSONObject(0).optJSONArray("list"), false, item.getVideoInfoList());
		parseApkList(ranks.optJSONObject(1).optJSONArray("list"), false, item.getGameInfoList());
		parseApkList(ranks.optJSONObject(2).optJSONArray("list"), false, item.getSoftInfoList());
		return item;
	}

	/**
	 * Generic so the caller gets back its own list type. On failure that list is returned
	 * unchanged.
	 */
	private static <L extends List<ApkInfoItem>> L getApkList(String url, boolean download, L list) {
		JSONObject json = getJson(url, null);
		return json == null ? list : parseApkList(json.optJSONArray("list"), download, list);
	}

	private static PageDataItem parseTab(JSONObject tab) {
		PageDataItem item;
		String key = tab.optString("key");
		// Only these five keys have their own class. Any other key, the home tab's among them,
		// becomes a HomePageDataItem.
		if (key.equals("kuaibo")) {
			item = new AggregationDataItem();
		} else if (key.equals("1")) {
			item = new VideoDataItem();
		} else if (key.equals("games")) {
			item = new GameDataItem();
		} else if (key.equals("2")) {
			item = new EducationDataItem();
		} else if (key.equals("3")) {
			item = new ToolDataItem();
		} else {
			HomePageDataItem home = new HomePageDataItem();
			JSONObject bigest = tab.optJSONObject("bigest");
			// A tab without a "bigest" object leaves the big app null.
			home.setBigApkInfo(bigest == null ? null : parseApk(bigest, false));
			item = home;
		}
		item.setKey(key);
		item.setName(tab.optString("name"));
		parseApkList(tab.optJSONArray("big"), false, item.getBigInfoList());
		parseApkList(tab.optJSONArray("small"), false, item.getSmallInfoList());
		item.setCollectInfoList(parseSubjects(tab.optJSONArray("collect")));
		item.setTypeInfoList(parseSubjects(tab.optJSONArray("types")));
		item.setVideoInfoList(parseVideos(tab.optJSONArray("videos")));
		return item;
	}

	/** Adds the apps of array to list; url is the app's APK when download, else its detail page. */
	private static <L extends List<ApkInfoItem>> L parseApkList(JSONArray array, boolean download, L list) {
		// A missing array adds nothing and returns list as it was.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseApk(array.optJSONObject(i), download));
		}
		return list;
	}

	private static ApkInfoItem parseApk(JSONObject json, boolean download) {
		ApkInfoItem apk = new ApkInfoItem();
		apk.setApkid(json.optInt("id"));
		apk.setName(json.optString("name"));
		apk.setPackageName(json.optString("package"));
		apk.setIconUrl(json.optString("icon"));
		// download picks "apk_url" (the APK) over "url" (the detail page).
		apk.setUrl(json.optString(download ? "apk_url" : "url"));
		apk.setScore(json.optInt("score"));
		apk.setSize(json.optString("size"));
		apk.setDown_num(json.optString("down_num"));
		apk.setVersionCode(json.optString("versioncode"));
		apk.setVersionName(json.optString("versionname"));
		apk.setStyle(json.optString("style"));
		apk.setVideoUrl(json.optString("video_img"));
		return apk;
	}

	private static ArrayList<SubjectInfoItem> parseSubjects(JSONArray array) {
		ArrayList<SubjectInfoItem> list = new ArrayList<SubjectInfoItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			SubjectInfoItem item = new SubjectInfoItem();
			item.setName(json.optString("name"));
			item.setImage(json.optString("image"));
			item.setUrl(json.optString("url"));
			item.setBg(json.optString("bg"));
			list.add(item);
		}
		return list;
	}

	private static ArrayList<VideoAllInfo> parseVideos(JSONArray array) {
		ArrayList<VideoAllInfo> list = new ArrayList<VideoAllInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			VideoAllInfo info = new VideoAllInfo();
			info.title = json.optString("title");
			info.image = json.optString("image");
			info.score = json.optString("score");
			info.url = json.optString("url");
			info.packageName = json.optString("package");
			info.appName = json.optString("app_name");
			info.appInfoUrl = json.optString("app_url");
			list.add(info);
		}
		return list;
	}

	/** Adds the videos and source apps of an answer to bean and returns it. */
	private static VideoSearchBean parseVideoBean(JSONObject json, VideoSearchBean bean) {
		bean.setTotalNum(json.optInt("total"));
		JSONObject sources = json.optJSONObject("sources");
		// Sources are keyed by slug, and SourceInfoItem.sourceSlug is looked up against these
		// keys. A repeated slug overwrites the earlier entry in the bean's map.
		for (Iterator<String> it = sources == null ? null : sources.keys(); it != null && it.hasNext();) {
			String slug = it.next();
			JSONObject source = sources.optJSONObject(slug);
			VideoSourceTypeItem type = new VideoSourceTypeItem();
			type.setAppName(source.optString("app_name"));
			type.setPackageName(source.optString("package"));
			type.setIcon(source.optString("icon"));
			type.setAppInfoUrl(source.optString("app_url"));
			bean.getSourceType().put(slug, type);
		}
		JSONArray array = json.optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject video = array.optJSONObject(i);
			VideoSearchItem item = new VideoSearchItem();
			item.setId(video.optInt("id"));
			item.setTitle(video.optString("title"));
			item.setImage(video.optString("image"));
			item.setScore(video.optString("score"));
			JSONArray sourceList = video.optJSONArray("sources");
			for (int j = 0; sourceList != null && j < sourceList.length(); j++) {
				SourceInfoItem source = new SourceInfoItem();
				source.setSourceSlug(sourceList.optJSONObject(j).optString("slug"));
				source.setUrl(sourceList.optJSONObject(j).optString("url"));
				item.getSourceList().add(source);
			}
			bean.getSourceItemList().add(item);
		}
		return bean;
	}

	/** GETs url (POSTs form when it is not null) and parses the answer; null when that fails. */
	private static JSONObject getJson(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and ten seconds for each read, so a slow answer can take
			// longer in total.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (form != null) {
				// setDoOutput switches HttpURLConnection to POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any code other than 200 gives null, other 2xx codes included.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, url + ": " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server sends. A body that isn't a
			// JSON object throws and yields null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, url + ": " + e);
			return null;
		} finally {
			// Runs on every path, the early returns included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
