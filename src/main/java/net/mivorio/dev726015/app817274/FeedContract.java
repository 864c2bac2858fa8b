/*
 * Builds the content URIs of the two tables under one authority; FeedProvider reads the first path
 * segment after it as the table name, so "channels" and "videos" must match the names it accepts.
 */
package net.mivorio.dev726015.app817274;

import android.net.Uri;

/** The URIs of FeedProvider's tables. */
public final class FeedContract {

	static final String AUTHORITY = "net.mivorio.dev726015.app817274.feeds";

	public static final class Channels {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
	}

	public static final class Videos {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/videos");
	}
}
