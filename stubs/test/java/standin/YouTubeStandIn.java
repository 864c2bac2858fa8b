package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the YouTube Data API v3 on this machine, since YouTube can't be reached here.
 * {@code /youtube/v3/playlistItems?playlistId=…&maxResults=…[&pageToken=…]} answers pages of JSON
 * computed from stubs/test/resources/playlists.tsv (playlist, video id, published, title), 404 for
 * an unknown playlist; {@code /thumb/…} serves the placeholder thumbnail.
 */
public final class YouTubeStandIn {

	public static final String BASE = "http://localhost:8739";
	/** The videos of each playlist, as {video id, published, title}; a test may change them. */
	public static final Map<String, List<String[]>> playlists = new LinkedHashMap<>();
	private static HttpServer server;

	/** Loads the data afresh and starts serving, if not serving yet. */
	public static synchronized void start() throws IOException {
		playlists.clear();
		for (String line : Files.readAllLines(Paths.get("stubs/test/resources/playlists.tsv"))) {
			String[] fields = line.split("\t");
			playlists.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(new String[] { fields[1], fields[2], fields[3] });
		}
		if (server == null) {
			byte[] thumb = Files.readAllBytes(Paths.get("stubs/test/resources/thumb.png"));
			server = HttpServer.create(new InetSocketAddress("localhost", 8739), 0);
			server.createContext("/youtube/v3/playlistItems", YouTubeStandIn::playlistItems);
			server.createContext("/thumb/", exchange -> send(exchange, 200, thumb));
			server.start();
		}
	}

	private static void playlistItems(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		// The API requires part and key; here every parameter but playlistId, maxResults and
		// pageToken is ignored.
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		List<String[]> videos = playlists.get(query.get("playlistId"));
		if (videos == null) {
			// This error body is much smaller than the API's and has no errors array.
			send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"playlistNotFound\"}}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// A page token is the index of the page's first video.
		int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
		// maxResults is not capped at the API's 50 here.
		int to = Math.min(from + Integer.parseInt(query.getOrDefault("maxResults", "5")), videos.size());
		try {
			JSONArray items = new JSONArray();
			for (String[] video : videos.subList(from, to)) {
				// Snippets carry only these four fields, and only a medium thumbnail.
				JSONObject snippet = new JSONObject()
						.put("publishedAt", video[1])
						.put("title", video[2])
						.put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", BASE + "/thumb/" + video[0] + ".png")))
						.put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video[0]));
				items.put(new JSONObject().put("kind", "youtube#playlistItem").put("snippet", snippet));
			}
			// Unlike the API, the page has no etag, pageInfo or prevPageToken, and its items have
			// no id.
			JSONObject page = new JSONObject().put("kind", "youtube#playlistItemListResponse").put("items", items);
			if (to < videos.size()) {
				page.put("nextPageToken", "" + to);
			}
			send(exchange, 200, page.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
