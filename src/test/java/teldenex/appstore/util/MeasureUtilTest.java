/*
 * Checks that MeasureUtil scales sizes from a 1920x1080 design to the screen. Without qualifiers
 * the screen is 1920 wide and sizes come back unchanged. At 1280x720 each size is two thirds:
 * width 480 becomes 320, height 90 becomes 60.
 */
package teldenex.appstore.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MeasureUtilTest {

	@Test
	public void designSizesAreTheScreenItselfAt1920x1080() {
		MeasureUtil.init(RuntimeEnvironment.getApplication());
		assertEquals(1920, MeasureUtil.getScreenWidth());
		assertEquals(464f, MeasureUtil.getWidthSize(464), 0.001f);
		assertEquals(161f, MeasureUtil.getHeightSize(161), 0.001f);
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void designSizesShrinkOnA1280x720Screen() {
		MeasureUtil.init(RuntimeEnvironment.getApplication());
		assertEquals(1280, MeasureUtil.getScreenWidth());
		assertEquals(720, MeasureUtil.getScreenHeight());
		assertEquals(320f, MeasureUtil.getWidthSize(480), 0.001f);
		assertEquals(60f, MeasureUtil.getHeightSize(90), 0.001f);
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		MeasureUtil.setTextSize(text, 30);
		// Text size 30 becomes 20 pixels, the same two thirds as 1280/1920 and 720/1080.
		assertEquals(20f, text.getTextSize(), 0.001f);
	}
}
