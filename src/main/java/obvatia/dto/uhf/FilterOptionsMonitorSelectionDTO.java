package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * The filter of the buffer monitor: customer (below 0 for all), product group, product and size (0
 * or below for all).
 */
public class FilterOptionsMonitorSelectionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, which by the rule above filters on a customer rather than selecting all
	 * customers. Set it below 0 to select all.
	 */
	private long customerID;
	/**
	 * productGroupID, productID and sizeDefinitionID default to 0, which selects all.
	 */
	private long productGroupID;
	private long productID;
	private long sizeDefinitionID;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getProductGroupID() {
		return productGroupID;
	}

	public void setProductGroupID(long productGroupID) {
		this.productGroupID = productGroupID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

}
