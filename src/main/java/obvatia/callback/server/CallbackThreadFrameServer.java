package obvatia.callback.server;

import obvatia.callback.CallbackObject;
import obvatia.callback.ICallbackManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.forms.FrameServer;
import obvatia.forms.MainUI;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Brings the messages that the server reports under the console window's identifier into the
 * window: it registers the identifier for the server's messages, then every quarter of a second it fetches them from the server's callback manager, through
 * the remote bridge. It ends when the window interrupts it, or when the server no longer answers,
 * and then removes the identifier's messages from the server.
 */
public class CallbackThreadFrameServer extends Thread {

	private static final long POLL_MILLIS = 250;

	private final String identifier;
	private final FrameServer frameServer;

	public CallbackThreadFrameServer(String identifier, FrameServer frameServer) {
		super("CallbackFrameServer-" + identifier);
		this.identifier = identifier;
		this.frameServer = frameServer;
		setDaemon(true);
	}

	@Override
	public void run() {
		ICallbackManager callbackManager = MainUI.getCallbackManagerProxy();
		try {
			callbackManager.registerServerConsole(identifier);
			while (!isInterrupted()) {
				CallbackObject progress = callbackManager.retrieveProgress(identifier);
				if (progress != null) {
					ArrayList<String> messages = progress.getMessages();
					if (!messages.isEmpty()) {
						// The messages reach the window on the Swing event thread; the list is
						// this fetch's own copy.
						SwingUtilities.invokeLater(() -> messages.forEach(frameServer::addMessage));
					}
				}
				Thread.sleep(POLL_MILLIS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			// the server no longer answers
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return;
		}
		try {
			// A failure here is only logged, because the thread ends anyway.
			callbackManager.removeCallbackObject(identifier);
		} catch (RuntimeException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
	}
}
