package obvatia.exceptions;

import obvatia.bl.webservices.rest.RestApiStatusCode;

/**
 * A REST request could not be served; the status code goes back to the caller.
 */
public class RestValidationException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	private final RestApiStatusCode statusCode;

	/**
	 * Carries no original message and is never marked as logged to the database.
	 */
	public RestValidationException(RestApiStatusCode statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public RestApiStatusCode getStatusCode() {
		return statusCode;
	}
}
