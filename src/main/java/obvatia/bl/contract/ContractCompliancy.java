package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A compliancy rule of a contract: on a field or group of fields of the contract's products (contractFieldName, as IContractFields
 * names them) or on a contract attribute, possibly combined with another rule; compliancy 0 means no rule.
 */
public class ContractCompliancy extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Contract contract;
	/**
	 * This is a plain ID and not a loaded object. It is 0 until set.
	 */
	private long contractAttributeID;
	/**
	 * The name is stored as text, so a field renamed in IContractFields no longer matches stored
	 * rules.
	 */
	private String contractFieldName;
	/**
	 * This is the ID of the other rule and not the rule itself. It is 0 until set.
	 */
	private long combinedWithID;
	private int compliancy;

	public ContractCompliancy() {
		super();
	}

	public ContractCompliancy(long id) {
		super(id);
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public long getContractAttributeID() {
		return contractAttributeID;
	}

	public void setContractAttributeID(long contractAttributeID) {
		this.contractAttributeID = contractAttributeID;
	}

	public String getContractFieldName() {
		return contractFieldName;
	}

	public void setContractFieldName(String contractFieldName) {
		this.contractFieldName = contractFieldName;
	}

	public long getCombinedWithID() {
		return combinedWithID;
	}

	public void setCombinedWithID(long combinedWithID) {
		this.combinedWithID = combinedWithID;
	}

	public int getCompliancy() {
		return compliancy;
	}

	public void setCompliancy(int compliancy) {
		this.compliancy = compliancy;
	}
}
