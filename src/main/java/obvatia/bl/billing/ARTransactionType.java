package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A type of accounts receivable transaction (ARTRANSACTIONTYPE): debit ("D") or credit ("C"),
 * its type number (1 invoice, ...) and its usage.
 */
public class ARTransactionType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String debitCredit;
	private int typeNumber;
	private int usage;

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
}
