package teldenex.appstore.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import teldenex.appstore.util.Utils;

/**
 * Loads pictures from the server into ImageViews off the UI thread, scaled down to about the
 * given size, through an ImageCache. A view shows the loading picture until its own picture
 * comes; one that was given another url meanwhile keeps that one.
 */
public class ImageFetcher {
	private final int imageSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private ImageCache imageCache;
	private int loadingImage;
	private volatile boolean exitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	public void loadImage(final String url, final ImageView imageView) {
		Bitmap bitmap = imageCache.getBitmapFromMemCache(url);
		imageView.setTag(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(loadingImage);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = fetch(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && !exitTasksEarly && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			// the file of an earlier load is measured and scaled as a download is
			options.inJustDecodeBounds = true;
			imageCache.getBitmapFromDiskCache(url, options);
			byte[] data = null;
			if (options.outWidth <= 0) {
				data = Utils.readUrl(url, 10000);
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= imageSize
					&& options.outHeight / (options.inSampleSize * 2) >= imageSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = data == null ? imageCache.getBitmapFromDiskCache(url, options)
					: BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap != null) {
				imageCache.addBitmapToCache(url, data, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** While true (the screen is paused), loads are dropped and none is shown. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	/** The files are written as the pictures come, so nothing waits to be written. */
	public void flushCache() {
	}

	public void closeCache() {
		imageCache.clearMemory();
	}
}
