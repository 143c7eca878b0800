package obvatia.dto.contract;

import java.io.Serializable;

/**
 * A product whose compliancy with its contract is listed (IPDContractProduct's product compliancy members): the contract
 * product, and the customer's price list line that follows it with its customer (0 when the entry is the contract product
 * itself, getAllContractProductsForCompliancyStatus), the product, size and finishing method.
 */
public class DTOProductCompliancyStatus implements Serializable {
	/**
	 * The version stays at 1; a changed field layout with the same number still passes Java's
	 * version check on read, so change the number when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All IDs are primitive longs, so a member never set reads 0, not null, and 0 is the only
	 * "none" a caller can test.
	 */
	private long contractProductID;
	private long productListPerCustomerID;
	private long customerID;
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;

	public long getContractProductID() {
		return contractProductID;
	}

	public void setContractProductID(long contractProductID) {
		this.contractProductID = contractProductID;
	}

	public long getProductListPerCustomerID() {
		return productListPerCustomerID;
	}

	public void setProductListPerCustomerID(long productListPerCustomerID) {
		this.productListPerCustomerID = productListPerCustomerID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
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

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}
}
