/*
 * Keeps one string answer per URL in a single SQLite table whose url column is the primary key,
 * through one shared instance. insert overwrites, query reads back or gives an empty string, and
 * clearFeedTable drops every row; all are synchronized on the instance, so threads take turns.
 */
package teldenex.appstore.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache of the server's JSON answers by URL (table feed), emptied when the main screen ends.
 */
public class WebDataSqlLiteHelp extends SQLiteOpenHelper {

	private static final String TABLE = "feed";
	private static WebDataSqlLiteHelp instance;

	private WebDataSqlLiteHelp(Context context) {
		super(context, "webdata.db", null, 1);
	}

	public static synchronized WebDataSqlLiteHelp getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the shared instance does not hold on to the
			// screen that asked first.
			instance = new WebDataSqlLiteHelp(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The answer kept for url, or "" (GameDetailActivity reads "" as not kept). */
	public synchronized String query(String url) {
		Cursor cursor = getWritableDatabase().query(TABLE, new String[] { "data" }, "url=?", new String[] { url },
				null, null, null);
		try {
			// moveToFirst is false when no row matches, which yields the empty string; the primary
			// key lets at most one row match.
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	public synchronized void insert(String url, String data) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("data", data);
		// CONFLICT_REPLACE makes a second insert for the same url replace the earlier row instead
		// of failing on the primary key.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void clearFeedTable() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	public synchronized void closeDb() {
		close();
	}
}
