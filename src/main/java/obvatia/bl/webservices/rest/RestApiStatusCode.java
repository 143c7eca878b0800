package obvatia.bl.webservices.rest;

/**
 * The status with which a REST request of the gateway ends, with its HTTP status code (the value
 * that the request log keeps as return code).
 */
public enum RestApiStatusCode {
	NO_CONTENT(204),
	NOT_FOUND(404),
	INTERNAL_SERVER_ERROR(500);

	/**
	 * Changing a number changes the return code that the request log keeps.
	 */
	private final int value;

	RestApiStatusCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
