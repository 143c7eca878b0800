/*
 * Charges a customer's stored payment profile through the card gateway and maps the JSON answer
 * into a WSResponseInfo. authentication builds the request body as an ordered map, put sends it as
 * an HTTP PUT with basic authentication to the gateway address plus the resource name and parses
 * the JSON reply, and toResponseInfo turns respstat, the codes, the reference and the amount into
 * the DTO's numeric statuses. The credentials checked in the constructor are the only outside
 * state; the HTTP client and JSON mapper are built once per instance and reused by every call.
 */
package obvatia.ws.cardconnect.clientrestws;

import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.ws.cardconnect.clientrestws.dto.CreditCardTransactionsInfo;
import obvatia.ws.cardconnect.clientrestws.dto.WSResponseInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The client of the card gateway's REST service: it authorizes and captures a payment on the profile under which the
 * gateway keeps the customer's card or bank account, with the plant's merchant account. The service answers with a
 * response status: A approved, B to retry, C declined.
 */
public class RestClientCardConnect {
	/**
	 * Used both as the connect timeout and as the per-request timeout, so a call can wait up to 30
	 * seconds to connect and another 30 for the answer.
	 */
	private static final Duration TIMEOUT = Duration.ofSeconds(30);
	/**
	 * The customer payment type that marks a bank account; authentication compares against it to
	 * add accttype.
	 */
	private static final int CUSTOMER_PAYMENT_TYPE_ACH = 12;

	private final PlantPaymentCredentials credentials;
	private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
	private final ObjectMapper mapper = new ObjectMapper();

	/** The plant must have the gateway's address and its merchant ID. */
	public RestClientCardConnect(PlantPaymentCredentials credentials) {
		// Only the address and merchant ID are required here; put sends empty strings for a null
		// user name or password.
		if (credentials == null || isEmpty(credentials.getGatewayURL()) || isEmpty(credentials.getMerchantID()))
			throw new IllegalArgumentException("The plant has no card gateway address or merchant ID");
		this.credentials = credentials;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/**
	 * Authorizes the request's amount on the customer's profile and captures it (PUT auth). A bank account (ACH)
	 * is charged as an electronic check.
	 */
	public WSResponseInfo authentication(CreditCardTransactionsInfo info) throws IOException, InterruptedException {
		Map<String, Object> request = new LinkedHashMap<>();
		request.put("merchid", credentials.getMerchantID());
		request.put("profile", info.getCustomerCardConnectInfo().getProfileNumber());
		// Example: 12.345 becomes "12.35" with HALF_UP and 5 becomes "5.00"; BigDecimal.valueOf
		// takes the double's shortest decimal form, so 0.1 stays 0.1.
		request.put("amount", BigDecimal.valueOf(info.getAmount()).setScale(2, RoundingMode.HALF_UP).toPlainString());
		request.put("currency", info.getCurrencyCode());
		// Only the first transaction ID is sent as orderid, even when several transactions are
		// grouped; an empty list sends an empty string.
		request.put("orderid", info.getCreditCardTransactionIds().isEmpty() ? "" : String.valueOf(info.getCreditCardTransactionIds().get(0)));
		request.put("capture", "Y");
		request.put("ecomind", "R");
		// Any other payment type leaves accttype out of the body.
		if (info.getCustomerCardConnectInfo().getCustomerPaymentType() == CUSTOMER_PAYMENT_TYPE_ACH)
			request.put("accttype", "ECHK");
		JsonNode answer = put("auth", request);
		return toResponseInfo(answer);
	}

	private JsonNode put(String resource, Map<String, Object> body) throws IOException, InterruptedException {
		// The slash is added only when missing, so an address ending in "rest" or "rest/" both
		// lead to "rest/auth".
		String base = credentials.getGatewayURL().endsWith("/") ? credentials.getGatewayURL() : credentials.getGatewayURL() + "/";
		// Basic authentication takes the user name and password joined by a colon, null parts as
		// empty strings, encoded as UTF-8 and then base64.
		String user = (credentials.getUserName() == null ? "" : credentials.getUserName()) + ":"
				+ (credentials.getPassword() == null ? "" : credentials.getPassword());
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + resource)).timeout(TIMEOUT)
				.header("Content-Type", "application/json")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)))
				.PUT(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body), StandardCharsets.UTF_8)).build();
		HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		// Only a 200 answer is parsed; any other status, 201 or 204 included, becomes an
		// IOException carrying the body.
		if (response.statusCode() != 200)
			throw new IOException("The card gateway answered " + response.statusCode() + ": " + response.body());
		return mapper.readTree(response.body());
	}

	private static WSResponseInfo toResponseInfo(JsonNode answer) {
		WSResponseInfo info = new WSResponseInfo();
		// A missing or JSON null respstat counts as C, so such an answer maps to a declined
		// result.
		String respstat = answer.path("respstat").asText("C");
		// Example: respstat A gives response status 2 and approval 1; B gives 3 and 2; C or any
		// other text gives 3 and 3.
		info.setResponseStatus("A".equals(respstat) ? 2 : 3);
		info.setApprovalStatus("A".equals(respstat) ? 1 : "B".equals(respstat) ? 2 : 3);
		// The hasNonNull checks keep absent or JSON null fields as Java null instead of the text
		// "null".
		info.setRespCode(answer.hasNonNull("respcode") ? answer.get("respcode").asText() : null);
		info.setResponseMessage(answer.path("resptext").asText(""));
		info.setAuthorisationCode(answer.hasNonNull("authcode") ? answer.get("authcode").asText() : null);
		info.setRetref(answer.hasNonNull("retref") ? answer.get("retref").asText() : null);
		// The amount is parsed through BigDecimal from its text, so "12.35" becomes 12.35; a
		// missing amount gives 0 and non-numeric text throws NumberFormatException.
		info.setAmount(answer.hasNonNull("amount") ? new BigDecimal(answer.get("amount").asText()).doubleValue() : 0);
		return info;
	}
}
