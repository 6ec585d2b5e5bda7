/*
 * Runs AllPageResponse against the local StoreServer under Robolectric: paging through a category,
 * searching, reading an app's detail, the main screen's full refresh, and what each call returns
 * when the server is down. The refresh test listens on the default EventBus through Recorder,
 * which keeps each tab event in arrival order and notes how many tabs had come when the update
 * list arrived. Installed packages are set on Robolectric's package manager, so the update check
 * compares against them.
 */
package com.mx.renrolix.datafactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.AppDetailInfoItem;
import com.mx.renrolix.item.AppUpdateDataItem;
import com.mx.renrolix.item.HomePageDataItem;
import com.mx.renrolix.item.PageDataItem;
import com.mx.renrolix.item.PageInfoItem;
import com.mx.renrolix.item.SearchInfoItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AllPageResponseTest {

	private static final String API = "http://apps.example/api/interface?mod=";

	/**
	 * Runs before every test, so the test that stops the server has to start it again itself.
	 */
	@Before
	public void startServer() throws Exception {
		StoreServer.start();
	}

	@Test
	public void categoryPagesFollowTheNextPageUrl() {
		PageInfoItem first = AllPageResponse.getPageData(API + "category&slug=video&page=1&limit=4", 0);
		// The second page is reached only through the URL the first page reports, so the paging
		// link is what gets tested, not a hand-built URL.
		PageInfoItem second = AllPageResponse.getPageData(first.getNextPageUrl(), 0);
		assertEquals(14, second.getPageNums());
		assertEquals(Arrays.asList("麦田视频", "火山体育", "森林影视", "海豚剧场"), names(second.getApkList()));
		// Each listed app links to its detail call by id.
		assertEquals(API + "detail&id=5", second.getApkList().get(0).getUrl());
	}

	@Test
	public void searchFindsByNameInitialsOrNothing() {
		SearchInfoItem found = AllPageResponse.getSearchData(API + "dser&keyword=SP&channel=test&limit=60");
		assertEquals(3, found.getTotalNum());
		assertEquals(Arrays.asList("云帆视频", "麦田视频", "远山视频"), names(found.getApkList2()));
		// A keyword that matches nothing gives a result with a count of 0 and an empty list, not
		// null.
		SearchInfoItem none = AllPageResponse.getSearchData(API + "dser&keyword=Q9&channel=test&limit=60");
		assertEquals(0, none.getTotalNum());
		assertTrue(none.getApkList2().isEmpty());
	}

	@Test
	public void detailHasScreenshotsAndRelatedAppsAndUnknownIdsHaveNone() {
		AppDetailInfoItem detail = AllPageResponse.getAppDetailInfo(API + "detail&id=26");
		assertEquals("疯狂赛车", detail.getName());
		assertEquals("3.0.0", detail.getVersionname());
		assertEquals("4,3", detail.getStyle());
		assertEquals(4, detail.getCaptureList().size());
		assertEquals(Arrays.asList("太空射击", "坦克大战"), names(detail.getRelated_apkList()));
		assertEquals("http://cdn.example/apks/com.fengkuang.racing.apk", detail.getApk_url());
		// An id the server doesn't know gives null rather than an empty detail.
		assertNull(AllPageResponse.getAppDetailInfo(API + "detail&id=999"));
	}

	@Test
	public void mainScreenGetsItsTabsThenTheInstalledAppsWithANewerVersion() {
		// Of these two installs, only the first is expected back in the update list.
		install("com.yunfan.tv", 300);
		install("com.xinghe.video", 42);
		Recorder recorder = new Recorder();
		EventBus.getDefault().register(recorder);
		// Unregistering in finally keeps the recorder off the process-wide bus even when the
		// refresh throws.
		try {
			AllPageResponse.updateAllPageData(RuntimeEnvironment.getApplication(), true);
		} finally {
			EventBus.getDefault().unregister(recorder);
		}
		List<String> keys = new ArrayList<String>();
		for (PageDataItem tab : recorder.tabs) {
			keys.add(tab.getKey());
		}
		// The tabs must arrive in exactly this order.
		assertEquals(Arrays.asList("kuaibo", "home", "1", "games", "2", "3"), keys);
		assertEquals("星河影视", ((HomePageDataItem) recorder.tabs.get(1)).getBigApkInfo().getName());
		assertEquals(6, recorder.tabs.get(1).getCollectInfoList().size());
		// The update list is expected only after every tab has been posted.
		assertEquals(recorder.tabs.size(), recorder.updatesAfter);
		ArrayList<ApkInfoItem> updates = recorder.update.getInfoList();
		assertEquals(Arrays.asList("云帆视频"), names(updates));
		assertEquals("http://cdn.example/apks/com.yunfan.tv.apk", updates.get(0).getUrl());
	}

	@Test
	public void serverNotAnsweringGivesNullOrTheListsCallersRead() throws Exception {
		StoreServer.stop();
		try {
			assertNull(AllPageResponse.getPageData(API + "category&slug=video&page=1&limit=4", 0));
			assertNull(AllPageResponse.getSearchData(API + "dser&keyword=SP&channel=test&limit=60"));
			// These two calls give empty lists instead of null, and getNewestData hands back the
			// very list it was given, untouched.
			assertTrue(AllPageResponse.getAppUpdate(new JSONObject()).isEmpty());
			ArrayList<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
			assertSame(list, AllPageResponse.getNewestData(list));
			assertTrue(list.isEmpty());
		} finally {
			StoreServer.start();
		}
	}

	private static void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static List<String> names(List<ApkInfoItem> apps) {
		List<String> names = new ArrayList<String>();
		for (ApkInfoItem app : apps) {
			names.add(app.getName());
		}
		return names;
	}

	public static class Recorder {
		final List<PageDataItem> tabs = new ArrayList<PageDataItem>();
		AppUpdateDataItem update;
		/**
		 * -1 means no update event has come.
		 */
		int updatesAfter = -1;

		@Subscribe
		public void onTab(PageDataItem tab) {
			tabs.add(tab);
		}

		@Subscribe
		public void onUpdate(AppUpdateDataItem item) {
			update = item;
			updatesAfter = tabs.size();
		}
	}
}
