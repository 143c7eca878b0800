package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * The booking of an AR transaction on a ledger account (ARTRANSLEDGERACCOUNTS): the transaction, the ledger
 * account, the amount booked, the business unit and the turnover group of the booking, as the bookkeeping export
 * reads them.
 */
public class ARTransLedgerAccounts extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ARTransaction artransaction;
	private LedgerAccount ledgerAccount;
	/**
	 * The amount booked on this ledger account for the transaction, not the transaction's full
	 * amount.
	 */
	private double amount;
	private BusinessUnit businessUnit;
	/**
	 * Held as a code string, unlike ARTransactionDetail, which refers to a TurnoverGroup object.
	 */
	private String turnoverGroupCode;

	public ARTransLedgerAccounts() {
		this(-1L);
	}

	public ARTransLedgerAccounts(long id) {
		super(id);
	}

	public ARTransaction getArtransaction() {
		return artransaction;
	}

	public void setArtransaction(ARTransaction artransaction) {
		this.artransaction = artransaction;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public LedgerAccount getLedgerAccount() {
		return ledgerAccount;
	}

	public void setLedgerAccount(LedgerAccount ledgerAccount) {
		this.ledgerAccount = ledgerAccount;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getTurnoverGroupCode() {
		return turnoverGroupCode;
	}

	public void setTurnoverGroupCode(String turnoverGroupCode) {
		this.turnoverGroupCode = turnoverGroupCode;
	}
}
