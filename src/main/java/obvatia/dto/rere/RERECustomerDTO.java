/*
 * Carries one customer as its ID, number and name, mutable and without logic; the two longs read 0
 * and the name reads null until set.
 */
package obvatia.dto.rere;

import java.io.Serializable;

/**
 * A customer of the residential charges monitor (PDResidentialRepair.getCustomerListForRCM).
 */
public class RERECustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Kept apart from the ID, so code must not use one in place of the other.
	 */
	private long customerNumber;
	private String customerName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
