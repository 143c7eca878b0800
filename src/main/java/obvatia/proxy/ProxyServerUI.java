package obvatia.proxy;

import javax.swing.SwingUtilities;

/**
 * Hands the messages and states that come from any thread (remote calls, callbacks, the exception
 * handler) to the server window on the Swing event thread, in the order they came.
 */
public class ProxyServerUI implements IServerUI {

	private final IServerUI frame;

	public ProxyServerUI(IServerUI frame) {
		this.frame = frame;
	}

	@Override
	public void addMessage(String message) {
		runInUI(() -> frame.addMessage(message));
	}

	@Override
	public void showState(int state) {
		runInUI(() -> frame.showState(state));
	}

	@Override
	public void setTitle(String nsHost, int nsPort, String dbSid, String dbUser, int restPort) {
		runInUI(() -> frame.setTitle(nsHost, nsPort, dbSid, dbUser, restPort));
	}

	private static void runInUI(Runnable runnable) {
		// Calls from other threads are queued, and invokeLater runs them in the order they were
		// queued.
		if (SwingUtilities.isEventDispatchThread()) {
			// A call made on the event thread runs at once, ahead of calls still queued from other
			// threads.
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
}
