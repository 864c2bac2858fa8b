package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the support library's FragmentActivity: an Activity that owns a LoaderManager. */
public class FragmentActivity extends Activity {

	private final LoaderManager loaderManager = new LoaderManager();

	public LoaderManager getSupportLoaderManager() {
		return loaderManager;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loaderManager.reset();
	}
}
