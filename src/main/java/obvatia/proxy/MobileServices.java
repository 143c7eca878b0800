package obvatia.proxy;

/**
 * Services that open sessions for mobile devices without being an app themselves; the code stands
 * as the workstation code of their sessions.
 */
public enum MobileServices {
	/**
	 * The code is kept apart from the name, so renaming the constant keeps the workstation code.
	 */
	FIREBASE("FIREBASE");

	private final String code;

	MobileServices(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
