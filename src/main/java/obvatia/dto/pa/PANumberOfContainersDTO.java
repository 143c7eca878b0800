package obvatia.dto.pa;

import java.io.Serializable;

/**
 * The number of containers of a packing note, as the Packing Assistant asks for it, with the error
 * code of the answer.
 */
public class PANumberOfContainersDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
