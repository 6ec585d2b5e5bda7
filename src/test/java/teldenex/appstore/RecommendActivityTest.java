/*
 * Opens RecommendActivity with a topic's extras and waits until its gallery shows five item views.
 * It then checks their names in order and that the first item holds focus.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.download.Downloads;
import teldenex.appstore.view.GameAppItemView;
import teldenex.appstore.view.MyGallery;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

	@Test
	public void aTopicShowsItsAppsInOrder() throws Exception {
		Downloads.freshPool(RuntimeEnvironment.getApplication());
		// the extras a tab's topic tile passes
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class);
		intent.putExtra("infourl", "http://apps.example/api/interface?mod=subject&id=2");
		intent.putExtra("name", "休闲时光");
		intent.putExtra("bgurl", "http://cdn.example/bg/2.png");
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		final MyGallery gallery = (MyGallery) activity.findViewById(R.id.activity_recommend_mygallery);
		// The wait is for exactly five children, so a partly filled gallery does not pass. Each
		// child is then read as a GameAppItemView whose second child is the name TextView.
		Downloads.waitFor(() -> gallery.getChildCount() == 5);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < gallery.getChildCount(); i++) {
			GameAppItemView item = (GameAppItemView) gallery.getChildAt(i);
			names.add(((android.widget.TextView) item.getChildAt(1)).getText().toString());
		}
		assertEquals("[消消乐园, 跳跳球, 开心斗地主, 中国象棋, 悦听音乐]", names.toString());
		// Remote.focus returns the window's focused view, so this checks that the first item took
		// focus once shown.
		assertEquals(gallery.getChildAt(0), Remote.focus(activity));
	}
}
