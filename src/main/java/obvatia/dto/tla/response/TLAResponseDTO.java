package obvatia.dto.tla.response;

import java.io.Serializable;

/**
 * An answer of the truck load assistant: OK, or the code of the error.
 */
public class TLAResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. Every TLA response inherits it, including those with no fields of their own.
	 */
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
