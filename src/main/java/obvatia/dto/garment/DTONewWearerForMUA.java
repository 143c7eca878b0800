/*
 * Immutable record of one wearer. The constructor takes all six values and there are no setters,
 * so an instance is fixed once it is built.
 */
package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A wearer that the uniform assistant app does not know yet (IPDWearer.loadNewWearers).
 */
public class DTONewWearerForMUA implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long wearerId;
	private final long customerId;
	private final long wearerNumber;
	private final String firstName;
	private final String lastName;
	private final String email;

	/**
	 * The three long parameters come first in a row, so the compiler accepts any mix-up among
	 * them. A call that passes customerId where wearerId belongs still compiles.
	 */
	public DTONewWearerForMUA(long wearerId, long customerId, long wearerNumber, String firstName, String lastName, String email) {
		this.wearerId = wearerId;
		this.customerId = customerId;
		this.wearerNumber = wearerNumber;
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
	}

	public long getWearerId() {
		return wearerId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}
}
