package teldenex.appstore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.mx.renrolix.item.ApkInfoItem;
import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void skipWritesTheFirstRunPreferencesAndCloses() {
		ArrayList<ApkInfoItem> list = new ArrayList<ApkInfoItem>();
		for (int i = 0; i < 3; i++) {
			ApkInfoItem apk = new ApkInfoItem();
			apk.setName("app " + i);
			apk.setPackageName("com.example.app" + i);
			apk.setIconUrl("http://apps.example/icon/" + i + ".png");
			list.add(apk);
		}
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("firstRecommend", 0);
		sp.edit().putBoolean("firststart", true).putBoolean("isFirst", true).commit();
		// the extra MainActivity.startRecommed passes
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
		intent.putExtra("recommendList", list);
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

		activity.findViewById(R.id.button2).performClick();
		assertFalse(sp.getBoolean("firststart", true));
		assertFalse(sp.getBoolean("isFirst", true));
		assertTrue(activity.isFinishing());
	}
}
