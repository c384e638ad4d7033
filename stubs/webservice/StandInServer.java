/*
 * Stand-in web server for the lookups the app makes during a run, in place of the hosts the code
 * names: Yahoo's place lookup (/geocode) and forecast feed (/forecastrss), both XML, and Google's
 * reverse geocoder (/maps/api/geocode/json) and elevation service (/maps/api/elevation/json), both
 * JSON. Every answer is worked out from the coordinates asked: the place is the nearest of a few
 * cities, the weather follows latitude and longitude, the elevation is a smooth made-up terrain.
 *
 * Start: java -cp target/classes webservice.StandInServer 8080
 * Point the app at it with the system property -Djoggycoach.webservice=http://localhost:8080
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StandInServer {
	/** {city, country, country code, latitude, longitude, region} */
	private static final String[][] CITIES = {
		{"Paris", "France", "FR", "48.8566", "2.3522", "Île-de-France"},
		{"London", "United Kingdom", "GB", "51.5074", "-0.1278", "England"},
		{"Berlin", "Germany", "DE", "52.52", "13.405", "Berlin"},
		{"Madrid", "Spain", "ES", "40.4168", "-3.7038", "Comunidad de Madrid"},
		{"New York", "United States", "US", "40.7128", "-74.006", "New York"},
		{"San Francisco", "United States", "US", "37.7749", "-122.4194", "California"},
		{"São Paulo", "Brazil", "BR", "-23.5505", "-46.6333", "São Paulo"},
		{"Nairobi", "Kenya", "KE", "-1.2921", "36.8219", "Nairobi County"},
		{"Tokyo", "Japan", "JP", "35.6762", "139.6503", "Tokyo"},
		{"Sydney", "Australia", "AU", "-33.8688", "151.2093", "New South Wales"},
	};
	private static final String[] SECTORS = {"North", "North-East", "East", "South-East", "South", "South-West", "West", "North-West"};

	private final HttpServer server;

	/** Port 0 takes a free port; getPort tells which. */
	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new StandInServer(port);
		System.out.println("Stand-in web server on http://localhost:" + port);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		String body = null, type = "application/json; charset=UTF-8";
		try {
			if (path.equals("/geocode")) {
				body = place(query.get("location"));
				type = "text/xml; charset=UTF-8";
			} else if (path.equals("/forecastrss")) {
				// the place lookup's woeid is the 0.01 degree cell of the coordinates
				int woeid = Integer.parseInt(query.get("w"));
				body = forecast((woeid / 36001 - 9000) / 100.0, (woeid % 36001 - 18000) / 100.0);
				type = "text/xml; charset=UTF-8";
			} else if (path.equals("/maps/api/geocode/json")) {
				String[] latlng = query.get("latlng").split(",");
				body = address(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
			} else if (path.equals("/maps/api/elevation/json")) {
				String[] latlng = query.get("locations").split(",");
				double lat = Double.parseDouble(latlng[0]), lng = Double.parseDouble(latlng[1]);
				body = "{\"results\":[{\"elevation\":" + elevation(lat, lng) + ",\"location\":{\"lat\":" + lat + ",\"lng\":" + lng
						+ "},\"resolution\":4.77}],\"status\":\"OK\"}";
			}
		} catch (RuntimeException e) {
			// a missing or malformed parameter: answered 400 below
			path = null;
		}
		byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body != null ? 200 : path == null ? 400 : 404, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Yahoo place lookup of "lat lng"; anything else (a place name) is not found. */
	private static String place(String location) {
		String[] latlng = location == null ? new String[0] : location.trim().split("\\s+");
		double lat, lng;
		try {
			lat = Double.parseDouble(latlng[0]);
			lng = Double.parseDouble(latlng[1]);
		} catch (RuntimeException e) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResultSet version=\"1.0\"><Error>0</Error><Found>0</Found></ResultSet>";
		}
		String[] city = nearestCity(lat, lng);
		long woeid = Math.round((lat + 90) * 100) * 36001 + Math.round((lng + 180) * 100);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResultSet version=\"1.0\"><Error>0</Error><Found>1</Found><Result>"
				+ "<latitude>" + lat + "</latitude><longitude>" + lng + "</longitude><city>" + city[0] + "</city><country>" + city[1]
				+ "</country><countrycode>" + city[2] + "</countrycode><woeid>" + woeid + "</woeid></Result></ResultSet>";
	}

	/**
	 * Forecast feed in Celsius: warmer towards the equator and lower down, humidity and wind from the
	 * longitude. Temperatures, wind direction and code are integers, as in the real feed.
	 */
	private static String forecast(double lat, double lng) {
		String[] city = nearestCity(lat, lng);
		double elevation = elevation(lat, lng);
		int temp = (int) Math.round(30 - 0.45 * Math.abs(lat) - elevation / 150);
		int humidity = 40 + (int) Math.round(50 * Math.abs(Math.sin(Math.toRadians(lng) * 3)));
		int speed = 5 + (int) Math.round(Math.abs(lat) / 3);
		int direction = (int) Math.round((lng + 180) * 3) % 360;
		int code = temp <= 0 ? 16 : humidity >= 80 ? 12 : humidity >= 60 ? 30 : 32;
		String text = temp <= 0 ? "Snow" : humidity >= 80 ? "Showers" : humidity >= 60 ? "Partly Cloudy" : "Sunny";
		String pressure = String.format(Locale.US, "%.2f", 1013.25 * Math.exp(-elevation / 8434));
		String date = new SimpleDateFormat("EEE, d MMM yyyy h:mm a z", Locale.US).format(new Date()).replace(" AM ", " am ").replace(" PM ", " pm ");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>"
				+ "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"><channel>"
				+ "<title>Yahoo! Weather - " + city[0] + ", " + city[2] + "</title>"
				+ "<yweather:location city=\"" + city[0] + "\" region=\"\" country=\"" + city[1] + "\"/>"
				+ "<yweather:units temperature=\"C\" distance=\"km\" pressure=\"mb\" speed=\"km/h\"/>"
				+ "<yweather:wind chill=\"" + (temp - speed / 10) + "\" direction=\"" + direction + "\" speed=\"" + speed + "\"/>"
				+ "<yweather:atmosphere humidity=\"" + humidity + "\" visibility=\"10\" pressure=\"" + pressure + "\" rising=\"0\"/>"
				+ "<item><title>Conditions for " + city[0] + ", " + city[2] + " at " + date + "</title><geo:lat>" + lat + "</geo:lat><geo:long>" + lng + "</geo:long>"
				+ "<yweather:condition text=\"" + text + "\" code=\"" + code + "\" temp=\"" + temp + "\" date=\"" + date + "\"/></item></channel></rss>";
	}

	/**
	 * Google reverse geocode: the street is named after the side of the nearest city the point
	 * lies on, its number after the distance from the city centre. The components come in Google's
	 * order: number, street, city, region, country, postal code.
	 */
	private static String address(double lat, double lng) {
		String[] city = nearestCity(lat, lng);
		double[] offset = offset(lat, lng, city);
		String route = SECTORS[(int) Math.round((Math.toDegrees(Math.atan2(offset[1], offset[0])) + 360) / 45) % 8] + " Street";
		String number = String.valueOf(1 + Math.round(Math.hypot(offset[0], offset[1]) * 111195 / 10) % 999);
		String postalCode = String.format(Locale.US, "%05d", Math.abs(Math.round(lat * 100) * 7 + Math.round(lng * 100)) % 100000);
		return "{\"results\":[{\"address_components\":["
				+ component(number, number, "street_number") + "," + component(route, route, "route") + ","
				+ component(city[0], city[0], "locality\",\"political") + "," + component(city[5], city[5], "administrative_area_level_1\",\"political") + ","
				+ component(city[1], city[2], "country\",\"political") + ","
				+ component(postalCode, postalCode, "postal_code") + "],\"formatted_address\":\"" + number + " " + route + ", " + postalCode + " "
				+ city[0] + ", " + city[1] + "\",\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}},\"types\":[\"street_address\"]}],\"status\":\"OK\"}";
	}

	private static String component(String longName, String shortName, String types) {
		return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName + "\",\"types\":[\"" + types + "\"]}";
	}

	/** Ground elevation in metres: rolling hills a kilometre wide over a wider relief, always above 0. */
	public static double elevation(double lat, double lng) {
		return 200 + 150 * Math.sin(Math.toRadians(lat) * 8) * Math.cos(Math.toRadians(lng) * 8)
				+ 20 * Math.sin(2 * Math.PI * lat / 0.01) + 20 * Math.cos(2 * Math.PI * lng / 0.01);
	}

	private static String[] nearestCity(double lat, double lng) {
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] city : CITIES) {
			double[] offset = offset(lat, lng, city);
			if (Math.hypot(offset[0], offset[1]) < best) {
				best = Math.hypot(offset[0], offset[1]);
				nearest = city;
			}
		}
		return nearest;
	}

	/** {north, east} offset of a point from a city centre, in degrees of latitude. */
	private static double[] offset(double lat, double lng, String[] city) {
		double east = ((lng - Double.parseDouble(city[4])) % 360 + 540) % 360 - 180;
		return new double[] {lat - Double.parseDouble(city[3]), east * Math.cos(Math.toRadians(lat))};
	}
}
