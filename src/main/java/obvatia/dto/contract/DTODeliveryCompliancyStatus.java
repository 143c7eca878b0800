package obvatia.dto.contract;

import java.io.Serializable;

/**
 * A price list line that does not meet its contract product's delivery frequency
 * (IPDContractProduct.getProductDeliveryFrequencyCompliancyStatus): the line, its customer and product, the contract product,
 * the line's minimum frequency and the contract product's.
 */
public class DTODeliveryCompliancyStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The price list line's ID; customerID and productID belong to that line.
	 */
	private long productListPerCustomerID;
	private long customerID;
	private long productID;
	private long contractProductID;
	/**
	 * The line's own minimum frequency. contractMinimumFrequency beside it is the contract
	 * product's, and the object exists because the two do not meet. Neither is compared here: 2
	 * against 4 is stored as is.
	 */
	private int minFrequency;
	private int contractMinimumFrequency;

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

	public long getContractProductID() {
		return contractProductID;
	}

	public void setContractProductID(long contractProductID) {
		this.contractProductID = contractProductID;
	}

	public int getMinFrequency() {
		return minFrequency;
	}

	public void setMinFrequency(int minFrequency) {
		this.minFrequency = minFrequency;
	}

	public int getContractMinimumFrequency() {
		return contractMinimumFrequency;
	}

	public void setContractMinimumFrequency(int contractMinimumFrequency) {
		this.contractMinimumFrequency = contractMinimumFrequency;
	}
}
