/*
 * Stand-in for the servers the code calls (the game's config server, the ad server and the
 * geocoding service): one HTTP server on a free port of 127.0.0.1. start() points
 * http.proxyHost/http.proxyPort at it, so that the code's own URLs reach it unchanged.
 * https URLs reach the same answers through https.proxyHost/https.proxyPort: a tunnel that
 * joins each CONNECT to an HTTPS server holding the build's self-signed target/stub.p12,
 * which start() makes the default for HttpsURLConnection.
 * It prints and keeps each request line.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
	/** The request lines received, in order. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	/** The geocoding answer names the nearest: latitude, longitude, city, province, country, its code. */
	private static final Object[][] PLACES = {
			{ 39.90, 116.40, "Beijing", "Beijing", "China", "CN" },
			{ 31.23, 121.47, "Shanghai", "Shanghai", "China", "CN" },
			{ 23.13, 113.26, "Guangzhou", "Guangdong", "China", "CN" },
			{ 51.51, -0.13, "London", "England", "United Kingdom", "GB" } };

	private static HttpServer server;
	private static HttpsServer secureServer;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", StubServer::answer);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get("target/stub.p12"))) {
			keys.load(in, "stubpass".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "stubpass".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		secureServer.createContext("/", StubServer::answer);
		secureServer.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		ServerSocket tunnels = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket client = tunnels.accept();
				daemon(() -> tunnel(client));
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
	}

	private interface Job {
		void run() throws IOException;
	}

	/** Runs the job on a daemon thread; it ends when a side closes. */
	private static void daemon(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// a side closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Answers the CONNECT request on the client's socket, then joins it to the HTTPS server. */
	private static void tunnel(Socket client) throws IOException {
		InputStream fromClient = client.getInputStream();
		for (int last = 0, b = 0; last != 0x0d0a0d0a && b != -1; last = last << 8 | b) {
			b = fromClient.read();
		}
		Socket secure = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort());
		OutputStream toClient = client.getOutputStream();
		toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		daemon(() -> fromClient.transferTo(secure.getOutputStream()));
		secure.getInputStream().transferTo(toClient);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + (exchange instanceof HttpsExchange
				? "https://" + exchange.getRequestHeaders().getFirst("Host") : "") + exchange.getRequestURI();
		System.out.println("server: " + line);
		requests.add(line);
		String path = exchange.getRequestURI().getPath();
		byte[] body = new byte[0];
		if (path.endsWith("/adconfig.asp")) {
			body = Files.readAllBytes(Paths.get("stubs/data/adconfig.json"));
		} else if (path.endsWith("/geocode/json")) {
			body = geocode(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static String geocode(String query) {
		String[] latLng = query.replaceAll(".*latlng=([^&]*).*", "$1").split(",");
		double lat = Double.parseDouble(latLng[0]);
		double lng = Double.parseDouble(latLng[1]);
		// Any coordinate gets one of these four places, however far off, unlike the Google
		// Geocoding API, which names the place actually found there.
		Object[] nearest = PLACES[0];
		for (Object[] place : PLACES) {
			if (distance(place, lat, lng) < distance(nearest, lat, lng)) {
				nearest = place;
			}
		}
		// Unlike the Google Geocoding API, this answer has no status field and gives one result
		// holding only three components and no formatted address.
		return "{\"results\":[{\"address_components\":[" + component(nearest[2], nearest[2], "locality") + ","
				+ component(nearest[3], nearest[3], "administrative_area_level_1") + ","
				+ component(nearest[4], nearest[5], "country") + "]}]}";
	}

	private static double distance(Object[] place, double lat, double lng) {
		return Math.hypot((Double) place[0] - lat, (Double) place[1] - lng);
	}

	private static String component(Object longName, Object shortName, String type) {
		return String.format("{\"long_name\":\"%s\",\"short_name\":\"%s\",\"types\":[\"%s\",\"political\"]}",
				longName, shortName, type);
	}
}
