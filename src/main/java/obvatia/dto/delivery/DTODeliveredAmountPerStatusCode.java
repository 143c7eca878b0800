package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The amount delivered on packing notes of one status (its code), as PDDeliveryHistory sums it per status.
 */
public class DTODeliveredAmountPerStatusCode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String statusCode;
	/**
	 * Set once in the constructor; nothing checks that the amount is not negative.
	 */
	private long deliveredAmount;

	public DTODeliveredAmountPerStatusCode(String statusCode, long deliveredAmount) {
		this.statusCode = statusCode;
		this.deliveredAmount = deliveredAmount;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public long getDeliveredAmount() {
		return deliveredAmount;
	}
}
