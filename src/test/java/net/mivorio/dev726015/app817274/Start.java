package net.mivorio.dev726015.app817274;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the screen named by -Dscreen (Youtube175230 when absent) as a phone would, with
 * the YouTube stand-in serving, and prints its title and the titles that its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// A simple class name; absent, it defaults to Youtube175230.
		String screen = System.getProperty("screen", "Youtube175230");
		// The class is looked up in this test's package, so -Dscreen takes the bare name.
		Activity activity = Host.open(Class.forName(getClass().getPackage().getName() + "." + screen).asSubclass(Activity.class));
		System.out.println(activity.getTitle());
		for (String title : Host.shownTitles(activity)) {
			System.out.println("  " + title);
		}
	}
}
