package obvatia.exceptions;

import obvatia.bl.delivery.ExchangeCart;

import java.util.Date;

/**
 * Result of the validation of an exchange cart container; the validation code tells the case
 * (for example 1 the container is not linked to an exchange cart, 3 the customer is not processed
 * by the current business unit), the cart and pickup date go with it where known.
 */
public class ExchangeCartValidationException extends ServerArchipelException {
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction; the cart and pickup date are set afterwards and stay null where they
	 * are not known.
	 */
	private final int validationCode;
	private ExchangeCart exchangeCart;
	private Date pickupDate;

	public ExchangeCartValidationException(String message, int validationCode) {
		super(message);
		this.validationCode = validationCode;
	}

	public void setExchangeCart(ExchangeCart exchangeCart) {
		this.exchangeCart = exchangeCart;
	}

	public void setPickupDate(Date pickupDate) {
		this.pickupDate = pickupDate;
	}
}
