/*
 * Turns times into strings and back in a single fixed pattern, always in UTC and with
 * milliseconds; these strings go into the database's last_update columns. Because every field is
 * zero-padded and ordered from year to millisecond, two such strings sort in the same order as the
 * times they stand for.
 */
package net.mivorio.dev726015.app817274;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Times as strings in one format, in UTC to the millisecond, so that comparing the strings orders the times. */
public final class FeedDates {

	/**
	 * SimpleDateFormat is not thread-safe, so a new one is built for each call; that lets the
	 * service thread and the main thread use these methods at the same time.
	 */
	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	static String format(Date date) {
		return format().format(date);
	}

	public static String now() {
		return format(new Date());
	}

	/** The time that the string gives, or null when it is not in the format. */
	public static Date parse(String date) {
		try {
			// Text that does not start with the pattern, such as "yesterday", makes parse throw
			// ParseException, which becomes null here.
			return format().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
