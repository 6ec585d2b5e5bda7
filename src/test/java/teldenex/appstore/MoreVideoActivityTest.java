/*
 * Opens MoreVideoActivity with the same extras as AllVideoActivity. It shows a type's video
 * topics, and a clicked topic opens RecommendVideoActivity, whose gallery lists that topic's
 * videos. The grid helpers come from AllVideoActivityTest. titles here joins the texts of the
 * gallery's VideoZhuanRelativeLayout children with bare commas.
 */
package teldenex.appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StoreServer;
import teldenex.appstore.download.Downloads;
import teldenex.appstore.view.MyGallery;
import teldenex.appstore.view.VideoZhuanRelativeLayout;
import teldenex.appstore.wedgit.AllVideoWheelLinearLayout;
import teldenex.appstore.wedgit.PageWheelLinearLayout;

/** The video topics of a type, and a topic's videos. */
@RunWith(RobolectricTestRunner.class)
public class MoreVideoActivityTest {

	private static String titles(MyGallery gallery) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < gallery.getChildCount(); i++) {
			// Each gallery child is cast to VideoZhuanRelativeLayout, and
			// AllVideoActivityTest.text scans it for its first TextView.
			titles.append(i > 0 ? "," : "").append(AllVideoActivityTest.text((VideoZhuanRelativeLayout) gallery.getChildAt(i)));
		}
		return titles.toString();
	}

	@Test
	public void aTypesTopicsOpenTheTopicWithItsVideos() throws Exception {
		StoreServer.start();
		MoreVideoActivity activity = Robolectric.buildActivity(MoreVideoActivity.class,
				AllVideoActivityTest.types(MoreVideoActivity.class)).setup().get();
		AllVideoWheelLinearLayout wheel = (AllVideoWheelLinearLayout) activity.findViewById(R.id.all_video_page_wheel_linear);
		PageWheelLinearLayout pages = wheel.getLinearLayout();
		Downloads.waitFor(() -> AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)).length() > 0);
		assertEquals("周末片单", AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)));

		wheel.getLeftLinearChildView(1).performClick();
		// startsWith is needed because the first type's topic is still shown when the click
		// returns.
		Downloads.waitFor(() -> AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)).startsWith("合家欢"));
		assertEquals("合家欢,动漫新番", AllVideoActivityTest.titles(AllVideoActivityTest.firstGrid(pages)));
		GridView topics = AllVideoActivityTest.firstGrid(pages);
		// Position 1 and id 1 pick the second topic in the grid.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		Intent topic = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommendVideoActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("http://cdn.example/bg/9.png", topic.getStringExtra("bgurl"));

		// The started intent is reused unchanged, so the videos screen gets exactly the extras the
		// topic click passed.
		RecommendVideoActivity videos = Robolectric.buildActivity(RecommendVideoActivity.class, topic).setup().get();
		MyGallery gallery = (MyGallery) videos.findViewById(R.id.activity_recommend_mygallery);
		Downloads.waitFor(() -> gallery.getChildCount() > 0);
		assertEquals("机甲少年,森林小队,星光少女,月光侠客", titles(gallery));
	}
}
