// Stand-in for the app's content server (not to be had here): answers the app's requests from the
// data file stubs/content.tsv (language, category id, category title, fact id, fact body, one fact
// a line). The app reaches it as the JVM's HTTP proxy, so the addresses in its code stay as written.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor reads every non-empty line into facts and starts serving on the loopback
 * address. handle splits the path and takes the language from the third segment, from the second
 * for wpfactfav, or else uses english. It answers with an items XML of id, title and body. A
 * language with no facts, an unknown path or a missing segment gets a 404 with no body.
 */
public class ContentServer {
	private final List<String[]> facts = new ArrayList<>();
	private final HttpServer server;

	public ContentServer(String dataFile, int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				facts.add(line.split("\t"));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** GET /wpfactrandom/{n}[/{language}], /wpfactcategory/{type}/{language},
	 * /wpfactlist/{category}/{language}; POST /wpfactfav/{language} with ids[i]=id. */
	private void handle(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
		String language = parts.length > 2 ? parts[2] : parts.length == 2 && parts[0].equals("wpfactfav") ? parts[1] : "english";
		List<String[]> items = new ArrayList<>();
		if (of(language, null).isEmpty()) {
			parts[0] = "unknown language";
		}
		if (parts[0].equals("wpfactrandom") && parts.length > 1) {
			List<String[]> picks = of(language, null);
			Collections.shuffle(picks);
			for (String[] fact : picks.subList(0, Math.min(Integer.parseInt(parts[1]), picks.size()))) {
				items.add(new String[] {fact[3], null, fact[4]});
			}
		} else if (parts[0].equals("wpfactcategory")) {
			Map<String, String[]> categories = new LinkedHashMap<>();
			for (String[] fact : of(language, null)) {
				categories.putIfAbsent(fact[1], new String[] {fact[1], fact[2], null});
			}
			items.addAll(categories.values());
		} else if (parts[0].equals("wpfactlist") && parts.length > 2) {
			for (String[] fact : of(language, parts[1])) {
				items.add(new String[] {fact[3], null, fact[4]});
			}
		} else if (parts[0].equals("wpfactfav") && exchange.getRequestMethod().equals("POST")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				String id = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
				for (String[] fact : facts) {
					if (fact[3].equals(id)) {
						items.add(new String[] {fact[3], null, fact[4]});
					}
				}
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><items>");
		for (String[] item : items) {
			xml.append("<item><id>").append(item[0]).append("</id>");
			if (item[1] != null) {
				xml.append("<title>").append(escape(item[1])).append("</title>");
			}
			if (item[2] != null) {
				xml.append("<body>").append(escape(item[2])).append("</body>");
			}
			xml.append("</item>");
		}
		byte[] body = xml.append("</items>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private List<String[]> of(String language, String category) {
		List<String[]> found = new ArrayList<>();
		for (String[] fact : facts) {
			if (fact[0].equals(language) && (category == null || fact[1].equals(category))) {
				found.add(fact);
			}
		}
		return found;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer("stubs/content.tsv", args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Content server on 127.0.0.1:" + server.getPort() + " (use it as the HTTP proxy)");
	}
}
