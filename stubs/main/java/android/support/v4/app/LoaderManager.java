package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.e;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the support library's LoaderManager: starts loaders and resets them with their activity. */
public class LoaderManager {

	public interface LoaderCallbacks<D> {
		e<D> onCreateLoader(int id, Bundle args);

		void onLoadFinished(e<D> loader, D data);

		void onLoaderReset(e<D> loader);
	}

	private final List<e<?>> loaders = new ArrayList<>();

	/**
	 * Unlike the library, an id already in use still gets a new loader here; none is reused.
	 */
	public <D> e<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
		e<D> loader = callbacks.onCreateLoader(id, args);
		loader.n = id;
		loader.callbacks = callbacks;
		loaders.add(loader);
		loader.startLoading();
		return loader;
	}

	void reset() {
		for (e<?> loader : loaders) {
			loader.reset();
		}
		loaders.clear();
	}
}
