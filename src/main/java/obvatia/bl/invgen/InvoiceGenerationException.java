package obvatia.bl.invgen;

import obvatia.exceptions.ServerArchipelException;

/**
 * A failure that stops the invoice generation of the object (customer, route control, note) at hand.
 */
public class InvoiceGenerationException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only the message; no cause is attached.
	 */
	public InvoiceGenerationException(String message) {
		super(message);
	}
}
