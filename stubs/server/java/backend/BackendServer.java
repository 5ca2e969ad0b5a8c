// Stands in for the app's own backend server (http(s)://<host>/release/api/front/..., not
// obtainable): http on 127.0.0.1:80 and https on 127.0.0.1:443 for every host (the hosts file
// stubs/hosts points the app's host names here). Dispatches on the path, parses url-encoded and
// multipart bodies, answers HTTP 200 with JSON from Store, and serves the images it hands out.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
	private static final String PREFIX = "/release/api/front/";
	private static final String STARTED = "backend.started";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private BackendServer() {
	}

	/**
	 * Starts the server once per JVM (a system property marks it, so a second class loader, such
	 * as another Robolectric sandbox, does not bind the ports again). Seed data, images and the
	 * TLS key are read from the directory named by -Dbackend.dir (default stubs/server).
	 */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) return;
		try {
			File dir = new File(System.getProperty("backend.dir", "stubs/server"));
			Store store = new Store(dir);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			InetAddress local = InetAddress.getByName("127.0.0.1");
			HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			// Started from a daemon thread, so that the dispatcher threads (which inherit it) do
			// not keep the JVM alive once the tests or the start command are done.
			Thread starter = new Thread(() -> {
				for (HttpServer s : new HttpServer[] { http, https }) {
					s.createContext("/", x -> handle(store, x));
					s.setExecutor(pool);
					s.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty(STARTED, "true");
		} catch (IOException | java.security.GeneralSecurityException | InterruptedException e) {
			throw new IllegalStateException("backend server did not start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
		new CountDownLatch(1).await();
	}

	private static void handle(Store store, HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/release/images/") || path.startsWith("/release/uploads/")) {
				byte[] data;
				synchronized (store) {
					data = store.image(path);
				}
				if (data == null) send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				else send(x, 200, "image/" + Store.ext(data).replace("jpg", "jpeg").replace("bin", "octet-stream"), data);
				return;
			}
			String route = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
			while (route.endsWith("/")) route = route.substring(0, route.length() - 1);
			if (route.equals("service_agreement")) {
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
						+ "<title>用户服务协议</title></head><body>" + store.agreement + "</body></html>";
				send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Store.Req req = parse(x);
			Object reply;
			synchronized (store) {
				reply = store.handle(route, req);
			}
			send(x, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 200, "application/json; charset=utf-8", GSON.toJson(Store.err("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query string plus an url-encoded or multipart/form-data body. */
	private static Store.Req parse(HttpExchange x) throws IOException {
		Store.Req r = new Store.Req();
		if (x.getRequestURI().getRawQuery() != null) form(x.getRequestURI().getRawQuery(), r);
		byte[] body = x.getRequestBody().readAllBytes();
		String type = x.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
		if (type != null && type.toLowerCase().startsWith("multipart/form-data") && b.find()) multipart(body, b.group(1), r);
		else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r);
		return r;
	}

	private static void form(String s, Store.Req r) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			r.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	/** Parts with a filename go to files (name → bytes), the others to the fields. */
	private static void multipart(byte[] body, String boundary, Store.Req r) {
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
		while (pos >= 0) {
			int start = pos + next.length - 2;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2;
			int end = indexOf(body, next, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (end < 0 || headerEnd < 0 || headerEnd > end) break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				if (FILENAME.matcher(headers).find()) r.files.put(name.group(1), content);
				else r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}
}
