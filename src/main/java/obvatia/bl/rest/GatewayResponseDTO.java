package obvatia.bl.rest;

/**
 * The answer the REST gateway gives to a request: "OK" or "ERROR" in errorCode.
 */
public class GatewayResponseDTO {
	/**
	 * This is null until set. Compare it with "OK" using equals, not ==.
	 */
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
