package com.vertexinc.oseries.services.types90;

/**
 * Stand-in for one tax area found for an address: the ID under which invoices and addresses keep
 * it (the tax services are outside servers, see com.vertexinc.oseries.services.StandInPort).
 */
public class TaxAreaResultType {

	private final String taxAreaId;

	public TaxAreaResultType(String taxAreaId) {
		this.taxAreaId = taxAreaId;
	}

	public String getTaxAreaId() {
		return taxAreaId;
	}
}
