package obvatia.exceptions;

/**
 * A call of the card payment web service failed.
 */
public class CreditCardTransactionUSAEPayWebProcessException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	public CreditCardTransactionUSAEPayWebProcessException(String message) {
		super(message);
	}

	public CreditCardTransactionUSAEPayWebProcessException(String message, String originalMessage) {
		super(message, originalMessage);
	}
}
