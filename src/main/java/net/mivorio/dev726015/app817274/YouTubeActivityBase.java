/*
 * A base screen that lists the videos of one feed URL, which each subclass supplies. On create and
 * resume, it inserts a channel row for the URL and reads it back. A non-forced refresh is skipped
 * if last_update is under five minutes old. Otherwise it registers a receiver for FEED_PROCESSED,
 * blanks last_update, and starts YouTubeService. Broadcasts for this URL drive the refresh
 * indicator, and the final processed broadcast stamps last_update. Loader 1 then queries the
 * videos by channelId into the list. onPause unregisters the receivers and stops the service.
 */
package net.mivorio.dev726015.app817274;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase extends MivorioRecyclerActivity implements LoaderManager.LoaderCallbacks {

	private MenuItem refreshItem;
	/**
	 * Records a start request that arrived before the menu existed. onCreateOptionsMenu replays
	 * it.
	 */
	private boolean refreshPending;
	/**
	 * This screen's own feed, set in onCreate; both receivers filter broadcasts against it.
	 */
	private String feedUrl;
	/**
	 * Holds this subclass's position in activity_000_classes. It is -1 when the class is not
	 * listed.
	 */
	int activityIndex = -1;
	/**
	 * Stays -1 until refreshFeed parses an id from the insert URI. The loader query filters on it.
	 */
	private long channelId = -1;
	private YouTubeResponseReceiver responseReceiver;
	private YouTubeStartReceiver startReceiver;


	private void registerStartReceiver() {
		// onCreate and onResume both call this, so the null check stops a second registration.
		if (this.startReceiver == null) {
			IntentFilter startIntentFilter = new IntentFilter("net.mivorio.dev726015.app817274.intent.action.FEED_STARTING");
			startIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			this.startReceiver = new YouTubeStartReceiver();
			registerReceiver(this.startReceiver, startIntentFilter);
		}
	}

	protected abstract String getFeedUrl();

	/**
	 * Does nothing while a fetch is in flight (responseReceiver non-null) or when feedUrl is
	 * empty. The force flag skips the age check and onRefreshStarted. The next flag is passed to
	 * the service as NEXT_PAGE.
	 */
	public final void refreshFeed(boolean force, boolean next) {
		if ((responseReceiver == null) && (feedUrl != null) && !(feedUrl.equals(""))) {
			ContentResolver contentResolver = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("title", feedUrl);
			values.put("link", feedUrl);
			Uri uri = contentResolver.insert(FeedContract.Channels.CONTENT_URI, values);
			String now = FeedDates.now();
			boolean fetch = false;
			Cursor cursor = contentResolver.query(uri, null, null, null,null);
			if ((cursor != null) && cursor.moveToFirst()) {
				// The id is taken only when the inserted row can be read back. Otherwise fetch
				// stays false.
				channelId = ContentUris.parseId(uri);
				fetch = true;
				if (!force) {
					// Skip the fetch if the feed was updated less than five minutes ago
					String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
					if ((lastUpdate != null) && !(lastUpdate.equals(""))) {
						Date lastUpdateDate = FeedDates.parse(lastUpdate);
						if (lastUpdateDate != null) {
							Calendar c = Calendar.getInstance();
							c.setTime(lastUpdateDate);
							c.add(Calendar.MINUTE, 5);
							Date lastUpdatePlus5Date = c.getTime();
							Date nowDate = FeedDates.parse(now);
							// compare starts at -1, so an unparsable date fetches. For example,
							// with last_update at 10:00 and now at 10:03, 10:05 compares as later
							// and the fetch is skipped. At 10:05 exactly, compare is 0 and it is
							// still skipped. At 10:06, compare is negative and the fetch runs.
							int compare = -1;
							if ((lastUpdatePlus5Date != null) && (nowDate != null)) {
								compare = lastUpdatePlus5Date.compareTo(nowDate);
							}
							if (compare >= 0) {
								fetch = false;
							}
						}
					}
				}
				cursor.close();
			}
			if (fetch) {
				if (!force) onRefreshStarted();
				IntentFilter statusIntentFilter = new IntentFilter("net.mivorio.dev726015.app817274.intent.action.FEED_PROCESSED");
				statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
				responseReceiver = new YouTubeResponseReceiver();
				registerReceiver(responseReceiver, statusIntentFilter);
				values = new ContentValues();
				// Blanking the time means that, until the processed broadcast stamps a new one,
				// the next non-forced refresh finds no time and fetches.
				values.put("last_update", "");
				contentResolver.update(FeedContract.Channels.CONTENT_URI, values, "_id=?", new String[] { "" + channelId });
				Intent intent = new Intent(this, YouTubeService.class);
				intent.putExtra("URL", feedUrl);
				intent.putExtra("CHANNEL_ID", channelId);
				intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
				intent.putExtra("NEXT_PAGE", next);
				startService(intent);
			} else {
				unregisterResponseReceiver();
			}
		}
	}

	protected abstract void onRefreshStopped();

	protected abstract void onRefreshStarted();

	/**
	 * Nulling the field lets refreshFeed start a new fetch.
	 */
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}

	public final void forceRefresh() {
		refreshFeed(true, false);
	}

	/**
	 * Without the menu item, only the pending flag is set.
	 */
	protected final void startRefreshIndicator() {
		if (refreshItem != null) {
			android.support.v4.view.g.b(refreshItem);
			refreshPending = false;
		} else {
			refreshPending = true;
		}
	}

	/**
	 * onRefreshStopped runs and the pending flag clears even when there is no menu item.
	 */
	protected final void stopRefreshIndicator() {
		if (refreshItem != null) {
			android.support.v4.view.g.a(refreshItem);
		}
		onRefreshStopped();
		refreshPending = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaves responseReceiver null, so the refreshFeed in onResume can start a new fetch.
		super.onPause();
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		unregisterResponseReceiver();
		stopRefreshIndicator();
		stopService(new Intent(this, YouTubeService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerStartReceiver();
		// The first resume follows onCreate's refreshFeed. If that call began a fetch, this one
		// finds responseReceiver set and returns.
		refreshFeed(false, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public class YouTubeResponseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			boolean starting = intent.getBooleanExtra("STARTING", false);
			String action = intent.getAction();
			if (!action.equals("net.mivorio.dev726015.app817274.intent.action.FEED_STARTING")) {
				// Broadcasts for other feeds are ignored. A processed broadcast that is not marked
				// STARTING ends the refresh. It stops the indicator, frees the receiver, and
				// stamps last_update with the current time.
				if ((url == null) || !url.equals(feedUrl)) {
					return;
				}
				if (!starting) {
					stopRefreshIndicator();
					unregisterResponseReceiver();
					String now = FeedDates.now();
					ContentResolver contentResolver = getContentResolver();
					ContentValues values = new ContentValues();
					values.put("last_update", now);
					contentResolver.update(FeedContract.Channels.CONTENT_URI, values, "_id=?", new String[] { "" + channelId });
					return;
				}
			}
			// Reached for FEED_STARTING actions and for broadcasts marked STARTING.
			startRefreshIndicator();
		}
	}

	public class YouTubeStartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("URL");
			// Only starts from this screen's own feed light the indicator.
			if ((url != null) && url.equals(feedUrl)) {
				startRefreshIndicator();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// If the menu has no refresh item, refreshItem is null and the indicator methods skip it.
		refreshItem = menu.findItem(R.id.refresh);
		if (refreshPending) {
			startRefreshIndicator();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh: {
				// A manual refresh is forced, so it ignores the five-minute window.
				refreshFeed(true, false);
				return true;
			}
			default: return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// feedUrl must be set before the receiver registers and refreshFeed runs, because both
		// check broadcasts and rows against it.
		feedUrl = getFeedUrl();
		// The full class name is compared with the package name plus each entry. For example,
		// package "a.b" and entry "Foo" give "a.b.Foo". The first match wins.
		if ((activityIndex == -1)) {
			Resources res = getResources();
			String[] associatedActivities = res.getStringArray(R.array.activity_000_classes);
			String thisClass = this.getClass().getName();
			String thisPrefix = this.getPackageName() + ".";
			int index = -1;
			for (int i = 0, len = associatedActivities.length; i < len; i++) {
				String className = thisPrefix + associatedActivities[i];
				if (thisClass.equals(className)) {
					index = i;
					break;
				}
			}
			activityIndex = index;
		}
		registerStartReceiver();
		// This runs before initLoader so that channelId is already parsed when onCreateLoader
		// builds its selection.
		refreshFeed(false, false);
		if ((feedUrl != null) && !(feedUrl.equals(""))) {
			// No loader is started without a feed URL.
			getSupportLoaderManager().initLoader(1, null, this);
		}		
		// Loads the ad into contentAdLayout.
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Repeats the ad load when a delayed load is signalled.
		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public android.support.v4.content.e<Cursor> onCreateLoader(final int loaderId, Bundle args) {
		String[] projection = { "_id", "title", "video_id", "description", "pubdate", "thumb" };
		String channelIdString = Long.toString(channelId);
		String selection = "channel_id = ?";
		String[] selectionArgs = new String[] { channelIdString };
		String lastUpdate = null;
		SharedPreferences prefs = getSharedPreferences("net.mivorio.dev726015.app817274.YouTubeRefreshDates", Context.MODE_PRIVATE);
		if (prefs != null) {
			lastUpdate = prefs.getString(channelIdString, null);
		}
		// If a refresh date is stored under the channel id, only newer rows are kept. For example,
		// channel 7 gives "channel_id = ? AND last_update >= ?" with the arguments "7" and that
		// date.
		if (lastUpdate != null) {
			selection = selection + " AND last_update >= ?";
			selectionArgs = new String[] { channelIdString, lastUpdate };
		}
		return new android.support.v4.content.d(this, FeedContract.Videos.CONTENT_URI, projection, selection, selectionArgs);
	}

	@Override
	public void onLoadFinished(android.support.v4.content.e loader, Object data) {
		Cursor cursor = (Cursor) data;
		switch (loader.n) {
			case 1:
				swapCursor(cursor);
				break;
		}
	}

	@Override
	public void onLoaderReset(android.support.v4.content.e loader) {
		// Drops the list's reference to the old cursor.
		swapCursor(null);
	}

}
