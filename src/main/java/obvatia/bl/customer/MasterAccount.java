package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A master account.
 */
public class MasterAccount extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private boolean allowOtherPriceLists;
	private int masterAccountRelation;

	public MasterAccount() {
		super();
	}

	public MasterAccount(long id) {
		super(id);
	}

	public boolean isAllowOtherPriceLists() {
		return allowOtherPriceLists;
	}

	public void setAllowOtherPriceLists(boolean allowOtherPriceLists) {
		this.allowOtherPriceLists = allowOtherPriceLists;
	}

	public int getMasterAccountRelation() {
		return masterAccountRelation;
	}

	public void setMasterAccountRelation(int masterAccountRelation) {
		this.masterAccountRelation = masterAccountRelation;
	}
}
