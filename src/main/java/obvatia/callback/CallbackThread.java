package obvatia.callback;

import obvatia.bl.Main;
import obvatia.util.IProgressListener;

import java.util.ArrayList;

/**
 * Watches the progress of one processing and shows it in a progress listener (a progress window,
 * or a listener that ignores it): every quarter of a second it fetches the progress from the
 * callback manager and hands the changes on, and it passes a cancel of the listener back to the
 * processing. It ends when the processing has ended.
 */
public class CallbackThread extends Thread {

	private static final long POLL_MILLIS = 250;

	private final IProgressListener listener;
	private final CallbackObject callbackObject;
	private final boolean keepAfterEnd;
	private final ICallbackManager callbackManager;
	private final Runnable afterEnd;

	/** Watches a processing of this server, through its CallbackManager. */
	public CallbackThread(IProgressListener listener, CallbackObject callbackObject) {
		// The CallbackManager of this server, taken from the bean context.
		this(listener, callbackObject, false, Main.getBean(CallbackManager.class));
	}

	/**
	 * @param keepAfterEnd true leaves the progress in the callback manager when the processing has
	 *            ended (a client may still ask for it); false removes it
	 * @param callbackManager where the progress is fetched: the manager of this server, or a proxy
	 *            of a remote one
	 */
	public CallbackThread(IProgressListener listener, CallbackObject callbackObject, boolean keepAfterEnd, ICallbackManager callbackManager) {
		this(listener, callbackObject, keepAfterEnd, null, callbackManager);
	}

	/**
	 * @param afterEnd run once the processing has ended and the listener was told (null: nothing)
	 */
	public CallbackThread(IProgressListener listener, CallbackObject callbackObject, boolean keepAfterEnd, Runnable afterEnd,
			ICallbackManager callbackManager) {
		super("Callback-" + callbackObject.getIdentifier());
		this.afterEnd = afterEnd;
		this.listener = listener;
		this.callbackObject = callbackObject;
		this.keepAfterEnd = keepAfterEnd;
		this.callbackManager = callbackManager;
		// Only a local manager is handed the object at once, so that retrieveProgress finds it
		// before the processing first reports; a remote proxy is not.
		if (callbackManager instanceof CallbackManager) {
			((CallbackManager) callbackManager).addCallbackObject(callbackObject);
		}
		// The thread does not keep the JVM running.
		setDaemon(true);
	}

	@Override
	public void run() {
		String identifier = callbackObject.getIdentifier();
		// -1 makes the first progress found pass every bar value to the listener, 0 included.
		int noOfUnits = -1;
		int currentNoOfUnits = -1;
		int noOfSubunits = -1;
		int currentNoOfSubunits = -1;
		int processedObjects = 0;
		boolean cancelPassed = false;
		try {
			while (!isInterrupted()) {
				CallbackObject progress = callbackManager.retrieveProgress(identifier);
				if (progress != null) {
					// The listener is told once, however many polls see the start.
					if (progress.isProcessStarted() && !listener.isProcessStarted()) {
						listener.startProcess();
					}
					if (progress.getNoOfUnitsBar() != noOfUnits) {
						noOfUnits = progress.getNoOfUnitsBar();
						listener.setNoOfUnitsBar(noOfUnits);
					}
					if (progress.getCurrentNoOfUnitsBar() != currentNoOfUnits) {
						currentNoOfUnits = progress.getCurrentNoOfUnitsBar();
						listener.setCurrentNoOfUnitsBar(currentNoOfUnits);
					}
					if (progress.getNoOfSubunitsBar() != noOfSubunits) {
						noOfSubunits = progress.getNoOfSubunitsBar();
						listener.setNoOfSubunitsBar(noOfSubunits);
					}
					if (progress.getCurrentNoOfSubunitsBar() != currentNoOfSubunits) {
						currentNoOfSubunits = progress.getCurrentNoOfSubunitsBar();
						listener.setCurrentNoOfSubunitsBar(currentNoOfSubunits);
					}
					// Only the messages reported since the last fetch, so each one is appended
					// once.
					ArrayList<String> messages = progress.getMessages();
					if (!messages.isEmpty()) {
						listener.appendMessagesToWindow(messages);
					}
					if (progress.getProcessedObjects().size() != processedObjects) {
						processedObjects = progress.getProcessedObjects().size();
						listener.setProcessedObjects(progress.getProcessedObjects());
					}
					// Once the processing has ended, the listener is told, afterEnd runs, and the
					// loop ends without sleeping again.
					if (progress.isProcessEnded()) {
						listener.endProcess();
						if (afterEnd != null) {
							afterEnd.run();
						}
						break;
					}
				}
				// The cancel reaches the manager once, even though the listener keeps reporting
				// it.
				if (!cancelPassed && listener.isProcessCancelled()) {
					callbackManager.cancelProcess(identifier);
					cancelPassed = true;
				}
				Thread.sleep(POLL_MILLIS);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the catch cleared.
			Thread.currentThread().interrupt();
		} finally {
			// Runs on end, on interrupt and on an exception.
			if (!keepAfterEnd) {
				callbackManager.removeCallbackObject(identifier);
			}
		}
	}
}
