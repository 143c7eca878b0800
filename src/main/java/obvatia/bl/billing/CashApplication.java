/*
 * Records one application of a credit AR transaction against a debit AR transaction as a
 * persistent object. It holds both ARTransaction references, the applied amount and the apply
 * date, timestamp and user. The unapply date, timestamp, user and unapplied_YN flag sit on the
 * same record. Nothing here sets those fields together or checks that they agree.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The application of a credit AR transaction (a payment, a credit note, a write-off) to a debit AR
 * transaction (CASHAPPLICATION) with the amount applied, when and by whom, and whether, when and by whom it was
 * unapplied.
 */
public class CashApplication extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ARTransaction debitARTransaction;
	private ARTransaction creditARTransaction;
	/**
	 * A double, so sums over many applications carry binary rounding; for example 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double amount;
	private Date applyDate;
	private Timestamp applyTimestamp;
	/**
	 * The user ID is a long that stays 0 until set.
	 */
	private long applySystemUserID;
	/**
	 * A byte, so only values from -128 to 127 fit; no values are defined in this class.
	 */
	private byte origin;
	private Date unapplyDate;
	private Timestamp unapplyTimestamp;
	private long unapplySystemUserID;
	/**
	 * False until set; the unapply fields above are not cleared or filled when it changes.
	 */
	private boolean unapplied_YN;

	/**
	 * Passes -1 to the ID constructor.
	 */
	public CashApplication() {
		this(-1L);
	}

	public CashApplication(long id) {
		super(id);
	}

	public ARTransaction getDebitARTransaction() {
		return debitARTransaction;
	}

	public void setDebitARTransaction(ARTransaction debitARTransaction) {
		this.debitARTransaction = debitARTransaction;
	}

	public ARTransaction getCreditARTransaction() {
		return creditARTransaction;
	}

	public void setCreditARTransaction(ARTransaction creditARTransaction) {
		this.creditARTransaction = creditARTransaction;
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

	public byte getOrigin() {
		return origin;
	}

	public void setOrigin(byte origin) {
		this.origin = origin;
	}

	public Date getUnapplyDate() {
		return unapplyDate;
	}

	public void setUnapplyDate(Date unapplyDate) {
		this.unapplyDate = unapplyDate;
	}

	public Timestamp getUnapplyTimestamp() {
		return unapplyTimestamp;
	}

	public void setUnapplyTimestamp(Timestamp unapplyTimestamp) {
		this.unapplyTimestamp = unapplyTimestamp;
	}

	public long getUnapplySystemUserID() {
		return unapplySystemUserID;
	}

	public void setUnapplySystemUserID(long unapplySystemUserID) {
		this.unapplySystemUserID = unapplySystemUserID;
	}

	public boolean isUnapplied_YN() {
		return unapplied_YN;
	}

	public void setUnapplied_YN(boolean unapplied_YN) {
		this.unapplied_YN = unapplied_YN;
	}
}
