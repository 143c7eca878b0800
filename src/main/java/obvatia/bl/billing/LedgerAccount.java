package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A ledger account of the bookkeeping (LEDGERACCOUNT): its account number, the code that exports use instead of the
 * number when it is set, its description and the tax group of what is booked on it.
 */
public class LedgerAccount extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Number and code are strings, so leading zeros in an account number are kept.
	 */
	private String accountNumber;
	private String exportCode;
	private String description;
	/**
	 * Null when no tax group is set for what is booked on the account.
	 */
	private TaxGroup taxGroup;

	public LedgerAccount() {
		// A new account starts with ID -1 rather than 0.
		this(-1L);
	}

	public LedgerAccount(long id) {
		super(id);
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getExportCode() {
		return exportCode;
	}

	public void setExportCode(String exportCode) {
		this.exportCode = exportCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TaxGroup getTaxGroup() {
		return taxGroup;
	}

	public void setTaxGroup(TaxGroup taxGroup) {
		this.taxGroup = taxGroup;
	}
}
