/*
 * Checks the tax-area lookup of VertexTaxAreaService. Trailing blanks in city, state and postal
 * code must not change the area found, and another city must give another area. A missing postal
 * code must find none, and a lookup without a trusted id must end in WebAccessibilityException.
 * Each test builds its client with mocked settings and a Spring context holding a mocked SOAP
 * logging handler, published through Main.applicationContext and cleared after each test.
 */
package obvatia.ws.vertex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.WebAccessibilityException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.ws.util.SOAPLoggingHandler;

import com.vertexinc.oseries.services.types90.TaxAreaResultType;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Looks up the tax area of an address through the client, at the URL and with the trusted id of
 * the system settings, against the tax service stand-in.
 */
class VertexTaxAreaServiceTest {

	/**
	 * One country serves every lookup, so only the address varies between calls.
	 */
	private final Country country = new Country(1L, "US", "United States");

	@BeforeAll
	static void openErrorLog() throws Exception {
		// The log is set only when none exists yet, so a log opened earlier in the same run is
		// kept; a new one goes into a fresh temporary folder.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("vertex").toString() + "/", "vertex-test.log");
	}

	@AfterEach
	void closeContext() {
		// service() publishes its context through this static field, and clearing it keeps one
		// test's context out of the next.
		Main.applicationContext = null;
	}

	@Test
	void looksUpTheTaxAreaOfTheTrimmedAddress() throws Exception {
		VertexTaxAreaService service = service("trusted-plant-1");

		// The padded and trimmed addresses must give the same area, while another city under the
		// same postal code must give a different one.
		List<TaxAreaResultType> padded = service.getTaxAreaResult(address("Springfield   ", "IL   ", "62701 "), country, new LoggingDataDTO());
		List<TaxAreaResultType> trimmed = service.getTaxAreaResult(address("Springfield", "IL", "62701"), country, new LoggingDataDTO());
		List<TaxAreaResultType> otherCity = service.getTaxAreaResult(address("Chatham", "IL", "62701"), country, new LoggingDataDTO());

		// An address with a postal code is expected to give exactly one area.
		assertEquals(1, padded.size());
		assertEquals(trimmed.get(0).getTaxAreaId(), padded.get(0).getTaxAreaId());
		assertNotEquals(trimmed.get(0).getTaxAreaId(), otherCity.get(0).getTaxAreaId());
		// Without a postal code the lookup returns an empty list rather than failing.
		assertEquals(0, service.getTaxAreaResult(address("Springfield", "IL", null), country, new LoggingDataDTO()).size());
	}

	@Test
	void aRefusedLoginIsReportedAsNotAccessible() throws Exception {
		// With no trusted id in the settings, the lookup must end in WebAccessibilityException
		// rather than another error.
		VertexTaxAreaService service = service(null);

		assertThrows(WebAccessibilityException.class,
				() -> service.getTaxAreaResult(address("Springfield", "IL", "62701"), country, new LoggingDataDTO()));
	}

	/**
	 * The client as the server builds it: settings with the service URL (on this machine) and the
	 * trusted id, and the SOAP logging handler from the application context.
	 */
	private static VertexTaxAreaService service(String trustedId) throws Exception {
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		// Settings are answered by key, and any key not stubbed here gives Mockito's default of
		// null.
		when(settings.getStringSettingValue("VERTEXADDCLEANINGURL")).thenReturn("http://127.0.0.1:8095/vertex/LookupTaxAreas90?wsdl");
		when(settings.getStringSettingValue("VERTEXADDCLEANINGSECURITY")).thenReturn(trustedId);
		GenericApplicationContext context = new GenericApplicationContext();
		// The mock is registered under its class, so a lookup of SOAPLoggingHandler by type finds
		// it.
		context.registerBean(SOAPLoggingHandler.class, () -> mock(SOAPLoggingHandler.class));
		context.refresh();
		Main.applicationContext = context;
		VertexTaxAreaService service = new VertexTaxAreaService();
		// The field is set by reflection, so its name must match the service's field or setField
		// fails.
		ReflectionTestUtils.setField(service, "systemSettingsAndModulesMgr", settings);
		return service;
	}

	private static Address address(String city, String state, String zipCode) {
		Address address = new Address();
		// The street is fixed; only city, state and postal code vary between tests.
		address.setStreet("1 Main Street");
		address.setCity(city);
		address.setState(state);
		address.setZipCode(zipCode);
		return address;
	}
}
