/*
 * Serves HTTP imitations on loopback of a payment gateway's token, create, approval and execute
 * calls. Issued tokens and payment ids are kept in memory.
 */
package payment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the online payment gateway (a billing service that is not rebuilt here). It serves
 * on loopback the four calls AccountServiceImpl makes: an OAuth token, "create payment" answering
 * the approval_url and execute links, an approval page that sends the buyer back to the shop's
 * return_url, and "execute payment". It takes no money: every payment stays unpaid, and execute
 * answers state "failed", unless the process's own code calls {@link #approve(String)} (only
 * tests do). Run: java stubs/payment/PaymentGatewayStub.java [port] (default 8091).
 */
public class PaymentGatewayStub {

	private static final Pattern RETURN_URL = Pattern.compile("\"return_url\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern TOTAL = Pattern.compile("\"total\"\\s*:\\s*\"([^\"]*)\"");

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, String> returnUrls = new ConcurrentHashMap<>();
	private static final Set<String> APPROVED = ConcurrentHashMap.newKeySet();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		new PaymentGatewayStub().start(port);
		System.out.println("Payment gateway stand-in on http://127.0.0.1:" + port);
	}

	/** Marks a payment as approved by its buyer; only a test's own call does this. */
	public static void approve(String paymentId) {
		APPROVED.add(paymentId);
	}

	public PaymentGatewayStub start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + port;
		server.createContext("/v1/oauth2/token", ex -> {
			String basic = ex.getRequestHeaders().getFirst("Authorization");
			if (basic == null || !basic.startsWith("Basic ")) {
				send(ex, 401, "application/json", "{\"error\":\"invalid_client\"}");
				return;
			}
			String token = "A21." + UUID.randomUUID();
			// Tokens are never removed, so unlike the real service none of them expires, whatever
			// expires_in says.
			tokens.add(token);
			send(ex, 200, "application/json",
					"{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":32400}");
		});
		server.createContext("/v1/payments/payment", ex -> {
			if (!authorized(ex)) {
				return;
			}
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Execute reads the body but ignores the payer_id the real gateway requires; the state
			// depends only on approve.
			if (path.endsWith("/execute")) {
				String id = path.substring("/v1/payments/payment/".length(), path.length() - "/execute".length());
				if (!returnUrls.containsKey(id)) {
					send(ex, 404, "application/json", "{\"name\":\"INVALID_RESOURCE_ID\"}");
					return;
				}
				String state = APPROVED.contains(id) ? "approved" : "failed";
				send(ex, 200, "application/json", "{\"id\":\"" + id + "\",\"state\":\"" + state + "\"}");
				return;
			}
			Matcher returnUrl = RETURN_URL.matcher(body);
			Matcher total = TOTAL.matcher(body);
			if (!returnUrl.find() || !total.find()) {
				send(ex, 400, "application/json", "{\"name\":\"MALFORMED_REQUEST\"}");
				return;
			}
			String id = "PAY-" + UUID.randomUUID();
			returnUrls.put(id, returnUrl.group(1));
			String token = "EC-" + UUID.randomUUID();
			// The answer always gives USD as the currency, whatever the request asked for.
			send(ex, 201, "application/json", "{\"id\":\"" + id + "\",\"state\":\"created\",\"intent\":\"sale\","
					+ "\"transactions\":[{\"amount\":{\"total\":\"" + total.group(1) + "\",\"currency\":\"USD\"}}],"
					+ "\"links\":[{\"href\":\"" + base + "/v1/payments/payment/" + id + "\",\"rel\":\"self\",\"method\":\"GET\"},"
					+ "{\"href\":\"" + base + "/approve?paymentId=" + id + "&token=" + token + "\",\"rel\":\"approval_url\",\"method\":\"REDIRECT\"},"
					+ "{\"href\":\"" + base + "/v1/payments/payment/" + id + "/execute\",\"rel\":\"execute\",\"method\":\"POST\"}]}");
		});
		server.createContext("/approve", ex -> {
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String id = query.get("paymentId");
			String returnUrl = id == null ? null : returnUrls.get(id);
			if (returnUrl == null) {
				send(ex, 404, "text/html", "<html><body>Unknown payment.</body></html>");
				return;
			}
			String back = returnUrl + "?paymentId=" + enc(id) + "&token=" + enc(query.get("token")) + "&PayerID=STANDIN";
			send(ex, 200, "text/html", "<html><body><h1>Payment gateway stand-in</h1>"
					+ "<p>This stand-in takes no payments: the payment stays unpaid.</p>"
					+ "<p><a href=\"" + back + "\">Return to the shop</a></p></body></html>");
		});
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private boolean authorized(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
			send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
			return false;
		}
		return true;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new ConcurrentHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static String enc(String value) {
		return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
