/*
 * Checks the progress channel between a server process and a client-side listener. A
 * ProxyCallbackProgressListener writes progress into a CallbackObject, a CallbackThreadServer
 * thread copies that into an IProgressListener, and a cancel flag on the listener travels back to
 * the CallbackObject. Because the test thread and the callback thread share the listener, its
 * fields are volatile and its message list is filled under a lock. Tests wait on the thread with
 * bounded joins and polls. The last test uses CallbackManager directly by identifier, with no
 * thread at all.
 */
package obvatia.callback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.callback.server.CallbackThreadServer;
import obvatia.util.IProgressListener;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A processing of the server reports through ProxyCallbackProgressListener to its CallbackObject;
 * the callback thread shows the progress in the listener and hands the user's cancel back.
 */
class CallbackThreadServerTest {

	/** A progress window: records what it is shown, and can be cancelled. */
	static class RecordingListener implements IProgressListener {
		/**
		 * Messages from the callback thread are appended here. The test reads the list only after
		 * join, so it sees a complete set.
		 */
		final List<Object> messages = new ArrayList<>();
		/**
		 * These fields are written by the callback thread and read by the test thread, so volatile
		 * makes the latest values visible without locking.
		 */
		volatile int units;
		volatile int current;
		volatile boolean started;
		volatile boolean ended;
		volatile boolean cancelled;

		public void startProcess() { started = true; }
		public void endProcess() { ended = true; }
		public void setNoOfUnitsBar(int i) { units = i; }
		public void setNoOfSubunitsBar(int i) { }
		public void setCurrentNoOfUnitsBar(int i) { current = i; }
		public void setCurrentNoOfSubunitsBar(int i) { }
		public boolean isProcessCancelled() { return cancelled; }
		public boolean isProcessStarted() { return started; }
		public boolean isProcessEnded() { return ended; }
		/**
		 * The method is synchronized because ArrayList is not safe for concurrent appends.
		 */
		public synchronized void appendMessagesToWindow(ArrayList m) { messages.addAll(m); }
		public void setProcessedObjects(ArrayList objects) { }
		public void setCallbackObject(CallbackObject callbackObject) { }
		public CallbackObject getCallbackObject() { return null; }
	}

	@Test
	void progressReachesTheListenerAndTheThreadEndsWithTheProcess() throws Exception {
		CallbackManager manager = new CallbackManager();
		// The nanoTime suffix gives each run its own identifier.
		CallbackObject callbackObject = new CallbackObject("progress-" + System.nanoTime());
		RecordingListener listener = new RecordingListener();
		// The thread is started before the proxy reports, so it is already copying progress when
		// the first report arrives.
		CallbackThreadServer thread = new CallbackThreadServer(listener, callbackObject, false, manager);
		thread.start();

		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(callbackObject);
		proxyPL.startProcess();
		proxyPL.setNoOfUnitsBar(3);
		// Two increments after a 3-unit bar leave the listener's current position at 2.
		proxyPL.incrementBar();
		proxyPL.incrementBar();
		proxyPL.setMessage("first");
		// The error message reaches the listener as "~second", while the plain message arrives
		// unchanged.
		proxyPL.setErrorMessage("second");
		proxyPL.endProcess(null);
		// The join is bounded at 5 seconds so a thread that fails to stop fails the assertion
		// instead of hanging the build.
		thread.join(5000);

		assertFalse(thread.isAlive());
		assertTrue(listener.started && listener.ended);
		assertEquals(3, listener.units);
		assertEquals(2, listener.current);
		assertEquals(List.of("first", "~second"), listener.messages);
		// the ended processing is gone from the manager
		assertEquals(null, manager.retrieveProgress(callbackObject.getIdentifier()));
	}

	@Test
	void aCancelOfTheUserStopsTheProcessingAtItsNextReport() throws Exception {
		CallbackManager manager = new CallbackManager();
		CallbackObject callbackObject = new CallbackObject("cancel-" + System.nanoTime());
		RecordingListener listener = new RecordingListener();
		CallbackThreadServer thread = new CallbackThreadServer(listener, callbackObject, false, manager);
		thread.start();
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(callbackObject);
		proxyPL.startProcess();
		proxyPL.incrementBar();

		// The cancel is set on the listener, the client side of the channel. The loop then polls
		// every 20 ms, for up to 5 seconds, until the callback thread has carried the flag into
		// the CallbackObject.
		listener.cancelled = true;
		long end = System.currentTimeMillis() + 5000;
		while (!callbackObject.isProcessCancelled() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// With the cancel recorded, the next progress report throws ProcessCancelledException.
		assertThrows(ProcessCancelledException.class, proxyPL::incrementBar);
		// endProcess is still called after the cancel; the join below expects the thread to have
		// stopped.
		proxyPL.endProcess(null);
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	void aClientReportsByIdentifierBeforeTheProcessingDoes() {
		CallbackManager manager = new CallbackManager();
		String id = "client-" + System.nanoTime();
		// Progress is reported straight to the manager under a bare identifier, with no
		// CallbackObject or thread created first.
		manager.setNoOfUnitsBar(id, 4);
		manager.incrementBar(id);
		manager.setMessage(id, "exporting");
		// The retrieved snapshot holds 4 units, 1 step done and the single message.
		CallbackObject progress = manager.retrieveProgress(id);
		assertEquals(4, progress.getNoOfUnitsBar());
		assertEquals(1, progress.getCurrentNoOfUnitsBar());
		assertEquals(List.of("exporting"), progress.getMessages());
		// messages are handed over once
		assertTrue(manager.retrieveProgress(id).getMessages().isEmpty());
		manager.endProcess(id);
		// Without a thread, the ended process is still retrievable and shows as ended, unlike the
		// threaded case above, which returns null.
		assertTrue(manager.retrieveProgress(id).isProcessEnded());
	}
}
