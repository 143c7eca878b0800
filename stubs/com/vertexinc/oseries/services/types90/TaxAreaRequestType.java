package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for the tax-area request of an envelope (the tax services are outside servers, see
 * com.vertexinc.oseries.services.StandInPort).
 */
public class TaxAreaRequestType {

	private TaxAreaLookupType taxAreaLookup;

	public TaxAreaLookupType getTaxAreaLookup() {
		return taxAreaLookup;
	}

	public void setTaxAreaLookup(TaxAreaLookupType taxAreaLookup) {
		this.taxAreaLookup = taxAreaLookup;
	}
}
