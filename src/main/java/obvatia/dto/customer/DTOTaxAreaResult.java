package obvatia.dto.customer;

import java.io.Serializable;

/**
 * A tax area that the tax service found for an address.
 */
public class DTOTaxAreaResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Final and set only by the constructor. It is null if null was passed, since the constructor
	 * does not check it.
	 */
	private final String taxAreaID;

	public DTOTaxAreaResult(String taxAreaID) {
		this.taxAreaID = taxAreaID;
	}

	public String getTaxAreaID() {
		return taxAreaID;
	}
}
