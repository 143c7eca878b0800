package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A contract product billed by changes per week, for the remote synchronisation of the route assistant
 * (IPDContractProduct.getAllRSContractProdChngForRA): the contract product, its contract and product, and its billing
 * (CONTRACTPRODUCTBILLING: billing method, minimum frequency).
 */
public class RSContractProdChngDTO implements Serializable {
	/**
	 * Fixed at 1: older serialized forms stay readable when a field is added, not when a field's
	 * type changes.
	 */
	private static final long serialVersionUID = 1L;

	private long contractProductID;
	private long contractID;
	private long productID;
	/**
	 * Both are plain ints kept as set, with no range check; unset they read 0.
	 */
	private int billingMethod;
	private int minimumFrequency;

	public long getContractProductID() {
		return contractProductID;
	}

	public void setContractProductID(long contractProductID) {
		this.contractProductID = contractProductID;
	}

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public int getBillingMethod() {
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod) {
		this.billingMethod = billingMethod;
	}

	public int getMinimumFrequency() {
		return minimumFrequency;
	}

	public void setMinimumFrequency(int minimumFrequency) {
		this.minimumFrequency = minimumFrequency;
	}
}
