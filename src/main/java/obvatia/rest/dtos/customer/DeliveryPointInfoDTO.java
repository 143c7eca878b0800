/*
 * Holds one delivery point with its address as flat fields, with getters and setters and no logic.
 * The address parts are kept separately rather than as one formatted line, so code that displays
 * them must join them itself.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * A delivery point as the REST API lists it: its customer, code, description, whether it is active,
 * and its delivery address (DELIVERYPOINT joined to ADDRESS).
 */
public class DeliveryPointInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so 0 when not set. It links the point to a customer only by number.
	 */
	private long customerNumber;
	private String code;
	private String description;
	/**
	 * A boolean that starts false, so an object that was never filled reads as inactive.
	 */
	private boolean active;
	private String street;
	/**
	 * An int that reads 0 when unset. Any letter or suffix goes into houseNumberExtension, which
	 * is a separate String that may be null.
	 */
	private int houseNumber;
	private String houseNumberExtension;
	private String zipCode;
	private String city;

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Uses the get prefix on a boolean. Getter-based serializers still derive the property name
	 * "active" from it.
	 */
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public int getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(int houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getHouseNumberExtension() {
		return houseNumberExtension;
	}

	public void setHouseNumberExtension(String houseNumberExtension) {
		this.houseNumberExtension = houseNumberExtension;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
