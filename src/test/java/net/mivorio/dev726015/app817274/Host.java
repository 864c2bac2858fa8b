/*
 * Plays the phone's part in Robolectric tests and for the start: it opens screens, runs the fetch
 * service that a screen starts on the service's own thread, and waits on the main looper until
 * FEED_PROCESSED has been handled. It also simulates touch drags and reads the titles the grid
 * shows. open and runService both rely on Robolectric's queue of started services, so each started
 * fetch is taken off the queue once.
 */
package net.mivorio.dev726015.app817274;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.YouTubeStandIn;

/** Plays the phone's part for the tests and the start: opens screens and runs the services that they start. */
final class Host {

	/**
	 * Must equal the action that YouTubeService sends when a fetch ends.
	 */
	static final String PROCESSED = "net.mivorio.dev726015.app817274.intent.action.FEED_PROCESSED";

	/** Opens a screen and runs the fetch that it starts. */
	static <T extends Activity> T open(Class<T> screen) throws Exception {
		// Started here as well, so the start and the tests can call open without a @Before step.
		YouTubeStandIn.start();
		T activity = Robolectric.buildActivity(screen).setup().get();
		runService();
		return activity;
	}

	/**
	 * Runs the service that the app last started, on its own thread as on a phone, and waits until
	 * its end has been broadcast and handled. Returns false when no service was started.
	 */
	static boolean runService() {
		Application app = RuntimeEnvironment.getApplication();
		// Takes the next service the app started off Robolectric's queue, so a later call does not
		// run it again.
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null) {
			return false;
		}
		final boolean[] done = { false };
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				done[0] = true;
			}
		};
		IntentFilter filter = new IntentFilter(PROCESSED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered before the service starts, so the end broadcast cannot arrive unseen.
		app.registerReceiver(receiver, filter);
		// Starting the IntentService hands the intent to its worker thread, so the fetch runs off
		// the main thread.
		Robolectric.buildService(YouTubeService.class, intent).create().startCommand(0, 1);
		// The flag turns true only when the main looper delivers FEED_PROCESSED, which is why
		// await keeps the looper running.
		await(() -> done[0]);
		// Unregistered, so receivers do not pile up over repeated calls.
		app.unregisterReceiver(receiver);
		return true;
	}

	/** Lets the main thread work until the condition holds, for ten seconds at most. */
	static void await(BooleanSupplier condition) {
		// 1000 turns of 10 ms give the ten seconds. On timeout it returns without failing, and the
		// caller's assertions then fail instead.
		for (int i = 0; (i < 1000) && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Runs what is queued for the main thread, such as broadcasts and posted thumbnails.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Drags a finger down (toY > fromY) or up across the view and lets go. */
	static void drag(View view, float fromY, float toY) {
		// All three events use x 50 and times of 0, 10 and 20 ms, so the drag is one straight
		// vertical move.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** The video titles that the screen's grid shows. */
	static List<String> shownTitles(Activity activity) {
		RecyclerView grid = activity.findViewById(R.id.recycler_view);
		List<String> titles = new ArrayList<>();
		// Only children already laid out are read, so the list covers the items on screen and not
		// every row.
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}
}
