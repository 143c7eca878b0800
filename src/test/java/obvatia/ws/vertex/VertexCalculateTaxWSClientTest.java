/*
 * Runs the tax quotation client against a SOAP endpoint on a fixed loopback port whose URL comes
 * from a mocked SystemSettingsAndModulesMgr. A Spring context with that mock and a mocked
 * SOAPLoggingHandler is installed as Main.applicationContext before the client is built. The same
 * request is sent twice: with a trusted id it must be answered, and without one it must fail with
 * a VertexCustomException carrying the service's reason.
 */
package obvatia.ws.vertex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import obvatia.bl.Main;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.VertexCustomException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.ws.util.SOAPLoggingHandler;

import com.vertexinc.oseries.services.types90.LoginType;
import com.vertexinc.oseries.services.types90.VertexEnvelope;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * A tax quotation through the client at the URL of the system setting, against the tax service
 * stand-in: answered with the login of a trusted id, refused as a SOAP fault without one.
 */
class VertexCalculateTaxWSClientTest {

	@BeforeAll
	static void openErrorLog() throws Exception {
		// Opens an error log in a temporary folder only when none exists yet, so a log opened
		// earlier in the JVM is kept.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("vertex").toString() + "/", "vertex-test.log");
	}

	@AfterEach
	void closeContext() {
		// Resets after each test so no later test sees these mocks.
		Main.applicationContext = null;
	}

	@Test
	void aQuotationWithoutTrustedIdIsRefusedWithTheServiceReason() throws Exception {
		SystemSettingsAndModulesMgr settings = mock(SystemSettingsAndModulesMgr.class);
		when(settings.getStringSettingValue("VERTEXTAXURL")).thenReturn("http://127.0.0.1:8095/vertex/CalculateTax90?wsdl");
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean(SystemSettingsAndModulesMgr.class, () -> settings);
		// A mock, so the client finds a logging handler in the context without real logging.
		context.registerBean(SOAPLoggingHandler.class, () -> mock(SOAPLoggingHandler.class));
		context.refresh();
		Main.applicationContext = context;
		// Built only after Main.applicationContext holds the setting and the handler.
		VertexCalculateTaxWSClient client = new VertexCalculateTaxWSClient();

		VertexEnvelope request = new VertexEnvelope();
		request.setLogin(new LoginType());
		request.getLogin().setTrustedId("trusted-plant-1");
		assertNotNull(client.getQuotationResponse(new LoggingDataDTO(), request));

		// The same request is reused with only the trusted id cleared, so the missing id is the
		// one difference between the two calls.
		request.getLogin().setTrustedId(null);
		VertexCustomException refused = assertThrows(VertexCustomException.class,
				() -> client.getQuotationResponse(new LoggingDataDTO(), request));
		// getMessage holds the reason text from the fault, and getOriginalMessage holds a second
		// text, the exception name the fault reports.
		assertEquals("Login failed: the request carries no trusted id.", refused.getMessage());
		assertEquals("VertexApplicationException", refused.getOriginalMessage());
	}
}
