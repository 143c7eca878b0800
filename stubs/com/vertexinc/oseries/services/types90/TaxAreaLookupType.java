package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the tax-area lookup of one postal address (the tax services are outside servers,
 * see com.vertexinc.oseries.services.StandInPort).
 */
public class TaxAreaLookupType {

	private PostalAddressType postalAddress;

	public PostalAddressType getPostalAddress() {
		return postalAddress;
	}

	public void setPostalAddress(PostalAddressType postalAddress) {
		this.postalAddress = postalAddress;
	}
}
