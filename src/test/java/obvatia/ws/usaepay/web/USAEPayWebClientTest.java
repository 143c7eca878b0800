package obvatia.ws.usaepay.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.bl.plant.PlantCreditCardEBC;
import obvatia.exceptions.CreditCardTransactionUSAEPayWebProcessException;
import obvatia.ws.usaepay.web.domain.EbizWebFormDto;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The client of the payment service: a request that the service refuses (here for an account
 * without credentials) ends in an exception that names the service's reason after the client's text.
 */
class USAEPayWebClientTest {

	@Test
	void aRefusedWebFormRequestNamesTheServicesReason() throws Exception {
		// The plant's account has no credentials set, so the service refuses the request.
		USAEPayWebClient client = new USAEPayWebClient(new PlantCreditCardEBC());
		EbizWebFormDto form = new EbizWebFormDto();
		form.setCustomerId(4711);
		form.setDate(new Date());
		form.setDueDate(new Date());
		form.setAmountDue(0);
		CreditCardTransactionUSAEPayWebProcessException refused = assertThrows(CreditCardTransactionUSAEPayWebProcessException.class,
				() -> client.getEbizWebFormURL(form));
		// The client's text, a colon, then the service's reason.
		assertEquals("Exception occurred while trying to get ebiz web form URL: Invalid security token", refused.getMessage());
	}
}
