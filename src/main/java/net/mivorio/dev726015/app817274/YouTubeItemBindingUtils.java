/*
 * Fills one video item from the cursor row: it sets the title text right away, fetches the
 * thumbnail on a small shared pool of threads and shows it back on the main thread, and sets a tap
 * to open the video's watch page. The thumbnail URL is kept as the ImageView's tag. That tag
 * prevents a second download when an item is bound again to the same video, and it stops a late
 * download from replacing the picture of an item that now shows another video.
 */
package net.mivorio.dev726015.app817274;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Binds a video: its title, its thumbnail (loaded off the main thread) and a tap that opens it. */
public class YouTubeItemBindingUtils extends ItemBindingUtils {

	/**
	 * Static, so all items on all screens share these two threads, and at most two thumbnails
	 * download at the same time.
	 */
	private static final ExecutorService thumbLoader = Executors.newFixedThreadPool(2);

	@Override
	public void bind(View itemView, Cursor cursor) {
		// Copied into final locals because the click listener runs after the cursor has moved on
		// to other rows.
		final String videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
		final String thumb = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
		((TextView) itemView.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		final ImageView image = itemView.findViewById(R.id.thumb);
		// The thumb column must hold a string, since equals is called on it. When the tag already
		// holds the same URL, the image is either shown or still loading, so nothing is fetched
		// again.
		if (!thumb.equals(image.getTag())) {
			image.setTag(thumb);
			// Clears the previous video's picture while the new one loads.
			image.setImageDrawable(null);
			thumbLoader.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = loadBitmap(thumb);
					// Views may be changed only on the main thread, so the bitmap is posted to the
					// image view.
					image.post(new Runnable() {
						@Override
						public void run() {
							// A reused item may show another video by now.
							if (thumb.equals(image.getTag())) {
								image.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		// Set again on every bind, so a reused item opens the video of its current row.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
			}
		});
	}

	/**
	 * Returns null when the stream fails or cannot be decoded, and setImageBitmap(null) then
	 * leaves the image empty.
	 */
	private static Bitmap loadBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
