package obvatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.callback.CallbackObject;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A processing reports through ProxyCallbackProgressListener to the client's CallbackObject, and a
 * cancel of the user stops it at its next report.
 */
class ProxyCallbackProgressListenerTest {

	@Test
	void reportsReachTheCallbackObjectAndACancelStopsTheProcessing() {
		CallbackObject callback = new CallbackObject("proxy-pl-test");
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(callback);

		proxyPL.startProcess();
		// Three units on the bar, then one step: the CallbackObject counts 1.
		proxyPL.setNoOfUnitsBar(3);
		proxyPL.incrementBar();
		proxyPL.setErrorMessage("no price");
		proxyPL.setWarningMessage("no stop");
		proxyPL.addProcessedObject(Long.valueOf(42L));

		assertEquals(1, callback.getCurrentNoOfUnitsBar());
		assertEquals(3, proxyPL.getNoOfUnitsBar());
		// errors and warnings are told apart by their first character
		assertEquals(Arrays.asList("~no price", "^no stop"), callback.getMessages());
		assertEquals(Arrays.asList(Long.valueOf(42L)), callback.getProcessedObjects());

		// The cancel is made on the CallbackObject; the listener sees it only at its next report.
		callback.cancelProcess();
		assertThrows(ProcessCancelledException.class, proxyPL::incrementBar);
		// Plain messages stop the processing too, not only the bar.
		assertThrows(ProcessCancelledException.class, () -> proxyPL.setMessage("next customer"));
		// the message that tells why the processing stopped does not throw again
		proxyPL.setCancelledMessage("Process cancelled by the user.");
	}

	@Test
	void withoutCallbackObjectOnlyTheCountersAreKept() {
		// Without a CallbackObject the reports go nowhere and throw nothing; the listener still
		// keeps its own counters.
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(null);
		proxyPL.setNoOfUnitsBar(5);
		proxyPL.incrementBar();
		proxyPL.setMessage("web service request");
		assertEquals(5, proxyPL.getNoOfUnitsBar());
	}
}
