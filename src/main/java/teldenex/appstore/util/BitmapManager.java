package teldenex.appstore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads network pictures into views, cached, through universal-image-loader (set up at start).
 */
public class BitmapManager {
	private static BitmapManager instance;

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	/** Shows url in an ImageView, or as the background of any other view; width/height 0: as it is. */
	public void loadBitmap(String url, final View view, int width, int height) {
		load(url, view, width, height, null);
	}

	/** loadBitmap without the caches: for a picture that can change under the same address (an avatar). */
	public void loadBitmapNew(String url, View view, int width, int height) {
		// An empty Builder has both caches off; load's null options let the loader use the
		// defaults it was set up with.
		load(url, view, width, height, new DisplayImageOptions.Builder().build());
	}

	private void load(String url, final View view, int width, int height, DisplayImageOptions options) {
		// Nothing is requested and the view keeps what it shows.
		if (url == null || url.equals("")) {
			return;
		}
		// Both sides must be positive; a single 0 drops the size for both.
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		ImageLoader.getInstance().loadImage(url, size, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					// A background drawable is stretched to the view's bounds.
					view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
				}
			}
		});
	}

	/** Fetches url on the calling thread (not the main one); null when it cannot be had. */
	public Bitmap getLoadBitmap(Context context, String url) {
		// Blocks until the picture is loaded, with the loader's default options; context is not
		// used.
		return ImageLoader.getInstance().loadImageSync(url);
	}
}
