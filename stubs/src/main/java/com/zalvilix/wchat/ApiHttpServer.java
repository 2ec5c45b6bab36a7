// Stand-in for the maker's HTTP servers (api.* and img.* under imcloud.example), which cannot be
// had: /app/token grants an access token to a known app, /users/update sets the push nickname of
// the token's user, and any other path serves a file put with putFile. The code's host names
// reach it through the hosts file stubs/hosts (-Djdk.net.hosts.file); it listens on 127.0.0.1:80,
// and over TLS on 127.0.0.1:443 with the JVM's default key store (-Djavax.net.ssl.keyStore).
package com.zalvilix.wchat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpServer {
	private static HttpServer server;
	private static HttpsServer tlsServer;
	private static final Map<String, String> uniqueIdByToken = new ConcurrentHashMap<String, String>();
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	/** Starts the server once a process, on 127.0.0.1 and the given port (80 for the code's URLs). */
	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
		server.createContext("/", ApiHttpServer::handle);
		server.start();
	}

	/** Starts the TLS server once a process, on 127.0.0.1 and the given port (443 for https URLs). */
	public static synchronized void startTls(int port) throws Exception {
		if (tlsServer != null) {
			return;
		}
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		tlsServer.createContext("/", ApiHttpServer::handle);
		tlsServer.start();
	}

	public static void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/app/token")) {
				answer(exchange, 200, token(form(exchange), isTestHost(exchange)));
			} else if (path.equals("/users/update")) {
				String auth = exchange.getRequestHeaders().getFirst("Authorization");
				String uniqueId = auth == null ? null : uniqueIdByToken.get(auth.replaceFirst("^Bearer ", ""));
				if (uniqueId == null) {
					answer(exchange, 401, ImServer.getInstance().apiError("invalid access token"));
				} else {
					String nickname = form(exchange).get("nickname");
					ImServer.getInstance().setNickName(uniqueId, nickname);
					answer(exchange, 200, ImServer.getInstance().apiResult(new JSONObject().put("nickname", nickname)));
				}
			} else {
				byte[] data = files.get(path);
				exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
				if (data != null) {
					exchange.getResponseBody().write(data);
				}
			}
		} catch (JSONException e) {
			answer(exchange, 500, e.toString());
		} finally {
			exchange.close();
		}
	}

	private static boolean isTestHost(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host != null && host.startsWith("test2.");
	}

	private static String token(Map<String, String> form, boolean testPlatform) throws JSONException {
		if (!"udid".equals(form.get("grant_type"))
				|| !ImServer.getInstance().checkApp(form.get("client_id"), form.get("client_secret"), testPlatform)
				|| form.get("udid") == null) {
			return ImServer.getInstance().apiError("invalid client");
		}
		String token = UUID.randomUUID().toString();
		uniqueIdByToken.put(token, form.get("udid"));
		return ImServer.getInstance().apiResult(new JSONObject().put("access_token", token));
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
	}
}
