package obvatia.bl.billing;

import java.io.Serializable;

/**
 * One line of the outcome of sending invoices or statements by email, as the sender returns it to
 * the caller: the text, and whether it tells of an error.
 */
public class MailMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String message;
	private final boolean error;

	/**
	 * Both values are final: a line is built once, with its text and error flag, and is only read
	 * afterwards.
	 */
	public MailMessage(String message, boolean error) {
		this.message = message;
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public boolean isError() {
		return error;
	}

}
