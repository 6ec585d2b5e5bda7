/*
 * Inflates all_page_linear on a 1280x720 mdpi screen after MeasureUtil.init, then checks its arrow
 * RobustImageView. The arrow has a picture from the layout, and once the page is measured its
 * layout params are 40 by 80 and getHalfWidth gives 20, half of that width.
 */
package teldenex.appstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.norvovex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import teldenex.appstore.util.MeasureUtil;

@RunWith(RobolectricTestRunner.class)
public class RobustImageViewTest {

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void inflatedViewReadsItsPictureAndScalesItsDesignSize() {
		Application app = RuntimeEnvironment.getApplication();
		MeasureUtil.init(app);
		View page = LayoutInflater.from(app).inflate(R.layout.all_page_linear, null);
		RobustImageView arrow = (RobustImageView) page.findViewById(R.id.all_page_linear_arrow);
		assertNotNull(arrow.getDrawable());
		// The size checks below come only after the page is measured at exactly the screen's size.
		page.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		assertEquals(40, arrow.getLayoutParams().width);
		assertEquals(80, arrow.getLayoutParams().height);
		assertEquals(20f, arrow.getHalfWidth(), 0.001f);
	}
}
