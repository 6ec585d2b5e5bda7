package teldenex.appstore.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StoreServer;
import teldenex.appstore.databases.SqlLiteHelp;
import teldenex.appstore.util.UpdateManager;

/**
 * Test helper: each Robolectric test is a new process for the app, but the JVM keeps the
 * singletons of the last one; this drops them and opens the pool on the test's Application.
 */
public class Downloads {

	/**
	 * Starts the stub server, clears the three singletons and reopens the pool on the given
	 * Application.
	 */
	public static ForegroundThreadPool freshPool(Context app) throws Exception {
		StoreServer.start();
		// Each singleton would keep the database and Context of an earlier test's Application, so
		// all three are cleared before getInstance builds new ones.
		for (Class<?> c : new Class<?>[] { ForegroundThreadPool.class, SqlLiteHelp.class, UpdateManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// a main screen closed by an earlier test stops every download thread
		DownThread.stopThread = false;
		ForegroundThreadPool pool = ForegroundThreadPool.getInstance();
		pool.open(app);
		return pool;
	}

	/** Runs the main looper, its clock going with real time, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10-second limit on the real clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Moves the looper clock 20 ms a round, so delayed posts fire as real time passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Gives the download threads time to run between checks.
			Thread.sleep(20);
		}
	}

	/** The package's row: {state, progress, file}, or null. */
	public static String[] row(Context app, String packageName) {
		// Columns 2, 9, 10 and 11 are read as package, state, progress and file; a change to the
		// table's column order breaks these reads.
		Cursor cursor = SqlLiteHelp.getInstance(app).queryAll();
		try {
			while (cursor.moveToNext()) {
				if (packageName.equals(cursor.getString(2))) {
					return new String[] { cursor.getString(9), cursor.getString(10), cursor.getString(11) };
				}
			}
			return null;
		} finally {
			// Closed on every path, including the early return.
			cursor.close();
		}
	}
}
