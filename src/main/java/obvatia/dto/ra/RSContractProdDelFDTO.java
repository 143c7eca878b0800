package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The delivery frequency of a contract product for the remote synchronisation of the route assistant
 * (IPDContractProduct.getAllRSContractProdDelForRA): the contract product, its contract and product, and its minimum delivery
 * frequency (CONTRACTPRODUCTDELFREQCOMPL).
 */
public class RSContractProdDelFDTO implements Serializable {
	/**
	 * Fixed at 1, so older serialized forms stay readable after a field is added.
	 */
	private static final long serialVersionUID = 1L;

	private long contractProductID;
	private long contractID;
	private long productID;
	/**
	 * A plain int kept as is; an unset value is 0, which cannot be told apart from a real
	 * frequency of 0.
	 */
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

	public int getMinimumFrequency() {
		return minimumFrequency;
	}

	public void setMinimumFrequency(int minimumFrequency) {
		this.minimumFrequency = minimumFrequency;
	}
}
