package obvatia.bl.contract;

import java.io.Serializable;

/**
 * The contract data that a delegate or service hands on: the contract's ID.
 */
public class ContractDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the ID is carried. It is 0 until set, and no constructor requires it.
	 */
	private long contractID;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}
}
