package standin.taxhu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Hungarian tax authority's invoice service (online invoice reporting), an outside server that is
 * not rebuilt. It listens on this machine at the address that a plant's tax export settings name
 * (http://127.0.0.1:PORT/invoiceService) and answers the two requests that RestClientTaxHU sends, for the one
 * technical user it is started with: tokenExchange hands out an exchange token, AES encrypted with the user's
 * exchange key and valid for five minutes; manageInvoice takes the invoices of a request that carries a valid token,
 * and keeps their numbers and operations. A request whose password hash or signature does not match the user's is
 * refused with an error code, as is a token that was not handed out or has expired.
 */
public final class TaxAuthorityInvoiceServiceStandIn {
	public static final String PATH = "/invoiceService";
	private static final DateTimeFormatter SIGNATURE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);

	private final HttpServer server;
	private final String login;
	private final String password;
	private final String signatureKey;
	private final String exchangeKey;
	private final Map<String, Instant> tokens = new ConcurrentHashMap<>();
	private final List<String> received = Collections.synchronizedList(new ArrayList<>());

	private TaxAuthorityInvoiceServiceStandIn(int port, String login, String password, String signatureKey, String exchangeKey) throws IOException {
		this.login = login;
		this.password = password;
		this.signatureKey = signatureKey;
		this.exchangeKey = exchangeKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH + "/tokenExchange", exchange -> answer(exchange, false));
		server.createContext(PATH + "/manageInvoice", exchange -> answer(exchange, true));
		server.start();
	}

	/** Starts the stand-in on the port (0: any free one) for the technical user. */
	public static TaxAuthorityInvoiceServiceStandIn start(int port, String login, String password, String signatureKey, String exchangeKey)
			throws IOException {
		return new TaxAuthorityInvoiceServiceStandIn(port, login, password, signatureKey, exchangeKey);
	}

	/** Runs the stand-in beside the server: port, login, password, signature key, exchange key (16 characters). */
	public static void main(String[] args) throws IOException {
		TaxAuthorityInvoiceServiceStandIn standIn = start(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
		System.out.println("Tax authority invoice service stand-in at " + standIn.getURL());
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The invoices taken so far, as "OPERATION invoice number". */
	public List<String> getReceivedInvoices() {
		return new ArrayList<>(received);
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean manageInvoice) throws IOException {
		String response;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document request = factory.newDocumentBuilder().parse(in);
			response = manageInvoice ? manageInvoice(request) : tokenExchange(request);
		} catch (Exception e) {
			response = result("ERROR", "INVALID_REQUEST", e.getClass().getSimpleName(), "");
		}
		byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(response.contains("<funcCode>ERROR</funcCode>") ? 400 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String tokenExchange(Document request) throws Exception {
		String refused = checkUser(request, "");
		if (refused != null)
			return refused;
		String token = UUID.randomUUID().toString();
		Instant validTo = Instant.now().plusSeconds(300);
		tokens.put(token, validTo);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(exchangeKey.getBytes(StandardCharsets.UTF_8), "AES"));
		String encoded = Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)));
		return result("OK", null, null, "<encodedExchangeToken>" + encoded + "</encodedExchangeToken><tokenValidityFrom>" + Instant.now()
				+ "</tokenValidityFrom><tokenValidityTo>" + validTo + "</tokenValidityTo>");
	}

	private String manageInvoice(Document request) throws Exception {
		NodeList operations = request.getElementsByTagName("invoiceOperation");
		List<String[]> invoices = new ArrayList<>();
		StringBuilder hashes = new StringBuilder();
		for (int i = 0; i < operations.getLength(); i++) {
			Element operation = (Element) operations.item(i);
			if (operation.getElementsByTagName("invoiceData").getLength() == 0)
				continue;
			String kind = operation.getElementsByTagName("invoiceOperation").item(0).getTextContent();
			String data = operation.getElementsByTagName("invoiceData").item(0).getTextContent();
			hashes.append(hash("SHA3-512", kind + data));
			invoices.add(new String[] { kind, data });
		}
		String refused = checkUser(request, hashes.toString());
		if (refused != null)
			return refused;
		Instant validTo = tokens.remove(text(request, "exchangeToken"));
		if (validTo == null || validTo.isBefore(Instant.now()))
			return result("ERROR", "INVALID_EXCHANGE_TOKEN", "The exchange token is not valid", "");
		for (String[] invoice : invoices) {
			Document invoiceData = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(new String(Base64.getDecoder().decode(invoice[1]), StandardCharsets.UTF_8))));
			String number = text(invoiceData, "invoiceNumber");
			if (number == null || number.isEmpty())
				return result("ERROR", "SCHEMA_VIOLATION", "An invoice has no number", "");
			received.add(invoice[0] + " " + number);
		}
		return result("OK", null, null, "<transactionId>" + UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase()
				+ "</transactionId>");
	}

	/** Null when the request's user, password hash and signature are the ones of the technical user. */
	private String checkUser(Document request, String partHashes) throws Exception {
		String requestId = text(request, "requestId");
		String timestamp = text(request, "timestamp");
		// Unlike the real service, the stub checks neither how far the timestamp lies from the
		// current time nor whether a request ID was used before.
		if (!login.equals(text(request, "login")) || !hash("SHA-512", password).equals(text(request, "passwordHash")))
			return result("ERROR", "INVALID_SECURITY_USER", "Unknown user or wrong password", "");
		String signature = hash("SHA3-512", requestId + SIGNATURE_TIME.format(Instant.parse(timestamp)) + signatureKey + partHashes);
		if (!signature.equals(text(request, "requestSignature")))
			return result("ERROR", "INVALID_REQUEST_SIGNATURE", "The request signature does not match", "");
		return null;
	}

	private static String text(Document document, String name) {
		return document.getElementsByTagName(name).getLength() == 0 ? null : document.getElementsByTagName(name).item(0).getTextContent();
	}

	private static String result(String funcCode, String errorCode, String message, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><result><funcCode>" + funcCode + "</funcCode>"
				+ (errorCode == null ? "" : "<errorCode>" + errorCode + "</errorCode><message>" + message + "</message>") + "</result>" + body
				+ "</Response>";
	}

	private static String hash(String algorithm, String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02X", b));
		return sb.toString();
	}
}
