// Stands in for the app's backend service: answers JSONParams from the data in stubs/backend.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A small HTTP server on 127.0.0.1. Its data is read from the folder named by the system property
 * backend.data (default stubs/backend, relative to the working directory) on every request; the
 * text "{base}" in it becomes this server's address. Logins and invites it receives are kept in
 * memory. GET /img/NAME.png answers a small solid-colour PNG for any NAME.
 */
public class BackendServer implements HttpHandler {

	private HttpServer server;
	private File dir = new File(System.getProperty("backend.data", "stubs/backend"));
	private String base;
	private List<Map<String, String>> logins = new CopyOnWriteArrayList<Map<String, String>>();
	private List<Map<String, String>> invites = new CopyOnWriteArrayList<Map<String, String>>();

	public static BackendServer start(int port) throws IOException {
		BackendServer backend = new BackendServer();
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		backend.server.createContext("/", backend);
		backend.server.start();
		backend.base = "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/";
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The Facebook logins posted so far, each as its form fields (email, first_name, last_name,
	 * facebook_id).
	 */
	public List<Map<String, String>> logins() {
		return logins;
	}

	/**
	 * The invites posted so far, each as its form fields (email, facebook_id, friend_ids).
	 */
	public List<Map<String, String>> invites() {
		return invites;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		int code = 200;
		byte[] body;
		try {
			if (path.startsWith("/img/")) {
				body = png(path);
			} else {
				body = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 404;
			body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", code == 200 && path.startsWith("/img/") ? "image/png" : "application/json");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String path, Map<String, String> params) throws Exception {
		switch (path) {
		case "/city":
			return cityInfo(city(params.get("geoname_id")));
		case "/city/description":
			JSONObject city = city(params.get("geoname_id"));
			return new JSONObject().put("description", city.getString("description")).put("attractions", city.getJSONArray("attractions"));
		case "/flight":
			return flight(params.get("airline"), params.get("flight"));
		case "/weather":
			return weather(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lng")));
		case "/currencies":
		case "/rates":
			JSONObject currencies = new JSONObject(read("currencies.json")).getJSONObject("currencies");
			JSONObject answer = new JSONObject();
			Iterator<String> codes = currencies.keys();
			while (codes.hasNext()) {
				String currency = codes.next();
				answer.put(currency, currencies.getJSONObject(currency).get(path.equals("/rates") ? "rate" : "name"));
			}
			return answer;
		case "/banners":
			return new JSONObject(read("banners.json")).getJSONArray(params.get("kind"));
		case "/promotions":
			return new JSONArray(read("promotions.json"));
		case "/login":
			logins.add(params);
			return new JSONObject().put("status", "ok").put("facebook_id", params.get("facebook_id"));
		case "/invite":
			invites.add(params);
			return new JSONObject().put("status", "ok").put("invited", params.get("friend_ids").split(",").length);
		}
		throw new IllegalArgumentException(path);
	}

	/**
	 * The city whose geoname id, or whose airport's IATA code, is the given code.
	 */
	private JSONObject city(String code) throws Exception {
		JSONArray cities = new JSONArray(read("cities.json"));
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			if (city.getString("id").equals(code) || city.getJSONObject("airport").getString("iata").equals(code)) {
				return city;
			}
		}
		throw new IllegalArgumentException(code);
	}

	private JSONObject cityInfo(JSONObject city) throws Exception {
		return new JSONObject().put("geoname_id", city.getString("id")).put("city", city.getString("city"))
				.put("country", city.getString("country")).put("images", city.getJSONArray("images"))
				.put("weather", new JSONArray().put(forecast(city)));
	}

	/**
	 * The city's daily forecast from today, one entry a day at noon UTC, temperatures in kelvin.
	 */
	private JSONObject forecast(JSONObject city) throws Exception {
		JSONArray days = city.getJSONArray("forecast");
		JSONArray list = new JSONArray();
		long dt = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
		for (int i = 0; i < days.length(); i++) {
			JSONObject day = days.getJSONObject(i);
			JSONObject temp = new JSONObject().put("day", day.get("day")).put("night", day.get("night"));
			JSONObject weather = new JSONObject().put("id", day.get("id")).put("icon", day.get("icon"));
			list.put(new JSONObject().put("dt", dt + i * 86400L).put("temp", temp).put("weather", new JSONArray().put(weather)));
		}
		return new JSONObject().put("cnt", list.length()).put("list", list);
	}

	/**
	 * The flight's status today, its two airports and the arrival city.
	 */
	private JSONObject flight(String airline, String number) throws Exception {
		JSONArray flights = new JSONArray(read("flights.json"));
		for (int i = 0; i < flights.length(); i++) {
			JSONObject flight = flights.getJSONObject(i);
			if (flight.getString("airline").equalsIgnoreCase(airline) && flight.getString("number").equals(number)) {
				JSONObject from = city(flight.getString("from"));
				JSONObject to = city(flight.getString("to"));
				LocalDate today = LocalDate.now();
				JSONObject status = new JSONObject().put("name", flight.getString("name"))
						.put("flight", flight.getString("airline") + " " + number)
						.put("departureDate", today + "T" + flight.getString("departure") + ":00.000")
						.put("arrivalDate", today.plusDays(flight.getInt("days")) + "T" + flight.getString("arrival") + ":00.000");
				return cityInfo(to).put("flightStatuses", status).put("departureAirport", airport(from)).put("arrivalAirport", airport(to));
			}
		}
		throw new IllegalArgumentException(airline + number);
	}

	private JSONObject airport(JSONObject city) throws Exception {
		return city.getJSONObject("airport").put("city", city.getString("city")).put("countryName", city.getString("country"))
				.put("countryCode", city.getString("code"));
	}

	/**
	 * The forecast of the city nearest to the place (haversine).
	 */
	private JSONObject weather(double lat, double lng) throws Exception {
		JSONArray cities = new JSONArray(read("cities.json"));
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			double dLat = Math.toRadians(city.getDouble("lat") - lat);
			double dLng = Math.toRadians(city.getDouble("lng") - lng);
			double h = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(city.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
			if (h < best) {
				best = h;
				nearest = city;
			}
		}
		return new JSONObject().put("city", nearest.getString("city")).put("country", nearest.getString("country"))
				.put("weather", forecast(nearest));
	}

	private byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, path.hashCode() & 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).replace("{base}", base);
	}

	private static Map<String, String> form(String text) {
		Map<String, String> form = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return form;
		}
		for (String pair : text.split("&")) {
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}
}
