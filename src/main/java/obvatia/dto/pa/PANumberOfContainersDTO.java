package obvatia.dto.pa;

import java.io.Serializable;

/**
 * The number of containers of a packing note, as the Packing Assistant asks for it, with the error
 * code of the answer.
 */
public class PANumberOfContainersDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int that defaults to 0, so a reply whose count was never set reads as zero containers.
	 * Check errorCode before using it.
	 */
	private int numberOfContainers;
	private String errorCode;

	public int getNumberOfContainers() {
		return numberOfContainers;
	}

	public void setNumberOfContainers(int numberOfContainers) {
		this.numberOfContainers = numberOfContainers;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
