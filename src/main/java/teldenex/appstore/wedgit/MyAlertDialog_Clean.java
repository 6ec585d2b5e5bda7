/*
 * Runs a one-tap cleanup in two stages on a worker thread. The search stage collects other apps'
 * background processes, the size of both cache folders and the downloaded packages recorded in the
 * database. The clean stage kills those processes, empties the caches and deletes the packages
 * with their rows. After each stage the matching UI update is posted to the main thread, with a
 * one-second pause between them. The lists and totals are written by the worker before each post
 * and then read by the posted UI code.
 */
package teldenex.appstore.wedgit;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.databases.SqlLiteHelp;

/**
 * 一键清理：先查找，再清理后台进程占用的内存、本应用的缓存和已下载完的安装包，每项给出结果。
 */
public class MyAlertDialog_Clean extends Dialog {

	private Context mContext;
	/**
	 * Bound to the main looper, so runnables posted from the worker thread touch views on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private TextView titleText, memoryResult, cacheResult, packageResult;
	private ImageView memoryIcon, cacheIcon, packageIcon;
	/**
	 * packages and packageFiles are parallel lists: entry i of each belongs to the same download
	 * row.
	 */
	private List<String> processes = new ArrayList<String>();
	private List<String> packages = new ArrayList<String>();
	private List<File> packageFiles = new ArrayList<File>();
	/**
	 * cacheSize and packageSize are set in search; freedMemory is set in clean.
	 */
	private long cacheSize, packageSize, freedMemory;

	public MyAlertDialog_Clean(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_dialog);
		titleText = (TextView) findViewById(R.id.clean_title_text);
		memoryResult = (TextView) findViewById(R.id.clean_dialog_memory_result);
		cacheResult = (TextView) findViewById(R.id.clean_dialog_app_cache_result);
		packageResult = (TextView) findViewById(R.id.clean_dialog_app_package_result);
		memoryIcon = (ImageView) findViewById(R.id.clean_dialog_memory_icon);
		cacheIcon = (ImageView) findViewById(R.id.clean_dialog_app_cache_icon);
		packageIcon = (ImageView) findViewById(R.id.clean_dialog_app_package_icon);
		titleText.setText(R.string.clean_dialog_searching);
		// Icons run the searching animation until showFound switches it and showResult clears it.
		setAnim(R.anim.clean_dialog_searching);
		new Thread(new Runnable() {
			@Override
			public void run() {
				search();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showFound();
					}
				});
				try {
					// Keeps the found totals on screen before the results overwrite them; an
					// interrupt only ends the pause early.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				clean();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult();
					}
				});
			}
		}).start();
	}

	private void setAnim(int anim) {
		for (ImageView icon : new ImageView[] { memoryIcon, cacheIcon, packageIcon }) {
			icon.startAnimation(AnimationUtils.loadAnimation(mContext, anim));
		}
	}

	private void search() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		for (int i = 0; infos != null && i < infos.size(); i++) {
			// The app's own main process is left off the kill list.
			if (!infos.get(i).processName.equals(mContext.getPackageName())) {
				processes.add(infos.get(i).processName);
			}
		}
		// Both internal and external cache folders count; size returns 0 for a null folder, which
		// getExternalCacheDir gives when external storage is unavailable.
		cacheSize = size(mContext.getCacheDir()) + size(mContext.getExternalCacheDir());
		Cursor cursor = SqlLiteHelp.getInstance(mContext).queryAll();
		while (cursor.moveToNext()) {
			// 下载完成（状态 4）的安装包
			File file = cursor.getString(11) == null ? null : new File(cursor.getString(11));
			// A row counts only with state 4, a non-null path in column 11 and a regular file at
			// that path; column 2 is kept as the key later passed to deleteDown.
			if (cursor.getInt(9) == 4 && file != null && file.isFile()) {
				packages.add(cursor.getString(2));
				packageFiles.add(file);
				packageSize += file.length();
			}
		}
		cursor.close();
	}

	private void clean() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(before);
		for (String process : processes) {
			am.killBackgroundProcesses(process);
		}
		ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(after);
		// The gain in available memory across the kills, clamped at 0 because available memory can
		// also drop in between and make the difference negative.
		freedMemory = Math.max(after.availMem - before.availMem, 0);
		// false keeps the cache folders themselves and deletes only what is inside them.
		delete(mContext.getCacheDir(), false);
		delete(mContext.getExternalCacheDir(), false);
		// Deletes each package file and its database row, pairing the two lists by index.
		for (int i = 0; i < packages.size(); i++) {
			packageFiles.get(i).delete();
			SqlLiteHelp.getInstance(mContext).deleteDown(packages.get(i));
		}
	}

	private void showFound() {
		titleText.setText(R.string.clean_dialog_cleaning);
		memoryResult.setText(mContext.getString(R.string.clean_dialog_found_memory, processes.size()));
		cacheResult.setText(Formatter.formatFileSize(mContext, cacheSize));
		packageResult.setText(mContext.getString(R.string.clean_dialog_found_package, packages.size(),
				Formatter.formatFileSize(mContext, packageSize)));
		setAnim(R.anim.clean_dialog_cleaning);
	}

	private void showResult() {
		for (ImageView icon : new ImageView[] { memoryIcon, cacheIcon, packageIcon }) {
			icon.clearAnimation();
			icon.setImageResource(R.drawable.clean_dialog_ok_small);
		}
		// The nothing text appears only when no process, no cache bytes and no package were found;
		// freed memory is not checked.
		if (processes.isEmpty() && cacheSize == 0 && packages.isEmpty()) {
			titleText.setText(R.string.clean_dialog_nothing);
		} else {
			titleText.setText(R.string.clean_dialog_title);
		}
		memoryResult.setText(mContext.getString(R.string.clean_dialog_result_memory, processes.size(),
				Formatter.formatFileSize(mContext, freedMemory)));
		cacheResult.setText(mContext.getString(R.string.clean_dialog_result_cache,
				Formatter.formatFileSize(mContext, cacheSize)));
		packageResult.setText(mContext.getString(R.string.clean_dialog_result_package, packages.size(),
				Formatter.formatFileSize(mContext, packageSize)));
	}

	/**
	 * Recursive byte total: a file gives its length and a folder the sum of its children; a folder
	 * whose listFiles is null counts as 0.
	 */
	private static long size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			size += size(files[i]);
		}
		return size;
	}

	/**
	 * Deletes depth first, so children are removed before their folder, because File.delete fails
	 * on a non-empty folder; self decides whether the top folder is deleted too.
	 */
	private static void delete(File file, boolean self) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i], true);
		}
		if (self) {
			file.delete();
		}
	}
}
