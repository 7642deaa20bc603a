/*
 * Answers the app's HTTP calls on loopback port 80 with a cached thread pool; start must run
 * first, since it loads catalogue.tsv. Update paths come from bundled resources. The two search
 * paths filter the catalogue by title words and return one page of results. Config, thumbnail and
 * video paths look an entry up by id. Everything else gets 404. Video bodies are the title's bytes
 * repeated up to the catalogued size, and each thumbnail is one colour chosen from the title's
 * hash.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the remote servers the app calls (updates.example, api.5min.com, vimeo.com and
 * player.vimeo.com), on 127.0.0.1 port 80; the JVM hosts file stubs/hosts points those names here.
 * It serves the update files it ships, searches its catalogue (catalogue.tsv: id, rendition or
 * "vimeo", duration in seconds, size in bytes, title) the way the 5min and Vimeo search APIs
 * answer, gives each Vimeo video's player config, and serves each video's thumbnail and file, made
 * from its entry. A "slow" query parameter on a video file sends it slowly, so that a stop can
 * land mid-transfer. Anything else is 404.
 */
public final class StubServer {
	private static final String UPDATES = "/Add_Folder/Add Tube Video/";
	private static final Pattern SEARCH = Pattern.compile("/search/(.+)/videos\\.Json");
	private static final Pattern CONFIG = Pattern.compile("/video/(\\d+)/config");
	private static final Pattern FILE = Pattern.compile("/(thumbs|videos)/(\\d+)\\.(png|mp4)");
	private static final int CHUNK = 4096;
	private static final long SLOW_CHUNK_MILLIS = 25;
	private static HttpServer server;
	private static List<String[]> catalogue;

	private StubServer() {
	}

	/**
	 * Starts the server once per JVM; when the port is already taken by another copy of it (a test
	 * sandbox started earlier), that copy serves.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		catalogue = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(resource("catalogue.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			catalogue.add(line.split("\t"));
		}
		reader.close();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private static InputStream resource(String name) {
		return StubServer.class.getResourceAsStream("/stubs/" + name);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			Matcher search = SEARCH.matcher(path);
			Matcher config = CONFIG.matcher(path);
			Matcher file = FILE.matcher(path);
			String[] entry = config.matches() ? entry(config.group(1)) : file.matches() ? entry(file.group(2)) : null;
			InputStream update = path.startsWith(UPDATES) ? resource("updates/" + path.substring(UPDATES.length())) : null;
			if (update != null) {
				send(exchange, "text/plain", update.readAllBytes(), false);
				update.close();
			} else if (search.matches()) {
				send(exchange, "application/json", fiveMinSearch(search.group(1), query), false);
			} else if (path.equals("/api/rest/v2") && "vimeo.videos.search".equals(query.get("method"))) {
				send(exchange, "application/json", vimeoSearch(query), false);
			} else if (config.matches() && entry != null && entry[1].equals("vimeo")) {
				JSONObject sd = new JSONObject().put("url", "http://player.vimeo.com/videos/" + config.group(1) + ".mp4");
				send(exchange, "application/json", new JSONObject().put("request", new JSONObject().put("files",
						new JSONObject().put("h264", new JSONObject().put("sd", sd)))).toString().getBytes(StandardCharsets.UTF_8), false);
			} else if (file.matches() && entry != null) {
				boolean thumb = file.group(1).equals("thumbs");
				send(exchange, thumb ? "image/png" : "video/mp4", thumb ? thumbnail(entry) : videoFile(entry), query.containsKey("slow"));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (JSONException e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static String[] entry(String id) {
		for (String[] entry : catalogue) {
			if (entry[0].equals(id)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * The entries of one source whose titles hold every word of the query, one page of them.
	 */
	private static List<String[]> page(String words, boolean vimeo, Map<String, String> query, String pageSize) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] entry : catalogue) {
			boolean match = entry[1].equals("vimeo") == vimeo;
			for (String word : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
				match &= entry[4].toLowerCase(Locale.ROOT).contains(word);
			}
			if (match) {
				found.add(entry);
			}
		}
		int size = Integer.parseInt(query.getOrDefault(pageSize, "10"));
		int from = Math.min(found.size(), (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size);
		return found.subList(from, Math.min(found.size(), from + size));
	}

	private static byte[] fiveMinSearch(String words, Map<String, String> query) throws JSONException {
		JSONArray items = new JSONArray();
		for (String[] entry : page(words, false, query, "num_of_videos")) {
			JSONObject rendition = new JSONObject().put("typeName", entry[1])
					.put("url", "http://api.5min.com/videos/" + entry[0] + ".mp4").put("fileSize", entry[3]);
			items.put(new JSONObject().put("title", entry[4]).put("image", "http://api.5min.com/thumbs/" + entry[0] + ".png")
					.put("duration", entry[2]).put("renditionDetails", new JSONArray().put(rendition)));
		}
		return new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] vimeoSearch(Map<String, String> query) throws JSONException {
		JSONArray videos = new JSONArray();
		for (String[] entry : page(query.getOrDefault("query", ""), true, query, "per_page")) {
			JSONObject thumbnail = new JSONObject().put("_content", "http://vimeo.com/thumbs/" + entry[0] + ".png");
			videos.put(new JSONObject().put("id", entry[0]).put("title", entry[4]).put("duration", entry[2])
					.put("thumbnails", new JSONObject().put("thumbnail", new JSONArray().put(thumbnail))));
		}
		return new JSONObject().put("videos", new JSONObject().put("video", videos)).toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The entry's title repeated up to its size.
	 */
	private static byte[] videoFile(String[] entry) {
		byte[] title = entry[4].getBytes(StandardCharsets.UTF_8);
		byte[] bytes = new byte[Integer.parseInt(entry[3])];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = title[i % title.length];
		}
		return bytes;
	}

	private static byte[] thumbnail(String[] entry) throws IOException {
		BufferedImage image = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((entry[4].hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, String type, byte[] body, boolean slow) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int offset = 0; offset < body.length; offset += CHUNK) {
				out.write(body, offset, Math.min(CHUNK, body.length - offset));
				if (slow) {
					out.flush();
					Thread.sleep(SLOW_CHUNK_MILLIS);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			return;
		}
		out.close();
	}
}
