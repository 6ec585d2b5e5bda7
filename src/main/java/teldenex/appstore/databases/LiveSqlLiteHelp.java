/*
 * Stores the user's own channels in one SQLite table through a single process-wide instance. Each
 * read and write method is synchronized on that instance, so calls from different threads run one
 * at a time. insertNativeCollect joins a channel's sources with '#' into one column, and
 * selectNativeCollect splits them back in their order, so a url that itself contains '#' comes
 * back as several sources. DeleteNativeCollect takes the row id that selectNativeCollect put in
 * Channel.id.
 */
package teldenex.appstore.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import teldenex.appstore.bean.Channel;

/**
 * The live player's own channels (the user's list): one row a channel, its sources joined by
 * '#'. A channel read back carries its row id as id.
 */
public class LiveSqlLiteHelp extends SQLiteOpenHelper {
	private static final String DB_NAME = "live.db";
	private static final String TABLE = "native_collect";
	private static LiveSqlLiteHelp instance;

	private LiveSqlLiteHelp(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized LiveSqlLiteHelp getInstance(Context context) {
		if (instance == null) {
			// Built on the application context, so the instance keeps no activity alive.
			instance = new LiveSqlLiteHelp(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " urls TEXT, epg TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insertNativeCollect(Channel channel) {
		ContentValues values = new ContentValues();
		values.put("title", channel.title);
		values.put("urls", TextUtils.join("#", channel.urlList));
		values.put("epg", channel.epg);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public synchronized ArrayList<Channel> selectNativeCollect() {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		// Ordering by _id returns the channels in the order they were added.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id", "title", "urls",
				"epg" }, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				Channel channel = new Channel();
				channel.id = String.valueOf(cursor.getInt(0));
				channel.title = cursor.getString(1);
				// A row saved with no sources holds "", and splitting it gives one empty string,
				// so sourceCount becomes 1.
				channel.urlList.addAll(Arrays.asList(cursor.getString(2).split("#")));
				channel.sourceCount = channel.urlList.size();
				channel.epg = cursor.getString(3);
				channels.add(channel);
			}
		} finally {
			cursor.close();
		}
		return channels;
	}

	public synchronized boolean isNativeCollectEmpty() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			// An empty cursor and a count of 0 both count as empty.
			return !cursor.moveToFirst() || cursor.getInt(0) == 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized void DeleteNativeCollect(int id) {
		getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
	}

	public synchronized void clearNativeCollect() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	public synchronized void closeDb() {
		close();
	}
}
