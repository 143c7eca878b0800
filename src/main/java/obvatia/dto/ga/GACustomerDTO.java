package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A customer of a web user as the garment assistant mobile application reads it.
 */
public class GACustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer's ID is the only field this class carries.
	 */
	private long customerID;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

}
