/*
 * Mirrors CashApplication, but the credit side is an ARTransactionShadow while the debit side
 * stays a plain ARTransaction. It keeps the apply amount, date, timestamp and user, plus an export
 * timestamp. It has no unapply fields or flag.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The application of an AR transaction shadow (the credit) to a debit AR transaction
 * (CASHAPPLICATIONSHADOW), with the amount, when and by whom, and when it was exported.
 */
public class CashApplicationShadow extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The credit side's type differs from CashApplication's, so code written for one class cannot
	 * take the other's credit.
	 */
	private ARTransactionShadow creditARTransactionShadow;
	private ARTransaction debitARTransaction;
	/**
	 * A double, with the same binary rounding as in CashApplication.
	 */
	private double amount;
	private Date applyDate;
	private Timestamp applyTimestamp;
	private long applySystemUserID;
	/**
	 * Null until set; nothing here sets it from the apply timestamp.
	 */
	private Timestamp exportTimestamp;

	/**
	 * Passes -1 to the ID constructor, like CashApplication.
	 */
	public CashApplicationShadow() {
		this(-1L);
	}

	public CashApplicationShadow(long id) {
		super(id);
	}

	public ARTransactionShadow getCreditARTransactionShadow() {
		return creditARTransactionShadow;
	}

	public void setCreditARTransactionShadow(ARTransactionShadow creditARTransactionShadow) {
		this.creditARTransactionShadow = creditARTransactionShadow;
	}

	public ARTransaction getDebitARTransaction() {
		return debitARTransaction;
	}

	public void setDebitARTransaction(ARTransaction debitARTransaction) {
		this.debitARTransaction = debitARTransaction;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Date getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(Date applyDate) {
		this.applyDate = applyDate;
	}

	public Timestamp getApplyTimestamp() {
		return applyTimestamp;
	}

	public void setApplyTimestamp(Timestamp applyTimestamp) {
		this.applyTimestamp = applyTimestamp;
	}

	public long getApplySystemUserID() {
		return applySystemUserID;
	}

	public void setApplySystemUserID(long applySystemUserID) {
		this.applySystemUserID = applySystemUserID;
	}

	public Timestamp getExportTimestamp() {
		return exportTimestamp;
	}

	public void setExportTimestamp(Timestamp exportTimestamp) {
		this.exportTimestamp = exportTimestamp;
	}
}
