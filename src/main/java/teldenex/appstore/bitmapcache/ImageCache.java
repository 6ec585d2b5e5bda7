package teldenex.appstore.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import teldenex.appstore.util.MD5;
import teldenex.appstore.util.Tools;

/**
 * The pictures ImageFetcher loaded: the recent ones in memory, all of them as files in a folder
 * of the app's cache.
 */
public class ImageCache {

	/** Where the files go and how much memory the cache may take. */
	public static class ImageCacheParams {
		File diskCacheDir;
		int memCacheSize = 4 * 1024 * 1024;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/** The share of the app's memory the memory cache may take (0.05 to 0.8). */
		public void setMemCacheSizePercent(Context context, float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	public ImageCache(ImageCacheParams params) {
		diskCacheDir = params.diskCacheDir;
		diskCacheDir.mkdirs();
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memoryCache.get(url);
	}

	/** The picture from its file, or null when there is none. */
	public Bitmap getBitmapFromDiskCache(String url, BitmapFactory.Options options) {
		File file = new File(diskCacheDir, MD5.GetMd5Code(url));
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath(), options) : null;
	}

	/** The picture in memory, and its file when data holds a download (null: it came from its file). */
	public void addBitmapToCache(String url, byte[] data, Bitmap bitmap) throws IOException {
		memoryCache.put(url, bitmap);
		if (data != null) {
			Tools.writeFile(new ByteArrayInputStream(data), new File(diskCacheDir, MD5.GetMd5Code(url)));
		}
	}

	public void clearMemory() {
		memoryCache.evictAll();
	}
}
