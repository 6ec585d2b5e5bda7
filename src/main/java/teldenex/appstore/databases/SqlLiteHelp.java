package teldenex.appstore.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mx.renrolix.item.ApkInfoItem;

/**
 * The store's downloads, one row a package. Screens read the rows by column index: 1 name,
 * 2 package, 3 url, 6 icon, 9 state, 10 progress, 11 file.
 * States: 1 waiting, 2 downloading, 3 cancelled, 4 downloaded, 5 failed, 6 installed,
 * 7 stopped with the store (started again on the next start).
 */
public class SqlLiteHelp extends SQLiteOpenHelper {
	private static final String DB_NAME = "download.db";
	private static final String TABLE = "downloads";
	private static SqlLiteHelp instance;

	private SqlLiteHelp(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized SqlLiteHelp getInstance(Context context) {
		if (instance == null) {
			instance = new SqlLiteHelp(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order fixes the indexes screens read, so a column added anywhere but the end
		// shifts them. package is UNIQUE, giving one row a package.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
				+ " package TEXT UNIQUE, url TEXT, version_name TEXT, version_code TEXT, icon TEXT,"
				+ " size TEXT, apkid INTEGER, state INTEGER, progress INTEGER, file TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The caller must close the cursor. Unlike the writers, this is not synchronized.
	 */
	public Cursor queryAll() {
		return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
	}

	/** Writes the package's row afresh from the item (a new download). */
	public synchronized void saveDown(ApkInfoItem apk) {
		ContentValues values = new ContentValues();
		values.put("name", apk.getName());
		values.put("package", apk.getPackageName());
		values.put("url", apk.getUrl());
		values.put("version_name", apk.getVersionName());
		values.put("version_code", apk.getVersionCode());
		values.put("icon", apk.getIconUrl());
		values.put("size", apk.getSize());
		values.put("apkid", apk.getApkid());
		values.put("state", apk.getState());
		values.put("progress", apk.getProgress());
		values.put("file", apk.getFile());
		// CONFLICT_REPLACE deletes the package's old row and inserts a new one. It gets a new _id
		// and moves to the end of queryAll's order.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void updateDown(String packageName, int state, int progress) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		values.put("progress", progress);
		// Only state and progress change. With no row for the package, nothing happens.
		getWritableDatabase().update(TABLE, values, "package=?", new String[] { packageName });
	}

	/** The package's state, or 0 when it has no row. */
	public int queryState(String packageName) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "state" }, "package=?",
				new String[] { packageName }, null, null, null);
		try {
			// 0 is not a state, so it can only mean there is no row.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteDown(String packageName) {
		getWritableDatabase().delete(TABLE, "package=?", new String[] { packageName });
	}

	/** The store stops: what is waiting or downloading is marked to start again (7). */
	public synchronized void cancelAllDown() {
		ContentValues values = new ContentValues();
		values.put("state", 7);
		// Only states 1 and 2 become 7. Rows that are finished, failed or cancelled keep their
		// state.
		getWritableDatabase().update(TABLE, values, "state=? OR state=?", new String[] { "1", "2" });
	}

	public synchronized void closeDb() {
		close();
	}
}
