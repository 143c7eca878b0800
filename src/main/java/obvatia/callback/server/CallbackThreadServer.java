package obvatia.callback.server;

import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.callback.ICallbackManager;
import obvatia.util.IProgressListener;

/**
 * A CallbackThread for a processing that runs in this server and reports to an object that the
 * server made: when the manager is the CallbackManager of this server, the object is registered
 * with it at once, so that its progress is found before the processing reports.
 */
public class CallbackThreadServer extends CallbackThread {

	/**
	 * The constructor of CallbackThread registers the object at once when the manager is the local
	 * CallbackManager.
	 */
	public CallbackThreadServer(IProgressListener listener, CallbackObject callbackObject, boolean keepAfterEnd, ICallbackManager callbackManager) {
		super(listener, callbackObject, keepAfterEnd, callbackManager);
	}
}
