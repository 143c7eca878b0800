/*
 * Describes a customer's link to a master account with two numeric identifiers, two int settings
 * and two booleans. It has getters and setters only, so none of the values are checked or kept
 * consistent with each other.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The master account of a customer and what the customer takes over from it, as the REST gateway
 * returns them.
 */
public class MasterAccountInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int setting kept apart from the ID and number below. Its values are defined by the
	 * filling code, and it reads 0 when unset.
	 */
	private int masterAccount;
	/**
	 * The ID and the number are separate longs. Both read 0 when unset, and nothing here keeps
	 * them in step.
	 */
	private long masterAccountID;
	private long masterAccountNumber;
	private int associationType;
	/**
	 * The two booleans start false, so an unfilled object neither inherits the price list nor
	 * restricts products.
	 */
	private boolean inheritMAPriceList;
	private boolean restrictOnMAProduct;

	public int getMasterAccount() {
		return masterAccount;
	}

	public void setMasterAccount(int masterAccount) {
		this.masterAccount = masterAccount;
	}

	public long getMasterAccountID() {
		return masterAccountID;
	}

	public void setMasterAccountID(long masterAccountID) {
		this.masterAccountID = masterAccountID;
	}

	public long getMasterAccountNumber() {
		return masterAccountNumber;
	}

	public void setMasterAccountNumber(long masterAccountNumber) {
		this.masterAccountNumber = masterAccountNumber;
	}

	public int getAssociationType() {
		return associationType;
	}

	public void setAssociationType(int associationType) {
		this.associationType = associationType;
	}

	public boolean isInheritMAPriceList() {
		return inheritMAPriceList;
	}

	public void setInheritMAPriceList(boolean inheritMAPriceList) {
		this.inheritMAPriceList = inheritMAPriceList;
	}

	public boolean isRestrictOnMAProduct() {
		return restrictOnMAProduct;
	}

	public void setRestrictOnMAProduct(boolean restrictOnMAProduct) {
		this.restrictOnMAProduct = restrictOnMAProduct;
	}
}
