/*
 * Stand-in for the online score service that the game's score upload calls (rest.do,
 * do=Game.score). The real service is not to be had; this one runs on 127.0.0.1 and the game
 * reaches it through the JVM's http.proxyHost/http.proxyPort settings, its address unchanged.
 * It answers 200 with an XML document whose <code> is 1 where mobile and password are given
 * and score is a number, and 0 otherwise.
 */
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

	/** The raw query of the last request, as it came in. */
	public static volatile String lastQuery;

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getRawQuery();
			System.out.println("score request: " + lastQuery);
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><code>"
					+ code(lastQuery) + "</code></response>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static int code(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		boolean given = !params.getOrDefault("mobile", "").isEmpty()
				&& !params.getOrDefault("password", "").isEmpty();
		return given && params.getOrDefault("score", "").matches("-?\\d+") ? 1 : 0;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("score service stand-in on 127.0.0.1:" + args[0]);
	}
}
