package android.support.v4.content;

import android.support.v4.app.LoaderManager;

/** Stand-in for the support library's Loader; {@code n} is its id. */
public abstract class e<D> {

	public int n;
	public LoaderManager.LoaderCallbacks<D> callbacks;

	public abstract void startLoading();

	/** Stops loading and tells the callbacks that the data is gone. */
	public void reset() {
		callbacks.onLoaderReset(this);
	}

	/**
	 * Null callbacks throw here; the library skips delivery when no listener is set.
	 */
	protected void deliverResult(D data) {
		callbacks.onLoadFinished(this, data);
	}
}
