/*
 * Base screen that sets its layout in onCreate, turns the layout's toolbar into the action bar and
 * shows the Up arrow when isParentReachable says so. Subclasses supply the layout and these flags
 * through the abstract methods. Pressing Up finishes the screen, so the user goes back to whatever
 * screen lies beneath it in the task.
 */
package net.mivorio.dev726015.app817274;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout, makes its Toolbar the action bar and shows Up when a
 * screen of the app lies beneath.
 */
public abstract class MivorioActivity extends FragmentActivity {

	/** Tells whether an activity has a screen of the app beneath it to go back to. */
	public static class ReachabilityChecker {

		/**
		 * The answer depends only on the context: it is true for an Activity that is not the root
		 * of its task, and false for any other kind of context.
		 */
		public boolean isReachable(Context context, String style) {
			return (context instanceof Activity) && !((Activity) context).isTaskRoot();
		}
	}

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	protected abstract boolean isDetailActivity();

	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before findViewById can find the toolbar.
		setContentView();
		if (isToolbarEnabled()) {
			setActionBar(findViewById(R.id.toolbar));
			// With isToolbarEnabled true, the layout must contain R.id.toolbar, or getActionBar()
			// returns null here.
			getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes this screen and does not start a parent screen, so the screen below it in
			// the task appears again.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
