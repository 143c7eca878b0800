/*
 * Holds one price of a contract: the amount as a double, its price type and category, a start
 * date, the creating user and time, a ratification user, time and start date, and a reason code.
 * It implements IPOChild through its own dbFlag, and IPOPrice, so it can be passed wherever an
 * IPOPrice is expected.
 */
package obvatia.bl.contract;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.garment.ReasonCode;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A contract price (CONTRACTPRICE table).
 */
public class ContractPrice extends PersistentObject implements IPOChild, IPOPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 'X' for each instance and is read and written only through the IPOChild overrides
	 * at the end of the class.
	 */
	private char dbFlag = 'X';
	private int category;
	private Contract contract;
	private Timestamp creationTimestamp;
	/**
	 * Users are stored as plain IDs, not SysUserProfile objects, and stay 0 when none was set.
	 */
	private long creationUserID;
	private double price;
	private int priceType;
	/**
	 * The ratification start date is a separate field from startDate, and nothing in this class
	 * links one to the other.
	 */
	private Date ratificationStartDate;
	private Timestamp ratificationTimestamp;
	private long ratificationUserID;
	private ReasonCode reasonCode;
	private Date startDate;

	public ContractPrice() {
		super();
	}

	public ContractPrice(long id) {
		super(id);
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public long getCreationUserID() {
		return creationUserID;
	}

	public void setCreationUserID(long creationUserID) {
		this.creationUserID = creationUserID;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public Date getRatificationStartDate() {
		return ratificationStartDate;
	}

	public void setRatificationStartDate(Date ratificationStartDate) {
		this.ratificationStartDate = ratificationStartDate;
	}

	public Timestamp getRatificationTimestamp() {
		return ratificationTimestamp;
	}

	public void setRatificationTimestamp(Timestamp ratificationTimestamp) {
		this.ratificationTimestamp = ratificationTimestamp;
	}

	public long getRatificationUserID() {
		return ratificationUserID;
	}

	public void setRatificationUserID(long ratificationUserID) {
		this.ratificationUserID = ratificationUserID;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
