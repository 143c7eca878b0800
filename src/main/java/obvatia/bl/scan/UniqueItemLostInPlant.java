/*
 * Records one loss of a unique item inside the plant, as a plain data bean that serves as an
 * IPOChild line. Each instance field has a getter and a setter that store and return the value as
 * given. The dbFlag field carries the flag that the IPOChild methods read and write.
 */
package obvatia.bl.scan;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.garment.Stay;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A unique item lost in the plant (a line of UNIQUEITEMLOSTINPLANT under the item): when and in
 * which stay and business unit it was lost, its loss status, and where and when it was found.
 */
public class UniqueItemLostInPlant extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * The bare ID of the item this line belongs to, 0 until set; the item object itself is not
	 * held.
	 */
	private long uniqueItemID;
	private Date lostDate;
	/**
	 * The business unit as a bare ID, 0 until set.
	 */
	private long buID;
	/**
	 * The lost and inscan dates are java.sql.Date values, while the moment of finding is a
	 * Timestamp.
	 */
	private Date inscanDate;
	private int lossStatus;
	/**
	 * The lost-at and found-at stays are separate references, so setting foundAtStay leaves
	 * lostAtStay as it was.
	 */
	private Stay lostAtStay;
	/**
	 * Held as a CustomerLink, not a full Customer object.
	 */
	private CustomerLink relatedCustomer;
	private DepartmentLink foundAtDepartment;
	private Stay foundAtStay;
	private Timestamp foundTimestamp;

	/**
	 * Starts as 'X' on every new instance, including those built with an ID, and changes only
	 * through setDbFlag.
	 */
	private char dbFlag = 'X';

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public UniqueItemLostInPlant() {
		super();
	}

	public UniqueItemLostInPlant(long id) {
		super(id);
	}

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public Date getLostDate() {
		return lostDate;
	}

	public void setLostDate(Date lostDate) {
		this.lostDate = lostDate;
	}

	public long getBuID() {
		return buID;
	}

	public void setBuID(long buID) {
		this.buID = buID;
	}

	public Date getInscanDate() {
		return inscanDate;
	}

	public void setInscanDate(Date inscanDate) {
		this.inscanDate = inscanDate;
	}

	public int getLossStatus() {
		return lossStatus;
	}

	public void setLossStatus(int lossStatus) {
		this.lossStatus = lossStatus;
	}

	public Stay getLostAtStay() {
		return lostAtStay;
	}

	public void setLostAtStay(Stay lostAtStay) {
		this.lostAtStay = lostAtStay;
	}

	public CustomerLink getRelatedCustomer() {
		return relatedCustomer;
	}

	public void setRelatedCustomer(CustomerLink relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	public DepartmentLink getFoundAtDepartment() {
		return foundAtDepartment;
	}

	public void setFoundAtDepartment(DepartmentLink foundAtDepartment) {
		this.foundAtDepartment = foundAtDepartment;
	}

	public Stay getFoundAtStay() {
		return foundAtStay;
	}

	public void setFoundAtStay(Stay foundAtStay) {
		this.foundAtStay = foundAtStay;
	}

	public Timestamp getFoundTimestamp() {
		return foundTimestamp;
	}

	public void setFoundTimestamp(Timestamp foundTimestamp) {
		this.foundTimestamp = foundTimestamp;
	}

}
