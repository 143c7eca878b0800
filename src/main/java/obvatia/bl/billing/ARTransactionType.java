package obvatia.bl.billing;

import obvatia.bl.PersistentObjectDesc;

/**
 * A type of accounts receivable transaction (ARTRANSACTIONTYPE): debit ("D") or credit ("C"),
 * its type number (1 invoice, ...), its usage and whether it is predefined (not one that the user defined).
 */
public class ARTransactionType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * "D" for debit or "C" for credit, matching ARTransaction.debitCredit.
	 */
	private String debitCredit;
	private int typeNumber;
	private int usage;
	/**
	 * False by default, so a type made in code counts as user-defined until it is marked
	 * predefined.
	 */
	private boolean predefined;

	public ARTransactionType() {
		this(-1L);
	}

	public ARTransactionType(long id) {
		super(id);
	}

	public String getDebitCredit() {
		return debitCredit;
	}

	public void setDebitCredit(String debitCredit) {
		this.debitCredit = debitCredit;
	}

	public int getTypeNumber() {
		return typeNumber;
	}

	public void setTypeNumber(int typeNumber) {
		this.typeNumber = typeNumber;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public boolean isPredefined() {
		return predefined;
	}

	public void setPredefined(boolean predefined) {
		this.predefined = predefined;
	}
}
