/*
 * Drives PageWheelLinearLayout with a seven-row adapter, taking each smoothScrollBy of 100 down or
 * up as one step. The wheel holds five rows. Focus first walks from the top to the middle position
 * 2, and then the window slides under it while focus stays put. Once the last row is showing,
 * focus walks on to position 4 and stops there.
 */
package teldenex.appstore.wedgit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageWheelLinearLayoutTest {

	/**
	 * Each row is a new focusable TextView showing its position, so text() tells which adapter row
	 * sits at a child index.
	 */
	private static class Rows extends BaseAdapter {
		final int count;

		Rows(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = new TextView(RuntimeEnvironment.getApplication());
			row.setText("row " + position);
			row.setFocusable(true);
			return row;
		}
	}

	private static String text(PageWheelLinearLayout wheel, int child) {
		return ((TextView) wheel.getChildAt(child)).getText().toString();
	}

	@Test
	public void downKeysMoveFocusToTheMiddleThenShiftTheWindowAndStopAtTheEnd() {
		PageWheelLinearLayout wheel = new PageWheelLinearLayout(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		wheel.setAdapter(new Rows(7));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, wheel.getChildCount());

		wheel.smoothScrollBy(0, 100);
		wheel.smoothScrollBy(0, 100);
		assertEquals(2, wheel.getCurrentPos());
		assertEquals("row 0", text(wheel, 0));

		// focus stays on the middle row while the rows move up under it
		wheel.smoothScrollBy(0, 100);
		wheel.smoothScrollBy(0, 100);
		assertEquals(2, wheel.getCurrentPos());
		assertEquals("row 2", text(wheel, 0));
		assertEquals("row 6", text(wheel, 4));

		// the last row is in the window: focus walks to the bottom and stops there
		wheel.smoothScrollBy(0, 100);
		// With rows 2 to 6 showing and focus on 2, these steps move focus to 3, then to 4, and the
		// third leaves it at 4.
		wheel.smoothScrollBy(0, 100);
		wheel.smoothScrollBy(0, 100);
		assertEquals(4, wheel.getCurrentPos());

		// up from the middle brings the earlier rows back
		wheel.smoothScrollBy(0, -100);
		wheel.smoothScrollBy(0, -100);
		wheel.smoothScrollBy(0, -100);
		assertEquals(2, wheel.getCurrentPos());
		assertEquals("row 1", text(wheel, 0));
	}
}
