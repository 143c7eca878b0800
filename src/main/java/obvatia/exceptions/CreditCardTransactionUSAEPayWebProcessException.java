package obvatia.exceptions;

/**
 * A call of the card payment web service failed.
 */
public class CreditCardTransactionUSAEPayWebProcessException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public CreditCardTransactionUSAEPayWebProcessException(String message) {
		super(message);
	}

	/** The message names the service's reason after the text of the failed call. */
	public CreditCardTransactionUSAEPayWebProcessException(String message, String originalMessage) {
		// With a null reason the message stays as given; for example, "Sale" and "Declined" give
		// "Sale: Declined".
		super(originalMessage == null ? message : message + ": " + originalMessage, originalMessage);
	}
}
