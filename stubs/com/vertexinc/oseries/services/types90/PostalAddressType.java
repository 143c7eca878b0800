/*
 * Only city, state and postal code can be read back; the other fields are kept but have no getter.
 */
package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the tax services' postal address (the tax services are outside servers, see
 * com.vertexinc.oseries.services.StandInPort).
 */
public class PostalAddressType {

	private String streetAddress1;
	private String streetAddress2;
	private String city;
	private String mainDivision;
	private String subDivision;
	private String postalCode;
	private String country;

	public void setStreetAddress1(String streetAddress1) {
		this.streetAddress1 = streetAddress1;
	}

	public void setStreetAddress2(String streetAddress2) {
		this.streetAddress2 = streetAddress2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the state
	 */
	public String getMainDivision() {
		return mainDivision;
	}

	public void setMainDivision(String mainDivision) {
		this.mainDivision = mainDivision;
	}

	public void setSubDivision(String subDivision) {
		this.subDivision = subDivision;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
