package standin.cardconnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the card gateway's REST service (CardConnect), an outside payment server that is not rebuilt. It
 * listens on this machine, at the address that the plant setting CARDCONNECTURL names
 * (http://127.0.0.1:PORT/cardconnect/rest), and answers the authorization (PUT auth) that RestClientCardConnect
 * sends: a request without basic credentials, merchant, profile or amount is refused. It approves no payment unless
 * a caller approved the profile first (approveProfile): every other authorization is declined.
 */
public final class CardConnectGatewayStandIn {
	public static final String PATH = "/cardconnect/rest";

	private final HttpServer server;
	private final Set<String> approvedProfiles = ConcurrentHashMap.newKeySet();
	private final AtomicLong references = new AtomicLong(100000);
	private final ObjectMapper mapper = new ObjectMapper();

	private CardConnectGatewayStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH + "/auth", this::authorize);
		server.start();
	}

	/** Starts the stand-in on the port (0: any free one). */
	public static CardConnectGatewayStandIn start(int port) throws IOException {
		return new CardConnectGatewayStandIn(port);
	}

	/** Runs the stand-in beside the server: the port is the first argument, 8096 by default. */
	public static void main(String[] args) throws IOException {
		CardConnectGatewayStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8096);
		System.out.println("Card gateway stand-in at " + standIn.getURL());
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** From now on the authorizations on the profile are approved. */
	public void approveProfile(String profile) {
		approvedProfiles.add(profile);
	}

	public void stop() {
		server.stop(0);
	}

	private void authorize(HttpExchange exchange) throws IOException {
		try {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			// Only the Basic prefix is checked, not the credentials behind it, whereas the real
			// gateway refuses wrong credentials.
			if (!"PUT".equals(exchange.getRequestMethod()) || authorization == null || !authorization.startsWith("Basic ")) {
				answer(exchange, 401, "{\"error\":\"unauthorized\"}");
				return;
			}
			JsonNode request;
			try (InputStream in = exchange.getRequestBody()) {
				request = mapper.readTree(in);
			}
			if (request == null || !request.hasNonNull("merchid") || !request.hasNonNull("profile") || !request.hasNonNull("amount")) {
				answer(exchange, 400, "{\"error\":\"merchid, profile and amount are required\"}");
				return;
			}
			BigDecimal amount = new BigDecimal(request.get("amount").asText());
			boolean approved = approvedProfiles.contains(request.get("profile").asText());
			long reference = references.incrementAndGet();
			Map<String, Object> response = new LinkedHashMap<>();
			response.put("merchid", request.get("merchid").asText());
			response.put("respstat", approved ? "A" : "C");
			response.put("respcode", approved ? "00" : "05");
			response.put("resptext", approved ? "Approval" : "Declined");
			response.put("retref", String.valueOf(reference));
			response.put("amount", approved ? amount.toPlainString() : "0.00");
			if (approved)
				response.put("authcode", String.format("%06d", reference % 1000000));
			answer(exchange, 200, mapper.writeValueAsString(response));
		} catch (RuntimeException e) {
			answer(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
		}
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
