package com.vertexinc.oseries.services.types90;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tax-area response of an envelope: the tax areas found for the address, none
 * when the address is not found (the tax services are outside servers, see
 * com.vertexinc.oseries.services.StandInPort).
 */
public class TaxAreaResponseType {

	private final List<TaxAreaResultType> taxAreaResult = new ArrayList<TaxAreaResultType>();

	public List<TaxAreaResultType> getTaxAreaResult() {
		return taxAreaResult;
	}
}
