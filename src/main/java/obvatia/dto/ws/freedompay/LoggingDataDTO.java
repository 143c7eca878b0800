package obvatia.dto.ws.freedompay;

import java.io.Serializable;

/**
 * The context of a call to an outside web service, that the SOAP logging handler writes with the
 * messages of the call.
 */
public class LoggingDataDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds no fields, so every instance is the same.
	 */
	public LoggingDataDTO() {
	}
}
