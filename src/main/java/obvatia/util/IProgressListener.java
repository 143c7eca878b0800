package obvatia.util;

import obvatia.callback.CallbackObject;

import java.util.ArrayList;

/**
 * The side that shows the progress of a processing (a progress window of the client, or a
 * listener of the server itself): it gets the bars, the messages and the processed objects that
 * the processing reports through its CallbackObject, and tells whether the user cancelled.
 */
public interface IProgressListener {
	void startProcess();

	void endProcess();

	void setNoOfUnitsBar(int units);

	void setNoOfSubunitsBar(int subunits);

	void setCurrentNoOfUnitsBar(int units);

	void setCurrentNoOfSubunitsBar(int subunits);

	boolean isProcessCancelled();

	boolean isProcessStarted();

	boolean isProcessEnded();

	void appendMessagesToWindow(ArrayList messages);

	void setProcessedObjects(ArrayList objects);

	void setCallbackObject(CallbackObject callbackObject);

	CallbackObject getCallbackObject();
}
