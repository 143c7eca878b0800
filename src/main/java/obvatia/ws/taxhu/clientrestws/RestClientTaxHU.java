package obvatia.ws.taxhu.clientrestws;

import obvatia.bl.billing.HuTaxToken;
import obvatia.bl.billing.InvoiceHeaderTaxExport;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantTaxExportSettings;
import obvatia.dto.ws.taxhu.DTOManageInvoiceRequest;
import obvatia.exceptions.ServerArchipelException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The client of the Hungarian tax authority's invoice service (online invoice reporting): with the plant's technical
 * user it asks for an exchange token (tokenExchange) and reports invoices with it (manageInvoice). Each request has
 * its own ID, the plant code and the plant's next request number, and is signed: the SHA3-512 hash of the request ID,
 * the UTC time stamp and the signature key, and for a manage invoice request the hashes of its invoices. The answer's
 * result is OK, WARN or ERROR with an error code and message.
 */
public class RestClientTaxHU {
	/**
	 * Used both for connecting and for each whole request.
	 */
	private static final Duration TIMEOUT = Duration.ofSeconds(60);
	private static final DateTimeFormatter SIGNATURE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC);
	private static final String OPERATION_CREATE = "CREATE";
	private static final String OPERATION_MODIFY = "MODIFY";

	private final PlantTaxExportSettings settings;
	private final Plant plant;
	/**
	 * One client per instance, reused for every post.
	 */
	private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

	/** The plant must have its tax export settings with the address of the service. */
	public RestClientTaxHU(PlantTaxExportSettings settings, Plant plant) throws ServerArchipelException {
		// Only the address is checked here. Login, keys and tax number are read as they are when a
		// request is built.
		if (settings == null || settings.getServiceURL() == null || settings.getServiceURL().trim().isEmpty())
			throw new ServerArchipelException("The plant has no settings for the Hungarian tax export");
		this.settings = settings;
		this.plant = plant;
	}

	/** The settings, with the number of the plant's next request. */
	public PlantTaxExportSettings getSettings() {
		return settings;
	}

	/** A new exchange token, decoded with the exchange key; a refused request gives the error and no token. */
	public HuTaxToken getToken() throws Exception {
		Document request = newRequest("TokenExchangeRequest", "");
		Document answer = post("tokenExchange", request);
		HuTaxToken token = new HuTaxToken();
		// Any funcCode other than ERROR counts as success, including a missing one.
		if (!"ERROR".equals(ManageInvoiceRequestAdapter.text(answer, "funcCode"))) {
			token.setDecodedToken(decode(ManageInvoiceRequestAdapter.text(answer, "encodedExchangeToken")));
			token.setTokenValidityTo(Date.from(Instant.parse(ManageInvoiceRequestAdapter.text(answer, "tokenValidityTo"))));
		} else {
			// A refused token gets the epoch as the end of its validity, which lies in the past.
			token.setTokenValidityTo(new Date(0));
		}
		token.setErrorCode(ManageInvoiceRequestAdapter.text(answer, "errorCode"));
		token.setMessage(ManageInvoiceRequestAdapter.text(answer, "message"));
		return token;
	}

	/**
	 * Reports the invoices with the token: a credit invoice modifies the invoice that it credits, the others are new.
	 * The answer for all of them: export status 0 (OK), 1 (WARN) or 2 (ERROR), the error code and message, the
	 * transaction ID under which the service keeps the request.
	 */
	public InvoiceHeaderTaxExport manageInvoices(List<DTOManageInvoiceRequest> invoices, HuTaxToken token) throws Exception {
		StringBuilder invoiceHashes = new StringBuilder();
		String[] data = new String[invoices.size()];
		for (int i = 0; i < invoices.size(); i++) {
			// Each invoice is converted and encoded only once. The same text is hashed here and
			// sent below, so the signature matches the data that is sent.
			data[i] = ManageInvoiceRequestAdapter.getInvoiceData(new InvoiceTypeRequestAdapter<>(invoices.get(i), settings, plant).convert());
			// Each hash covers the invoice's operation followed by its base64 data. The hashes are
			// joined in the order of the invoices.
			invoiceHashes.append(hash("SHA3-512", operation(invoices.get(i)) + data[i]));
		}
		// The joined hashes go into the signature, so the operations below must follow the same
		// order.
		Document request = newRequest("ManageInvoiceRequest", invoiceHashes.toString());
		Element root = request.getDocumentElement();
		ManageInvoiceRequestAdapter.add(root, "exchangeToken", token.getDecodedToken());
		Element operations = ManageInvoiceRequestAdapter.add(root, "invoiceOperations", null);
		// The content is sent uncompressed, which matches the plain base64 data.
		ManageInvoiceRequestAdapter.add(operations, "compressedContent", "false");
		for (int i = 0; i < invoices.size(); i++) {
			Element operation = ManageInvoiceRequestAdapter.add(operations, "invoiceOperation", null);
			// Indexes count from 1.
			ManageInvoiceRequestAdapter.add(operation, "index", i + 1);
			ManageInvoiceRequestAdapter.add(operation, "invoiceOperation", operation(invoices.get(i)));
			ManageInvoiceRequestAdapter.add(operation, "invoiceData", data[i]);
		}
		Document answer = post("manageInvoice", request);
		String funcCode = ManageInvoiceRequestAdapter.text(answer, "funcCode");
		InvoiceHeaderTaxExport result = new InvoiceHeaderTaxExport();
		// Anything other than OK or WARN counts as an error (2), including a missing funcCode.
		result.setExportStatus("OK".equals(funcCode) ? 0 : "WARN".equals(funcCode) ? 1 : 2);
		result.setStatus(funcCode);
		result.setErrorCode(ManageInvoiceRequestAdapter.text(answer, "errorCode"));
		result.setMessage(ManageInvoiceRequestAdapter.text(answer, "message"));
		result.setTransactionID(ManageInvoiceRequestAdapter.text(answer, "transactionId"));
		return result;
	}

	private static String operation(DTOManageInvoiceRequest invoice) {
		// An invoice that credits another is a modification of it; every other invoice is created
		// new.
		return invoice.getCreditedInvoiceInfo() == null ? OPERATION_CREATE : OPERATION_MODIFY;
	}

	/** The request with its header (request ID and time stamp), its user (login, password hash, tax number, signature). */
	private Document newRequest(String name, String partHashes) throws Exception {
		// The number rises before it is used, so starting from 0 the first request carries 1.
		settings.setRequestSequenceNR(settings.getRequestSequenceNR() + 1);
		// The plant code followed by the number in 12 digits: plant AB with request 42 gives
		// AB000000000042.
		String requestId = settings.getPlantCode() + String.format("%012d", settings.getRequestSequenceNR());
		// One instant serves both the header timestamp and the signature, so both name the same
		// second.
		Instant now = Instant.now();
		Document request = ManageInvoiceRequestAdapter.newDocument(name);
		Element root = request.getDocumentElement();
		Element header = ManageInvoiceRequestAdapter.add(root, "header", null);
		ManageInvoiceRequestAdapter.add(header, "requestId", requestId);
		ManageInvoiceRequestAdapter.add(header, "timestamp", now.toString());
		ManageInvoiceRequestAdapter.add(header, "requestVersion", "3.0");
		Element user = ManageInvoiceRequestAdapter.add(root, "user", null);
		ManageInvoiceRequestAdapter.add(user, "login", settings.getLogin());
		// A missing password is hashed as empty text instead of failing.
		ManageInvoiceRequestAdapter.add(user, "passwordHash", hash("SHA-512", settings.getPassword() == null ? "" : settings.getPassword()));
		ManageInvoiceRequestAdapter.add(user, "taxNumber", settings.getTaxNumber());
		// The signature joins request ID, UTC time, signature key and the invoice hashes without
		// separators. For a token request the last part is empty.
		ManageInvoiceRequestAdapter.add(user, "requestSignature", hash("SHA3-512", requestId + SIGNATURE_TIME.format(now) + settings.getSignatureKey()
				+ partHashes));
		return request;
	}

	private Document post(String operation, Document request) throws Exception {
		// A slash is added when missing, so the operation name becomes its own path segment.
		String base = settings.getServiceURL().endsWith("/") ? settings.getServiceURL() : settings.getServiceURL() + "/";
		HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(base + operation)).timeout(TIMEOUT).header("Content-Type", "application/xml")
				.header("Accept", "application/xml")
				.POST(HttpRequest.BodyPublishers.ofString(ManageInvoiceRequestAdapter.getXML(request), StandardCharsets.UTF_8)).build();
		HttpResponse<String> response = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// A non-200 answer is still parsed when its body holds a funcCode, so the service's error
		// code and message reach the caller. Any other non-200 answer throws.
		if (response.statusCode() != 200 && (response.body() == null || !response.body().contains("funcCode")))
			throw new IOException("The tax authority's invoice service answered " + response.statusCode() + ": " + response.body());
		return ManageInvoiceRequestAdapter.parse(response.body());
	}

	/** The exchange token: AES with the exchange key, base64 encoded. */
	private String decode(String encodedToken) throws GeneralSecurityException {
		// The key is the exchange key's UTF-8 bytes. It must be 16, 24 or 32 bytes long, or init
		// throws.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.getExchangeKey().getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encodedToken)), StandardCharsets.UTF_8);
	}

	/** The hash of the text in upper case hexadecimals. */
	static String hash(String algorithm, String text) throws GeneralSecurityException {
		// Two upper case hex digits per byte, so a 64-byte SHA-512 or SHA3-512 digest gives 128
		// characters.
		byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}
}
