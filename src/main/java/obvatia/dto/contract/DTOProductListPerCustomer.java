/*
 * Serializable key of one customer's product list line, built from the product, size definition,
 * finishing method and customer IDs; it holds no logic.
 */
package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The product list per customer data that a delegate or service hands on.
 */
public class DTOProductListPerCustomer implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All four IDs default to 0 when unset, so a real ID of 0 cannot be told apart from a setter
	 * that was never called.
	 */
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	private long customerID;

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

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}
}
