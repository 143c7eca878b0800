/*
 * Holds the main fields of a customer, with getters and setters and no logic. CustomerInfoDTO
 * creates one of these with itself, which is why it is never absent there.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The main fields of a customer (number, names), which the REST gateway always returns.
 */
public class CustomerMainInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer number is a primitive long that reads 0 until set. The legacy number beside it
	 * is a String, so it may contain any characters or be null.
	 */
	private long customerNumber;
	private String name;
	private String legacyCustomerNumber;
	/**
	 * The name, legal name and search name are three separate Strings. Setting one never derives
	 * or updates the others.
	 */
	private String legalName;
	private String searchName;

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLegacyCustomerNumber() {
		return legacyCustomerNumber;
	}

	public void setLegacyCustomerNumber(String legacyCustomerNumber) {
		this.legacyCustomerNumber = legacyCustomerNumber;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
}
