package net.mivorio.dev726015.app817274;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import standin.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	/**
	 * Must equal the action that YouTubeService builds for FEED_STARTING.
	 */
	private static final String STARTING = "net.mivorio.dev726015.app817274.intent.action.FEED_STARTING";
	private final Context app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	/**
	 * The feed URL that Youtube175230 uses; the channel row is found by this link.
	 */
	private final String feedUrl = app.getString(R.string.Youtube175230_youtube_feed_url);

	@Before
	public void startStandIn() throws Exception {
		YouTubeStandIn.start();
	}

	private static MenuItem refreshItem(Activity activity) {
		// The refresh item is read from the toolbar's own menu, where isActionViewExpanded shows
		// whether progress is displayed.
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
	}

	/** The refresh indicator that a pull down shows. */
	private static View pullDownIndicator(Activity activity) {
		ViewGroup swipe = activity.findViewById(R.id.swipe_container);
		// Expects the indicator to be the swipe container's last child.
		return swipe.getChildAt(swipe.getChildCount() - 1);
	}

	private void setLastUpdate(String lastUpdate) {
		ContentValues values = new ContentValues();
		values.put("last_update", lastUpdate);
		// Matches the channel by link, so the test does not need its row id.
		resolver.update(FeedContract.Channels.CONTENT_URI, values, "link=?", new String[] { feedUrl });
	}

	/**
	 * Opens a fresh screen and reports whether it started a fetch; when it did, Host runs that
	 * fetch to the end.
	 */
	private static boolean opensWithAFetch() {
		Robolectric.buildActivity(Youtube175230.class).setup();
		return Host.runService();
	}

	@Test
	public void openingFetchesUnlessFetchedWithinFiveMinutes() throws Exception {
		// The first opening fetches and lists 8 videos, so the next opening finds a fresh
		// last_update and does not fetch.
		Activity activity = Host.open(Youtube175230.class);
		assertEquals(8, Host.shownTitles(activity).size());
		assertFalse(opensWithAFetch());
		// Six minutes old is past the five-minute limit, so opening fetches again.
		setLastUpdate(FeedDates.format(new Date(System.currentTimeMillis() - 6 * 60000)));
		assertTrue(opensWithAFetch());
	}

	@Test
	public void fiveMinuteRuleBoundaries() throws Exception {
		Host.open(Youtube175230.class);
		// Four minutes old is inside the limit, so no fetch happens.
		setLastUpdate(FeedDates.format(new Date(System.currentTimeMillis() - 4 * 60000)));
		assertFalse(opensWithAFetch());
		// FeedDates.parse returns null for text not in its pattern, and such a value counts as
		// stale.
		setLastUpdate("yesterday");
		assertTrue(opensWithAFetch());
	}

	@Test
	public void menuRefreshFetchesAtOnceAndShowsProgressMeanwhile() throws Exception {
		Activity activity = Host.open(Youtube175230.class);
		MenuItem refresh = refreshItem(activity);
		// An array, so the anonymous receiver can set a value that the test reads afterwards.
		boolean[] shownWhileFetching = { false };
		IntentFilter filter = new IntentFilter(STARTING);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records whether progress was already shown at the moment FEED_STARTING arrived.
				shownWhileFetching[0] = refresh.isActionViewExpanded();
			}
		}, filter);
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertTrue(Host.runService());
		assertTrue(shownWhileFetching[0]);
		// Once FEED_PROCESSED has been handled, the progress view is collapsed again.
		assertFalse(refresh.isActionViewExpanded());
	}

	@Test
	public void aScreenReturnedToRefreshesItsOwnFeed() throws Exception {
		// The first screen fetches its feed, then goes into the background.
		ActivityController<Youtube175230> first = Robolectric.buildActivity(Youtube175230.class).setup();
		Host.runService();
		first.pause().stop();
		// Opening another screen runs that screen's fetch, so the queue of started services is
		// empty again.
		Host.open(Youtube175621.class);
		first.restart().resume();
		shadowOf(first.get()).clickMenuItem(R.id.refresh);
		// The next started service can only be the one from this refresh, and it must carry the
		// first screen's URL and not the second's.
		assertEquals(feedUrl, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("URL"));
	}

	@Test
	public void pullDownFetchesAtOnce() throws Exception {
		Activity activity = Host.open(Youtube175230.class);
		// A drag of 190 px down from near the top starts a refresh, and the indicator must show
		// until the fetch ends.
		Host.drag(activity.findViewById(R.id.swipe_container), 10, 200);
		assertEquals(View.VISIBLE, pullDownIndicator(activity).getVisibility());
		assertTrue(Host.runService());
		assertEquals(View.GONE, pullDownIndicator(activity).getVisibility());
	}

	@Test
	@Config(qualifiers = "h260dp")
	public void pullUpAddsTheNextPageAndMovesTheListUp() throws Exception {
		Activity activity = Host.open(Youtube175230.class);
		BottomSwipeRefreshLayout bottom = activity.findViewById(R.id.bottom_swipe_container);
		RecyclerView grid = activity.findViewById(R.id.recycler_view);
		// Dragging up from y 150 to y 10 starts a next-page fetch.
		Host.drag(activity.findViewById(R.id.swipe_container), 150, 10);
		assertTrue(bottom.b);
		assertTrue(Host.runService());
		// Two pages of 8 videos each give 16.
		assertEquals(16, grid.getCount());
		assertTrue(bottom.b);
		int top = grid.getChildAt(0).getTop();
		// The test expects b to stay true through the fetch and to turn false once 350 ms have
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertFalse(bottom.b);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, grid.getFirstVisiblePosition());
		// After another second the first item sits 64 dp higher, converted with the same rounding
		// as DisplayUtils.
		assertEquals(top - DisplayUtils.dpToPx(activity, 64), grid.getChildAt(0).getTop());
	}

	@Test
	public void startingBroadcastShowsProgressOnlyForTheOwnFeed() throws Exception {
		Activity activity = Host.open(Youtube175230.class);
		// Only the full URL matches, so the same URL with "x" appended must not show progress.
		app.sendBroadcast(new Intent(STARTING).addCategory(Intent.CATEGORY_DEFAULT).putExtra("URL", feedUrl + "x"));
		// Delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(refreshItem(activity).isActionViewExpanded());
		app.sendBroadcast(new Intent(STARTING).addCategory(Intent.CATEGORY_DEFAULT).putExtra("URL", feedUrl));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(refreshItem(activity).isActionViewExpanded());
	}

	@Test
	public void aVideoGoneFromTheFeedIsNotListedAnyMore() throws Exception {
		Activity activity = Host.open(Youtube175230.class);
		String gone = YouTubeStandIn.playlists.get("PLgarden").remove(0)[2];
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertTrue(Host.runService());
		// A new screen reads the stored list again, and that list must not include the removed
		// title.
		Activity reopened = Robolectric.buildActivity(Youtube175230.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = Host.shownTitles(reopened);
		assertEquals(8, titles.size());
		assertFalse(titles.contains(gone));
	}

	@Test
	public void aFailedFetchStopsTheIndicatorAndKeepsTheList() throws Exception {
		Activity activity = Host.open(Youtube175230.class);
		List<String> listed = Host.shownTitles(activity);
		// Without the playlist the fetch fails, yet FEED_PROCESSED is still sent.
		YouTubeStandIn.playlists.remove("PLgarden");
		Host.drag(activity.findViewById(R.id.swipe_container), 10, 200);
		assertTrue(Host.runService());
		assertEquals(View.GONE, pullDownIndicator(activity).getVisibility());
		// The list shown before the failed fetch stays unchanged.
		assertEquals(listed, Host.shownTitles(activity));
	}

	@Test
	public void insertingAStoredChannelReturnsItsRowUnchanged() {
		ContentValues values = new ContentValues();
		values.put("link", feedUrl);
		values.put("last_update", "2026-01-01 10:00:00.000");
		Uri uri = resolver.insert(FeedContract.Channels.CONTENT_URI, values);
		values.put("last_update", "");
		assertEquals(uri, resolver.insert(FeedContract.Channels.CONTENT_URI, values));
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("2026-01-01 10:00:00.000", cursor.getString(cursor.getColumnIndexOrThrow("last_update")));
		}
	}

	@Test
	public void theLastPageHasNoNextPage() throws Exception {
		// Host.open fetches page 1, and each turn of the loop requests the next page while a token
		// is still stored.
		YouTubeActivityBase activity = Host.open(Youtube175230.class);
		for (int page = 2; page <= 3; page++) {
			assertNotNull(nextPageToken());
			activity.refreshFeed(true, true);
			assertTrue(Host.runService());
		}
		// Pages of 8, 8 and 4 give 20; after the last page the token is null.
		assertEquals(20, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getCount());
		assertNull(nextPageToken());
	}

	private String nextPageToken() {
		// Reads the token of the channel row that feedUrl names.
		try (Cursor cursor = resolver.query(FeedContract.Channels.CONTENT_URI, null, "link=?", new String[] { feedUrl }, null)) {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow("next_page_token"));
		}
	}
}
