package obvatia.bl.scan;

import obvatia.bl.customer.Department;
import obvatia.bl.customer.ResidualValueScheme;

/**
 * A unique item of a customer's pool (pool item 1), with the customer that is billed for it (the
 * debtor or master account of the related customer), its department and residual value scheme.
 */
public class UniqueItemPool extends UniqueItem {
	private static final long serialVersionUID = 1L;

	/**
	 * The billed customer is held both by ID and by number, each with its own setter. Nothing here
	 * keeps the two pointing at the same customer.
	 */
	private long debtOrMasterAccntRelatedCustID;
	private long debtOrMasterAccntRelatedCustNumber;
	private Department department;
	private ResidualValueScheme residualValueScheme;

	public UniqueItemPool() {
		super();
	}

	public UniqueItemPool(long id) {
		super(id);
	}

	/**
	 * Built through UniqueItem(UniqueItem). The fields of this class are not taken from other,
	 * even when other is a UniqueItemPool, so they start at 0 or null.
	 */
	public UniqueItemPool(UniqueItem other) {
		super(other);
	}

	public long getDebtOrMasterAccntRelatedCustID() {
		return debtOrMasterAccntRelatedCustID;
	}

	public void setDebtOrMasterAccntRelatedCustID(long debtOrMasterAccntRelatedCustID) {
		this.debtOrMasterAccntRelatedCustID = debtOrMasterAccntRelatedCustID;
	}

	public long getDebtOrMasterAccntRelatedCustNumber() {
		return debtOrMasterAccntRelatedCustNumber;
	}

	public void setDebtOrMasterAccntRelatedCustNumber(long debtOrMasterAccntRelatedCustNumber) {
		this.debtOrMasterAccntRelatedCustNumber = debtOrMasterAccntRelatedCustNumber;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public ResidualValueScheme getResidualValueScheme() {
		return residualValueScheme;
	}

	public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
		this.residualValueScheme = residualValueScheme;
	}

}
