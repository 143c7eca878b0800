package obvatia.bl.webservice.errors;

import obvatia.util.ABSResourceBundle;

/**
 * The texts of the web services' error codes (ABS001, CUS011, ...), read from the bundle
 * ErrorMessages_Res; a code that the bundle lacks gives the code itself.
 */
public final class ErrorMessages {
	/**
	 * Created eagerly, so the bundle is read once at class initialization and shared by all
	 * callers.
	 */
	private static final ErrorMessages instance = new ErrorMessages();

	private final ABSResourceBundle res = ABSResourceBundle.getBundle("ErrorMessages_Res");

	private ErrorMessages() {
	}

	public static ErrorMessages getInstance() {
		return instance;
	}

	public String getMessage(String code) {
		// The bundle is looked up on each call; nothing is cached here.
		return res.getString(code);
	}
}
