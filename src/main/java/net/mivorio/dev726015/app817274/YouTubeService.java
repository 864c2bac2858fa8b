/*
 * Fetches one page of a playlist as JSON on the IntentService worker thread, then writes each item
 * to the videos table under the given channel. A video that is already stored is updated, and a
 * new one is inserted. After the items, it saves the page's next-page token on the channel row, so
 * a later NEXT_PAGE request carries on where this one ended. Screens follow a fetch through the
 * two broadcasts, which both carry the feed URL, and after a full refresh the fetch time is saved
 * in shared preferences for that channel.
 */
package net.mivorio.dev726015.app817274;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches one page of a YouTube Data API v3 playlist and stores its videos under the channel.
 * Broadcasts FEED_STARTING first and FEED_PROCESSED last, also when the fetch fails.
 */
public class YouTubeService extends IntentService {

	public YouTubeService() {
		super("YouTubeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The URL goes on both broadcasts, so a receiver can tell which feed they refer to.
		String url = intent.getStringExtra("URL");
		sendBroadcast(feedIntent("FEED_STARTING", url));
		try {
			// Missing extras default to channel -1 and both flags false.
			fetch(url, intent.getLongExtra("CHANNEL_ID", -1), intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false), intent.getBooleanExtra("NEXT_PAGE", false));
		} catch (IOException | JSONException e) {
			Log.w("YouTubeService", "Could not fetch " + url, e);
		}
		// Only IOException and JSONException are caught, so an error of either kind still ends in
		// FEED_PROCESSED.
		sendBroadcast(feedIntent("FEED_PROCESSED", url).putExtra("STARTING", false));
	}

	private static Intent feedIntent(String action, String url) {
		// The intent carries CATEGORY_DEFAULT, so a receiver's filter must add that category as
		// well as the action to match.
		Intent intent = new Intent("net.mivorio.dev726015.app817274.intent.action." + action);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent.putExtra("URL", url);
	}

	private void fetch(String url, long channelId, boolean remove, boolean next) throws IOException, JSONException {
		ContentResolver contentResolver = getContentResolver();
		// The channel id as a string, since selection arguments must be strings.
		String[] channel = new String[] { "" + channelId };
		if (next) {
			Cursor cursor = contentResolver.query(ContentUris.withAppendedId(FeedContract.Channels.CONTENT_URI, channelId), new String[] { "next_page_token" }, null, null, null);
			// A missing channel row is treated the same as a null token.
			String token = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			// The last page has no next one.
			if (token == null) {
				return;
			}
			// The URL must already have a query string, since the token is added with "&";
			// encoding keeps characters such as "+" intact.
			url = url + "&pageToken=" + Uri.encode(token);
		}
		// Taken once before the download, so every row written by this fetch gets the same
		// last_update.
		String now = FeedDates.now();
		JSONObject feed = new JSONObject(read(url));
		JSONArray items = feed.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
			String videoId = snippet.getJSONObject("resourceId").getString("videoId");
			ContentValues values = new ContentValues();
			values.put("channel_id", channelId);
			values.put("video_id", videoId);
			values.put("title", snippet.optString("title"));
			values.put("description", snippet.optString("description"));
			values.put("pubdate", snippet.optString("publishedAt"));
			// A thumbnail is required: if "medium" or its url is missing, a JSONException ends the
			// fetch, and the items already written stay stored.
			values.put("thumb", snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
			values.put("last_update", now);
			// Update first and insert only when no row has this channel and video id, so a refetch
			// refreshes a row and never adds a duplicate.
			if (contentResolver.update(FeedContract.Videos.CONTENT_URI, values, "channel_id=? AND video_id=?", new String[] { "" + channelId, videoId }) == 0) {
				contentResolver.insert(FeedContract.Videos.CONTENT_URI, values);
			}
		}
		ContentValues values = new ContentValues();
		// With no nextPageToken the column becomes null, so the next NEXT_PAGE request returns
		// before it downloads anything.
		values.put("next_page_token", feed.optString("nextPageToken", null));
		contentResolver.update(FeedContract.Channels.CONTENT_URI, values, "_id=?", channel);
		// The screens list only the videos stored since the channel's last full refresh.
		if (remove && !next) {
			// Only a first-page refresh with REMOVE_ITEMS_NOT_IN_FEED set records the time, keyed
			// by channel id. commit writes it before returning, so the time is saved before
			// FEED_PROCESSED goes out.
			getSharedPreferences("net.mivorio.dev726015.app817274.YouTubeRefreshDates", MODE_PRIVATE).edit().putString(channel[0], now).commit();
		}
	}

	private static String read(String url) throws IOException {
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			// The "\A" delimiter matches only at the start of the input, so the whole body comes
			// back as one token; an empty body makes next() throw NoSuchElementException.
			return scanner.useDelimiter("\\A").next();
		}
	}
}
