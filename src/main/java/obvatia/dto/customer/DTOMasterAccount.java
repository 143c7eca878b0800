package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The master account (or debtor) of a customer as the customer lists show it.
 */
public class DTOMasterAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an account never given a number reads 0.
	 */
	private long number;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}
}
