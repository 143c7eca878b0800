/*
 * Carries the fields of one exactly matched client as a Serializable bean with the default
 * constructor. The IDs and the number are primitive longs and the presort number an int, so when
 * unset they read 0 rather than null. The name and first name stay null until set.
 */
package obvatia.bl.pwb;

import java.io.Serializable;

/**
 * The client that a short code selects exactly (IPDClient.getClientForExactMatchingShortCode): the client and its customer,
 * number, name, first name and presort number.
 */
public class DTOSelectClient implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A bare ID rather than a Client object, as is customerID.
	 */
	private long clientID;
	private long customerID;
	private long clientNumber;
	private String name;
	private String firstName;
	private int presortNumber;

	public long getClientID() {
		return clientID;
	}

	public void setClientID(long clientID) {
		this.clientID = clientID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public int getPresortNumber() {
		return presortNumber;
	}

	public void setPresortNumber(int presortNumber) {
		this.presortNumber = presortNumber;
	}
}
