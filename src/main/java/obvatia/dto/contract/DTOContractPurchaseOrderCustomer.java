package obvatia.dto.contract;

import java.io.Serializable;
import java.sql.Date;

/**
 * The contract purchase order customer data that a delegate or service hands on.
 */
public class DTOContractPurchaseOrderCustomer implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private Date startDate;
	private Date endDate;
	private char dbFlag;
	private boolean removedBeforeCreate;

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	/**
	 * Whether the customer line was removed before the purchase order was created.
	 */
	public boolean hasRemovedBeforeCreate() {
		return removedBeforeCreate;
	}

	public void setRemovedBeforeCreate(boolean removedBeforeCreate) {
		this.removedBeforeCreate = removedBeforeCreate;
	}
}
