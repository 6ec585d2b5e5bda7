/*
 * Tests TestActivity, which is started with a "recommendList" extra of ApkInfoItem objects and
 * shows them with two buttons. button2 writes two first-run flags in the "firstRecommend"
 * preferences and finishes the screen. button1 gives each listed app a row in Downloads, which
 * tests then poll by package name. The tests also cover an app the package manager already lists,
 * a download that fails and ends in a toast, and a list of sixteen apps, which is longer than the
 * twelve cells.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.mx.renrolix.datafactory.AllPageResponse;
import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import teldenex.appstore.download.Downloads;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from the state Downloads.freshPool sets up for the application.
		Downloads.freshPool(RuntimeEnvironment.getApplication());
	}

	@Test
	public void skipWritesTheFirstRunPreferencesAndCloses() {
		// Three hand-made items are enough, because this test only uses the skip button and never
		// downloads.
		ArrayList<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
		for (int i = 0; i < 3; i++) {
			ApkInfoItem apk = new ApkInfoItem();
			apk.setName("app " + i);
			apk.setPackageName("com.example.app" + i);
			apk.setIconUrl("http://apps.example/icon/" + i + ".png");
			list.add(apk);
		}
		// Both flags are first set to true, and getBoolean defaults to true below. So each
		// assertFalse passes only if skip wrote false for that key, not just if the key is
		// missing.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("firstRecommend", 0);
		sp.edit().putBoolean("firststart", true).putBoolean("isFirst", true).commit();
		// the extra MainActivity.startRecommed passes
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
		intent.putExtra("recommendList", list);
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

		// button2 is the skip button.
		activity.findViewById(R.id.button2).performClick();
		assertFalse(sp.getBoolean("firststart", true));
		assertFalse(sp.getBoolean("isFirst", true));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void installAllDownloadsEveryRecommendedAppThenCloses() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// getRecommend gives eight apps, as checked after the wait.
		final ArrayList<ApkInfoItem> list = AllPageResponse.getRecommend(app);
		// the first app is on the box already, with no download of the store's
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = list.get(0).getPackageName();
		info.activityInfo.name = info.activityInfo.packageName + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.activityInfo.packageName), info);
		Intent intent = new Intent(app, TestActivity.class);
		intent.putExtra("recommendList", list);
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

		activity.findViewById(R.id.button1).performClick();
		Downloads.waitFor(() -> {
			for (ApkInfoItem apk : list.subList(1, list.size())) {
				String[] row = Downloads.row(app, apk.getPackageName());
				// A null row means that no download has been recorded yet for that package.
				if (row == null || !row[0].equals("4")) {
					return false;
				}
			}
			return true;
		});
		assertEquals(8, list.size());
		// all done while the screen stays: the main button now closes it
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDownloadThatFailsIsToldByName() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final ArrayList<ApkInfoItem> list = AllPageResponse.getRecommend(app);
		// Changing the first app's url makes its download fail.
		list.get(0).setUrl(list.get(0).getUrl() + ".gone");
		Intent intent = new Intent(app, TestActivity.class);
		intent.putExtra("recommendList", list);
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

		activity.findViewById(R.id.button1).performClick();
		Downloads.waitFor(() -> "5".equals(Downloads.row(app, list.get(0).getPackageName())[0]));
		shadowOf(Looper.getMainLooper()).idle();
		// The toast is the app's name followed by the failure text.
		assertEquals(list.get(0).getName() + "下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installAllDownloadsAlsoTheAppsBeyondTheTwelveCellsShown() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// The list is copied, and a second fetch of the eight apps is appended, giving 16 items.
		final ArrayList<ApkInfoItem> list = new ArrayList<ApkInfoItem>(AllPageResponse.getRecommend(app));
		list.addAll(AllPageResponse.getRecommend(app));
		// Items 8 to 15 get ".more" added to their package names, so all 16 names are distinct and
		// each one has its own row.
		for (int i = 8; i < list.size(); i++) {
			list.get(i).setPackageName(list.get(i).getPackageName() + ".more");
		}
		Intent intent = new Intent(app, TestActivity.class);
		intent.putExtra("recommendList", list);
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

		activity.findViewById(R.id.button1).performClick();
		for (ApkInfoItem apk : list) {
			// No wait is used here, so every row must exist right after the click; the package
			// name is the failure message.
			assertNotNull(apk.getPackageName(), Downloads.row(app, apk.getPackageName()));
		}
	}
}
