/*
 * Stand-in for the app's server, in this project's build only (the real server can't be had here).
 * A JDK HttpServer on a free local port; the app reaches it through the JVM's HTTP proxy setting
 * (http.proxyHost / http.proxyPort), so every hard-coded URL stays as the app writes it. Requests
 * are routed on the last path segment without ".do" ("app/user_login.do" -> "user_login"), a path
 * under attached/ (a stored upload) on "attached"; the host is ignored. Endpoints work on an
 * in-memory Store seeded from stubs/data/*.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

	/** One endpoint: returns a JSONObject, JSONArray, String or byte[] body. */
	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	private static StubServer running;

	public final Store store;
	private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
	private final HttpServer server;

	private StubServer() throws IOException {
		store = new Store();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		Endpoints.registerAll(this);
		server.start();
	}

	/** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(running.port()));
			System.setProperty("http.nonProxyHosts", "");
		}
		return running;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void route(String name, Endpoint endpoint) {
		routes.put(name, endpoint);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] out;
		int status = 200;
		String type = "application/json;charset=UTF-8";
		try {
			Call call = new Call(exchange);
			Endpoint endpoint = routes.get(call.name);
			if (endpoint == null) {
				status = 404;
				out = ("no endpoint " + call.name).getBytes(StandardCharsets.UTF_8);
			} else {
				Object body = endpoint.handle(call);
				if (body instanceof byte[]) {
					out = (byte[]) body;
					type = "application/octet-stream";
				} else {
					out = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Undoes the app's EscapeTool.esc (JavaScript escape): %XX and %uXXXX. */
	public static String unescape(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4)) {
				out.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else if (c == '%' && isHex(s, i + 1, 2)) {
				out.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static boolean isHex(String s, int from, int n) {
		if (from + n > s.length()) {
			return false;
		}
		for (int i = from; i < from + n; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/** A request: its route name, its query and form parameters, its raw body. */
	public static final class Call {
		public final String name;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;
		public final String contentType;

		Call(HttpExchange exchange) throws IOException {
			URI uri = exchange.getRequestURI();
			path = uri.getRawPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			name = path.contains("/attached/") ? "attached"
					: last.endsWith(".do") ? last.substring(0, last.length() - 3) : last;
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;) {
				buffer.write(chunk, 0, n);
			}
			body = buffer.toByteArray();
			contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			parse(uri.getRawQuery());
			if (!contentType.startsWith("multipart/")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(decode(key), decode(value));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		public String get(String key) {
			return params.get(key);
		}

		/** The parameter, or def when it is missing, empty or the literal "null". */
		public String get(String key, String def) {
			String value = params.get(key);
			return value == null || value.isEmpty() || value.equals("null") ? def : value;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}
}
