/*
 * Stand-in for Twitter's servers, which can't be reached here: a loopback HTTP server for the
 * OAuth 1.0a sign-in and the tweet with an image. It issues request tokens, answers the
 * authorisation page with a redirect to the callback URL carrying a verifier, issues an access
 * token for a known request token and verifier, and accepts statuses/update_with_media.json only
 * with an access token it issued, keeping the text and the image it got. Anything else gets 401.
 * Signatures are not checked.
 */
package com.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	/** Request token to its callback URL, and request token to the verifier the user was given. */
	private final Map<String, String> callbacks = new ConcurrentHashMap<>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private volatile String status;
	private volatile byte[] media;

	public TwitterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The text of the last tweet accepted, or null. */
	public String status() {
		return status;
	}

	/** The image of the last tweet accepted, or null. */
	public byte[] media() {
		return media;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> oauth = oauthParams(exchange);
		String token = oauth.getOrDefault("oauth_token", "");
		String pageToken = query(exchange, "oauth_token");
		if (path.endsWith("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
			String requestToken = "request-" + UUID.randomUUID();
			callbacks.put(requestToken, oauth.get("oauth_callback"));
			reply(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&oauth_callback_confirmed=true");
		} else if (path.endsWith("/oauth/authorize") && callbacks.containsKey(pageToken)) {
			String verifier = UUID.randomUUID().toString();
			verifiers.put(pageToken, verifier);
			exchange.getResponseHeaders().add("Location", callbacks.get(pageToken)
					+ "?oauth_token=" + pageToken + "&oauth_verifier=" + verifier);
			reply(exchange, 302, "");
		} else if (path.endsWith("/oauth/access_token") && verifiers.containsKey(token)
				&& verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
			callbacks.remove(token);
			verifiers.remove(token);
			String accessToken = "access-" + UUID.randomUUID();
			accessTokens.add(accessToken);
			// The user_id 1 and screen_name player are fixed here, where Twitter returns those of
			// the account that signed in.
			reply(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=1&screen_name=player");
		} else if (path.endsWith("/statuses/update_with_media.json") && accessTokens.contains(token)) {
			Map<String, byte[]> parts = multipart(exchange);
			status = new String(parts.get("status"), StandardCharsets.UTF_8);
			media = parts.get("media[]");
			// The id and created_at are fixed, where Twitter gives each tweet its own. A repeated
			// text is also accepted, which Twitter refuses as a duplicate.
			reply(exchange, 200, "{\"id\":1,\"text\":" + org.json.JSONObject.quote(status)
					+ ",\"created_at\":\"Sat Dec 12 00:00:00 +0000 2026\"}");
		} else {
			reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
	}

	/** The OAuth parameters of the Authorization header and of a form-encoded body. */
	private static Map<String, String> oauthParams(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			formParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static String query(HttpExchange exchange, String name) {
		Map<String, String> params = new HashMap<>();
		formParams(exchange.getRequestURI().getRawQuery(), params);
		return params.getOrDefault(name, "");
	}

	private static void formParams(String form, Map<String, String> params) {
		if (form != null) {
			for (String pair : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length == 2) {
					params.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
				}
			}
		}
	}

	/** The parts of a multipart/form-data body by name; bytes pass through ISO-8859-1 unchanged. */
	private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : body.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (headerEnd >= 0 && name.find() && name.start() < headerEnd) {
				String content = part.substring(headerEnd + 4, part.length() - 2);
				parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
