/*
 * Stand-in for the servers the code calls (the game's config server, the ad server and the
 * geocoding service): one HTTP server on a free port of 127.0.0.1. start() points
 * http.proxyHost/http.proxyPort at it, so that the code's own URLs reach it unchanged.
 * It prints and keeps each request line.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", StubServer::answer);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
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
		Object[] nearest = PLACES[0];
		for (Object[] place : PLACES) {
			if (distance(place, lat, lng) < distance(nearest, lat, lng)) {
				nearest = place;
			}
		}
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
