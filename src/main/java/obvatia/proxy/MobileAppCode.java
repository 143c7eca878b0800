package obvatia.proxy;

/**
 * The mobile apps that log in to the server, by the code that they send with their device info.
 */
public enum MobileAppCode {
	/**
	 * Each code equals its constant's name, so the code the devices send fixes the name.
	 */
	RA("RA"),
	PA("PA"),
	BPA("BPA"),
	LA("LA"),
	TLA("TLA");

	private final String code;

	MobileAppCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
