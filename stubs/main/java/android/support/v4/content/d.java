package android.support.v4.content;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the support library's CursorLoader: queries the URI, delivers the cursor and
 * queries again on the main thread whenever that URI's content changes.
 */
public class d extends e<Cursor> {

	private final Context context;
	private final Uri uri;
	private final String[] projection;
	private final String selection;
	private final String[] selectionArgs;
	private Cursor cursor;

	private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			load();
		}
	};

	public d(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs) {
		this.context = context;
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}

	@Override
	public void startLoading() {
		context.getContentResolver().registerContentObserver(uri, true, observer);
		load();
	}

	/**
	 * Unlike the library's CursorLoader, which queries on a background thread, this queries and
	 * delivers on the calling thread, which is the main thread for changes.
	 */
	private void load() {
		Cursor old = cursor;
		cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		deliverResult(cursor);
		if (old != null) {
			old.close();
		}
	}

	@Override
	public void reset() {
		context.getContentResolver().unregisterContentObserver(observer);
		super.reset();
		if (cursor != null) {
			cursor.close();
		}
	}
}
