/*
 * A stand-in for the app's server, for tests and local runs on this machine only. It serves the
 * files under its data directory, records the session logging and ad hits, checks logins against
 * data/users.properties and keeps posted messages in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	private final int port;
	private final File dataDir;
	/** Every request as path, plus "?" and the query when there is one. */
	private final List<String> hits = new CopyOnWriteArrayList<String>();
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private ExecutorService executor;

	public StubServer(int port, File dataDir) {
		this.port = port;
		this.dataDir = dataDir;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdown();
	}

	/** Counts the recorded hits whose path plus query equals or starts with the given path. */
	public int hits(String path) {
		int count = 0;
		for (String hit : hits) {
			if (hit.startsWith(path)) {
				count++;
			}
		}
		return count;
	}

	public List<String> messages() {
		return new ArrayList<String>(messages);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		hits.add(query == null ? path : path + "?" + query);

		if (method.equals("GET") && (path.equals("/analytics/log_application_new_user") || path.equals("/analytics/log_application_session"))) {
			send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
		}
		else if (method.equals("POST") && path.equals("/login")) {
			Map<String, String> form = readForm(exchange);
			Properties users = new Properties();
			try (InputStream in = new FileInputStream(new File(dataDir, "users.properties"))) {
				users.load(in);
			}
			String password = form.get("username") == null ? null : users.getProperty(form.get("username"));
			boolean authenticated = password != null && password.equals(form.get("password"));
			send(exchange, 200, "application/json", ("{\"authenticated\": " + authenticated + "}").getBytes(StandardCharsets.UTF_8));
		}
		else if (method.equals("POST") && path.equals("/messages")) {
			String message = readForm(exchange).get("message");
			if (message == null || message.trim().isEmpty()) {
				send(exchange, 400, "text/plain", "Missing message".getBytes(StandardCharsets.UTF_8));
			}
			else {
				messages.add(message);
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			}
		}
		else if (method.equals("GET")) {
			// Every ad request, whatever its segments, gets the one ad document.
			File file = path.startsWith("/mproxy/") ? new File(dataDir, "mproxy/ad.js") : new File(dataDir, path);
			// Only files inside the data directory are served.
			if (file.isFile() && file.toPath().toAbsolutePath().normalize().startsWith(dataDir.toPath().toAbsolutePath().normalize())) {
				send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
			}
			else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		}
		else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String contentType(String name) {
		if (name.endsWith(".xml")) {
			return "application/rss+xml";
		}
		if (name.endsWith(".json")) {
			return "application/json";
		}
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg")) {
			return "image/jpeg";
		}
		if (name.endsWith(".html")) {
			return "text/html";
		}
		if (name.endsWith(".js")) {
			return "application/javascript";
		}
		return "application/octet-stream";
	}

	/** Always sends a fixed Content-Length; an empty body is sent with length -1, meaning none. */
	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: [port [dataDir]], by default 18807 and stubs/server/data. Runs until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18807;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		new StubServer(port, dataDir).start();
		System.out.println("StubServer on http://localhost:" + port + "/ serving " + dataDir.getAbsolutePath());
	}
}
