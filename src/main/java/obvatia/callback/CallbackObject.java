package obvatia.callback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The progress of one processing of the server, under an identifier that the client chooses: the
 * processing reports its bars, messages and processed objects here, a CallbackThread hands them to
 * the progress window, and a cancel of the user comes back to the processing through it.
 * <p>
 * The client sends the object along with its call; the copy that the processing reports to
 * registers itself with the CallbackManager of the server at its first report, where the
 * client's thread fetches the progress by the identifier.
 */
public class CallbackObject implements Serializable {
	/**
	 * A serialized copy starts with registered false, because that field is transient, so the
	 * server's copy registers itself at its first report.
	 */
	private static final long serialVersionUID = 1L;

	private final String identifier;
	private int noOfUnitsBar;
	private int currentNoOfUnitsBar;
	private int noOfSubunitsBar;
	private int currentNoOfSubunitsBar;
	private boolean processStarted;
	private boolean processEnded;
	private boolean processCancelled;
	private ArrayList<String> messages = new ArrayList<>();
	private ArrayList<Object> processedObjects = new ArrayList<>();
	private transient boolean registered;

	public CallbackObject(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Called under the object's lock from every reporting method, so only the first report
	 * registers the object.
	 */
	private void ensureRegistered() {
		if (!registered) {
			registered = true;
			CallbackManager.register(this);
		}
	}

	public synchronized void startProcess() {
		ensureRegistered();
		processStarted = true;
		processEnded = false;
	}

	public synchronized void endProcess() {
		ensureRegistered();
		processEnded = true;
	}

	public synchronized void setMessage(String message) {
		ensureRegistered();
		messages.add(message);
	}

	public synchronized void setNoOfUnitsBar(int units) {
		ensureRegistered();
		noOfUnitsBar = units;
		// A new total restarts the current count at 0.
		currentNoOfUnitsBar = 0;
	}

	public synchronized void setCurrentNoOfUnitsBar(int units) {
		ensureRegistered();
		currentNoOfUnitsBar = units;
	}

	public synchronized void incrementBar() {
		ensureRegistered();
		currentNoOfUnitsBar++;
	}

	public synchronized void setNoOfSubunitsBar(int subunits) {
		ensureRegistered();
		noOfSubunitsBar = subunits;
		// A new total restarts the current count at 0.
		currentNoOfSubunitsBar = 0;
	}

	public synchronized void setCurrentNoOfSubunitsBar(int subunits) {
		ensureRegistered();
		currentNoOfSubunitsBar = subunits;
	}

	public synchronized void addProcessedObject(Object object) {
		ensureRegistered();
		processedObjects.add(object);
	}

	/** Forgets the processed objects reported so far (a processing that starts a new part). */
	public synchronized void resetProcessedObjects() {
		processedObjects.clear();
	}

	/** The user cancelled: the next report of the processing stops it. */
	public synchronized void cancelProcess() {
		processCancelled = true;
	}

	public synchronized boolean isProcessCancelled() {
		return processCancelled;
	}

	public synchronized boolean isProcessStarted() {
		return processStarted;
	}

	public synchronized boolean isProcessEnded() {
		return processEnded;
	}

	public synchronized int getNoOfUnitsBar() {
		return noOfUnitsBar;
	}

	public synchronized int getCurrentNoOfUnitsBar() {
		return currentNoOfUnitsBar;
	}

	public synchronized int getNoOfSubunitsBar() {
		return noOfSubunitsBar;
	}

	public synchronized int getCurrentNoOfSubunitsBar() {
		return currentNoOfSubunitsBar;
	}

	public synchronized ArrayList<String> getMessages() {
		// A copy, so that later reports do not change the list the caller holds.
		return new ArrayList<>(messages);
	}

	public synchronized ArrayList<Object> getProcessedObjects() {
		return new ArrayList<>(processedObjects);
	}

	/**
	 * A copy of the progress so far, for the progress window; the messages are handed over once
	 * and leave this object.
	 */
	synchronized CallbackObject takeProgress() {
		CallbackObject progress = new CallbackObject(identifier);
		progress.noOfUnitsBar = noOfUnitsBar;
		progress.currentNoOfUnitsBar = currentNoOfUnitsBar;
		progress.noOfSubunitsBar = noOfSubunitsBar;
		progress.currentNoOfSubunitsBar = currentNoOfSubunitsBar;
		progress.processStarted = processStarted;
		progress.processEnded = processEnded;
		progress.processCancelled = processCancelled;
		// The list itself moves to the copy and this object starts an empty one, so each message
		// is fetched once; the processed objects stay here and keep adding up.
		progress.messages = messages;
		progress.processedObjects = new ArrayList<>(processedObjects);
		// The copy is already held by the manager's caller, so a report into it does not register
		// it.
		progress.registered = true;
		messages = new ArrayList<>();
		return progress;
	}

	/** Marks an object that the CallbackManager holds, so that it does not register again. */
	void setRegistered() {
		registered = true;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash go by the identifier only, so the manager finds an object by its
		// identifier; with a null identifier an object equals only itself.
		return obj == this || obj instanceof CallbackObject && identifier != null && identifier.equals(((CallbackObject) obj).identifier);
	}

	@Override
	public int hashCode() {
		return identifier == null ? 0 : identifier.hashCode();
	}

	@Override
	public String toString() {
		return "CallbackObject [" + identifier + "]";
	}
}
