package obvatia.mail;

/**
 * A mail could not be sent: a wrong address, no connection to the SMTP server, a refused login or
 * an attachment that cannot be read. The message tells which.
 */
public class SendEmailException extends Exception {

	/**
	 * A fixed serialVersionUID keeps the serialized form of this exception stable while the class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept, so the reason reaches the caller as text and carries no cause.
	 */
	public SendEmailException(String message) {
		super(message);
	}
}
