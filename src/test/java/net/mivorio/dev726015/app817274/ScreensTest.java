/*
 * Checks the screens themselves: each of the five opens with its own title and shows the first 8
 * videos of its playlist in a 4-column grid. Thumbnails load with a height of 9/16 of the column
 * width. Tapping an item opens that video's watch URL, and Up is shown and finishes the screen
 * only when the screen does not sit at the root of its task.
 */
package net.mivorio.dev726015.app817274;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import standin.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void eachScreenShowsItsTitleAndItsFeedInAGrid() throws Exception {
		Class<?>[] screens = { Youtube175230.class, Youtube175621.class, Youtube175622.class, Youtube175624.class, Youtube175627.class };
		int[] titles = { R.string.Youtube175230_activity_title, R.string.Youtube175621_activity_title, R.string.Youtube175622_activity_title,
				R.string.Youtube175624_activity_title, R.string.Youtube175627_activity_title };
		String[] playlists = { "PLgarden", "PLkitchen", "PLbike", "PLsky", "PLwood" };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = Host.open(screens[i].asSubclass(Activity.class));
			assertEquals(activity.getString(titles[i]), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
			List<String> videos = YouTubeStandIn.playlists.get(playlists[i]).stream().limit(8).map(video -> video[2]).collect(Collectors.toList());
			assertEquals(videos, Host.shownTitles(activity));
			RecyclerView grid = activity.findViewById(R.id.recycler_view);
			assertEquals(4, grid.getNumColumns());
			// The thumbnail of the last shown item; await keeps the main looper running until its
			// bitmap has been posted.
			ImageView thumb = grid.getChildAt(videos.size() - 1).findViewById(R.id.thumb);
			Host.await(() -> thumb.getDrawable() != null);
			assertNotNull(thumb.getDrawable());
			// A 16:9 ratio gives a column 320 px wide a thumbnail 180 px high.
			assertEquals(Math.round(grid.getColumnWidth() * 9 / 16f), thumb.getHeight());
		}
	}

	@Test
	public void tappingAVideoOpensIt() throws Exception {
		Activity activity = Host.open(Youtube175621.class);
		((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.youtube.com/watch?v=" + YouTubeStandIn.playlists.get("PLkitchen").get(1)[0], intent.getDataString());
	}

	@Test
	public void upShowsAndGoesBackOnlyAboveAnotherScreen() {
		// A screen opened on its own is the root of its task, so no Up arrow is shown.
		Activity root = Robolectric.buildActivity(Youtube175230.class).setup().get();
		assertNull(((Toolbar) root.findViewById(R.id.toolbar)).getNavigationIcon());
		ActivityController<Youtube175622> above = Robolectric.buildActivity(Youtube175622.class);
		// Set before setup, so onCreate already sees a screen that is not the task root and shows
		// Up.
		shadowOf(above.get()).setIsTaskRoot(false);
		Activity activity = above.setup().get();
		assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
		// Up finishes the screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
