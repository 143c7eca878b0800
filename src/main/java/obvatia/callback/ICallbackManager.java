package obvatia.callback;

/**
 * The progress of the processings of the server, by the identifier of their CallbackObject: a
 * client reports to it and reads it from there through the remote bridge.
 */
public interface ICallbackManager {

	/**
	 * These methods let a client report by identifier alone.
	 */
	void setMessage(String identifier, String message);

	void incrementBar(String identifier);

	void setNoOfUnitsBar(String identifier, int units);

	void endProcess(String identifier);

	/** The progress reported since the last call (null when nothing is reported under the identifier yet). */
	CallbackObject retrieveProgress(String identifier);

	/** The user cancelled the processing: its next report stops it. */
	void cancelProcess(String identifier);

	/**
	 * Forgets the progress under the identifier; a later retrieveProgress finds nothing.
	 */
	void removeCallbackObject(String identifier);

	/** The messages of the server, those of late and those to come, are reported under the identifier (a server console). */
	void registerServerConsole(String identifier);
}
