package obvatia.util;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.ICallbackManager;

/**
 * The progress reports of a processing of the server. Each report goes to the CallbackObject that
 * the client handed in with the call (and from there to its progress window); without a callback
 * object (a web service, a scheduled process) only the counters are kept. When the user cancelled
 * the processing, the next report throws a ProcessCancelledException.
 * <p>
 * A message that starts with '~' is an error, one that starts with '^' a warning.
 */
public class ProxyCallbackProgressListener {
	public static final char ERROR_MESSAGE_PREFIX = '~';
	public static final char WARNING_MESSAGE_PREFIX = '^';

	protected CallbackObject pl;

	private int noOfUnitsBar;
	private int currentNoOfUnitsBar;
	private int currentNoOfSubunitsBar;
	private boolean processStarted;

	public ProxyCallbackProgressListener(CallbackObject pl) {
		this.pl = pl;
	}

	/**
	 * A listener for a processing that this server starts itself (the server console): the
	 * callback object is registered with the callback manager of this server, so that the thread
	 * that shows the progress finds it before the first report. A proxy of a remote server's
	 * manager is left alone; the caller reports to it by identifier.
	 *
	 * @param session the session of the processing (null for the console, which has none); not
	 *            otherwise used
	 */
	public ProxyCallbackProgressListener(CallbackObject pl, Session session, ICallbackManager callbackManager) {
		this(pl);
		// Only a local CallbackManager registers the object. Any other ICallbackManager, and a
		// null pl, are left alone.
		if (pl != null && callbackManager instanceof CallbackManager) {
			((CallbackManager) callbackManager).addCallbackObject(pl);
		}
	}

	private void checkCancelled() {
		if (pl != null && pl.isProcessCancelled()) {
			throw new ProcessCancelledException("Process cancelled.");
		}
	}

	public void startProcess() {
		processStarted = true;
		if (pl != null) {
			pl.startProcess();
		}
	}

	/** Marks a process as started that was started elsewhere; the client is not told again. */
	public void setProcessAlreadyStarted() {
		processStarted = true;
	}

	public boolean isProcessStarted() {
		return processStarted;
	}

	/** Ends the processing of the session's call: the client closes its progress. */
	public void endProcess(Session session) {
		// session is not used; only the client is told.
		if (pl != null) {
			pl.endProcess();
		}
	}

	public void setMessage(String msg) {
		if (pl != null) {
			pl.setMessage(msg);
		}
		// The report is sent before the cancel check, so the client still shows this message when
		// the processing stops.
		checkCancelled();
	}

	public void setErrorMessage(String msg) {
		setMessage(ERROR_MESSAGE_PREFIX + msg);
	}

	public void setWarningMessage(String msg) {
		setMessage(WARNING_MESSAGE_PREFIX + msg);
	}

	/** Tells the client why the processing stopped after a cancel; does not throw again. */
	public void setCancelledMessage(String msg) {
		// No cancel check, so this can be called while handling a ProcessCancelledException
		// without throwing it again.
		if (pl != null) {
			pl.setMessage(ERROR_MESSAGE_PREFIX + msg);
		}
	}

	public void setNoOfUnitsBar(int units) {
		noOfUnitsBar = units;
		// A new total restarts the count at 0.
		currentNoOfUnitsBar = 0;
		if (pl != null) {
			pl.setNoOfUnitsBar(units);
		}
		checkCancelled();
	}

	public int getNoOfUnitsBar() {
		return noOfUnitsBar;
	}

	public void setCurrentNoOfUnitsBar(int units) {
		currentNoOfUnitsBar = units;
		if (pl != null) {
			pl.setCurrentNoOfUnitsBar(units);
		}
		checkCancelled();
	}

	public void incrementBar() {
		currentNoOfUnitsBar++;
		if (pl != null) {
			pl.incrementBar();
		}
		checkCancelled();
	}

	public void setNoOfSubunitsBar(int subunits) {
		// Only the local subunit count is reset; the subunit total is passed on to the client but
		// not kept here.
		currentNoOfSubunitsBar = 0;
		if (pl != null) {
			pl.setNoOfSubunitsBar(subunits);
		}
		checkCancelled();
	}

	public void incrementSubUnitsBar() {
		currentNoOfSubunitsBar++;
		if (pl != null) {
			// Sends the running count, not a step: after three calls the client gets 3.
			pl.setCurrentNoOfSubunitsBar(currentNoOfSubunitsBar);
		}
		checkCancelled();
	}

	/** An object (for example the ID of a created pick list) that the client lists when the processing ends. */
	public void addProcessedObject(Object object) {
		// No cancel check, so objects from a processing that is being stopped are still handed
		// over.
		if (pl != null) {
			pl.addProcessedObject(object);
		}
	}
}
