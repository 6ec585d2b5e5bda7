package teldenex.appstore.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mx.renrolix.item.VideoAllInfo;

import java.util.ArrayList;

/**
 * The videos the user has opened in a source app (util.OpenApp writes them), one row a video in
 * an app; the history screen lists them, the last opened first.
 */
public class VideoSqlLiteHelp extends SQLiteOpenHelper {
	/**
	 * The file name and version are passed to SQLiteOpenHelper; onUpgrade is empty, so a changed
	 * schema reaches existing installs only with a higher version and code there.
	 */
	private static final String DB_NAME = "video.db";
	private static final String TABLE = "history";
	private static VideoSqlLiteHelp instance;

	private VideoSqlLiteHelp(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized VideoSqlLiteHelp getInstance(Context context) {
		if (instance == null) {
			// The application context, so the singleton never holds on to a screen.
			instance = new VideoSqlLiteHelp(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE (url, package) is what makes CONFLICT_REPLACE find the earlier row of the same
		// video in the same app. AUTOINCREMENT never reuses an _id, so "_id DESC" is last-opened
		// order.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, image TEXT,"
				+ " score TEXT, url TEXT, package TEXT, app_name TEXT, app_url TEXT, UNIQUE (url, package))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Records an opened video; opened again, its old row goes and it comes first. */
	public synchronized void addNativeCollect(VideoAllInfo info) {
		ContentValues values = new ContentValues();
		values.put("title", info.title);
		values.put("image", info.image);
		values.put("score", info.score);
		values.put("url", info.url);
		values.put("package", info.packageName);
		values.put("app_name", info.appName);
		values.put("app_url", info.appInfoUrl);
		// REPLACE deletes the clashing row and inserts a new one, which takes a fresh, larger _id
		// and so moves to the top.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The history, the last opened first. */
	public ArrayList<VideoAllInfo> getAllNativeCollect() {
		ArrayList<VideoAllInfo> list = new ArrayList<VideoAllInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
		try {
			while (cursor.moveToNext()) {
				VideoAllInfo info = new VideoAllInfo();
				// The indexes follow the CREATE TABLE order: 0 is _id, which is not read. A column
				// added anywhere but at the end shifts them.
				info.title = cursor.getString(1);
				info.image = cursor.getString(2);
				info.score = cursor.getString(3);
				info.url = cursor.getString(4);
				info.packageName = cursor.getString(5);
				info.appName = cursor.getString(6);
				info.appInfoUrl = cursor.getString(7);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
