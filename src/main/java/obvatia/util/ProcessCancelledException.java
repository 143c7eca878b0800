package obvatia.util;

/**
 * The user cancelled the processing: thrown out of the progress reports of
 * ProxyCallbackProgressListener. It is unchecked, so that it passes the generic error handling
 * (ExceptionHandlerServer.handle rethrows a RuntimeException as it is) up to the processing, which
 * stops.
 */
public class ProcessCancelledException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * ProxyCallbackProgressListener passes "Process cancelled.".
	 */
	public ProcessCancelledException(String message) {
		super(message);
	}
}
