package teldenex.appstore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the app's own pictures with the least memory: no density scaling, the given pixel
 * format.
 */
public class BitmapUtil {

	public static Bitmap readLocalBitmap(Context context, int resId, Bitmap.Config config) {
		// 0 gives null without touching the resources.
		if (resId == 0) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = config;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			// decodeStream on the raw stream sets no target density, so the picture keeps its
			// pixel size on any screen.
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			// A missing resource gives null here; data that cannot be decoded gives null from
			// decodeStream.
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
