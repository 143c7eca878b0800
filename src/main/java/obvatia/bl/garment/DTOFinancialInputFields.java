package obvatia.bl.garment;

import java.io.Serializable;

/**
 * The financial input fields of a work order: its reference number, the opportunity it belongs
 * to and the debtor that pays it.
 */
public class DTOFinancialInputFields implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both strings stay null until their setters run.
	 */
	private String referenceNumber;
	private String opportunityName;
	/**
	 * debtorID is a primitive long, so a debtor that was never set reads as 0, never as null.
	 */
	private long debtorID;

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getOpportunityName() {
		return opportunityName;
	}

	public void setOpportunityName(String opportunityName) {
		this.opportunityName = opportunityName;
	}

	public long getDebtorID() {
		return debtorID;
	}

	public void setDebtorID(long debtorID) {
		this.debtorID = debtorID;
	}
}
