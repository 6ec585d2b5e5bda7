package teldenex.appstore.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Scales the sizes of the 1920x1080 design to the real screen. init(Context) must run first
 * (TeldenexStoreApplication does it).
 */
public class MeasureUtil {
	private static final float DESIGN_WIDTH = 1920f;
	private static final float DESIGN_HEIGHT = 1080f;
	// 划动多远才算翻页（设计尺寸）
	private static final float TOUCH_SIZE = 100f;

	/**
	 * Before init the design size and a density of 1 apply, so every size scales by 1.
	 */
	private static int screenWidth = (int) DESIGN_WIDTH;
	private static int screenHeight = (int) DESIGN_HEIGHT;
	private static float density = 1f;

	public static void init(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics counts the system bars in the size.
		wm.getDefaultDisplay().getRealMetrics(dm);
		// Max and min, so a portrait report still gives the landscape width and height.
		screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		density = dm.density;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/** A width of the design, in pixels of this screen. */
	public static float getWidthSize(float width) {
		// For example, 100 on a 1280-wide screen gives 100 × 1280 / 1920 = 66.7 px.
		return width * screenWidth / DESIGN_WIDTH;
	}

	/** A height of the design, in pixels of this screen. */
	public static float getHeightSize(float height) {
		return height * screenHeight / DESIGN_HEIGHT;
	}

	/** The factor for text sizes given in dip: a design size times it shows at the design's share of the screen. */
	public static float getFrontSize() {
		// TextView multiplies dip by density; dividing it out leaves the screen scale. At 1280x720
		// with density 1.5: 0.667 / 1.5 = 0.444, so 30 becomes 13.3 dip, which is 20 px.
		return getTextScale() / density;
	}

	/** Sets a design text size (pixels at 1920x1080) on this screen. */
	public static void setTextSize(TextView text, float size) {
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * getTextScale());
	}

	public static float getTouchWidth() {
		// For example, on a 1280-wide screen a swipe must travel 66.7 px to turn the page.
		return getWidthSize(TOUCH_SIZE);
	}

	public static float getTouchHeight() {
		return getHeightSize(TOUCH_SIZE);
	}

	private static float getTextScale() {
		// The smaller ratio, so text keeps its shape and fits on screens wider than 16:9. At
		// 2560x1080, min(1.333, 1) = 1.
		return Math.min(screenWidth / DESIGN_WIDTH, screenHeight / DESIGN_HEIGHT);
	}
}
