package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.BankInstitution;

/**
 * How a client is billed: the debtor number (-999 or 0 when the client has none of its own) and
 * the bank that the client pays from.
 */
public class ClientBillingInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long debtorNr;
	private BankInstitution bankInstitution;
	private String bankAccount;
	private String ibanNumber;

	public ClientBillingInfo() {
		super();
	}

	public ClientBillingInfo(long id) {
		super(id);
	}

	public long getDebtorNr() {
		return debtorNr;
	}

	public void setDebtorNr(long debtorNr) {
		this.debtorNr = debtorNr;
	}

	public BankInstitution getBankInstitution() {
		return bankInstitution;
	}

	public void setBankInstitution(BankInstitution bankInstitution) {
		this.bankInstitution = bankInstitution;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getIbanNumber() {
		return ibanNumber;
	}

	public void setIbanNumber(String ibanNumber) {
		this.ibanNumber = ibanNumber;
	}

}
