/*
 * Keeps channels and their videos in a single SQLite database and serves them through content
 * URIs. query, insert and update pick the table from the URI's first segment; query alone also
 * reads a trailing row id. A channel is known by its unique link and a video by its channel id
 * plus video id, and inserting a duplicate changes nothing. Callers watch for changes through the
 * cursors that query returns, which listen on the URI they were queried with.
 */
package net.mivorio.dev726015.app817274;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The feeds' channels and videos in SQLite. A URI names a table ("channels", "videos") and may end
 * with a row id; every change notifies the URI that it was made through.
 */
public class FeedProvider extends ContentProvider {

	/**
	 * Set in onCreate, so every other method relies on onCreate having run first.
	 */
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "feeds.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// link is UNIQUE, so a second insert of the same link is ignored and insert below
				// can look up the stored row instead.
				db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY, title TEXT, link TEXT UNIQUE, last_update TEXT, next_page_token TEXT)");
				// The UNIQUE pair lets the same video id be stored once under each channel; the
				// service finds a row by this pair when it updates.
				db.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY, channel_id INTEGER, video_id TEXT, title TEXT, description TEXT,"
						+ " pubdate TEXT, thumb TEXT, last_update TEXT, UNIQUE (channel_id, video_id))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * Only the first path segment counts, so ".../videos/7" maps to "videos"; any other name
	 * throws IllegalArgumentException, and a URI with no path segments throws
	 * IndexOutOfBoundsException from get(0).
	 */
	private static String table(Uri uri) {
		String table = uri.getPathSegments().get(0);
		if (!table.equals("channels") && !table.equals("videos")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A trailing id replaces the caller's own selection, so ".../channels/5" always reads only
		// the row with _id 5.
		if (uri.getPathSegments().size() > 1) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		// Rows come in the order they were stored (a feed's own order) unless another is asked for.
		Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, (sortOrder == null) ? "_id" : sortOrder);
		// The cursor listens on the URI it was queried with, so a notifyChange on that URI lets
		// its owner reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** A channel whose link is stored already is not changed: its row's URI is returned. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = table(uri);
		// With CONFLICT_IGNORE, a row that breaks a UNIQUE constraint is not written and the call
		// returns -1.
		long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		if (id != -1) {
			getContext().getContentResolver().notifyChange(uri, null);
		} else if (table.equals("channels")) {
			// For an ignored channel, the id of the row already stored under the same link is
			// looked up, so the caller gets ".../channels/<stored id>" and no change is notified.
			// An ignored video keeps -1, and its URI ends in "/-1".
			id = DatabaseUtils.longForQuery(db, "SELECT _id FROM channels WHERE link=?", new String[] { values.getAsString("link") });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Unlike query, update does not read a trailing id, so the caller's selection decides
		// which rows change.
		int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		// Observers hear of the change only when at least one row changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
