/*
 * Plain serializable holder for one pack in deposit. It is filled through setters and read through
 * getters with no checks or derived values.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Date;

/**
 * An OR pack in deposit: its unique item (ID, primary ID, status), deposit location and stock expiration date.
 */
public class DTODepositORPackContents implements Serializable {
	/**
	 * Fixed at 1 so that earlier serialized instances still deserialize against this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The numeric id and the String primaryID are kept apart, with no link enforced between them,
	 * so each needs its own setter call.
	 */
	private long id;
	private String primaryID;
	/**
	 * A raw long status ID whose values this class does not check or interpret.
	 */
	private long statusID;
	private String depositStockLocation;
	/**
	 * Stored by reference and may be null. It is a mutable java.sql.Date, so changes made to the
	 * returned object show up here.
	 */
	private Date stockExpirationDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public long getStatusID() {
		return statusID;
	}

	public void setStatusID(long statusID) {
		this.statusID = statusID;
	}

	public String getDepositStockLocation() {
		return depositStockLocation;
	}

	public void setDepositStockLocation(String depositStockLocation) {
		this.depositStockLocation = depositStockLocation;
	}

	public Date getStockExpirationDate() {
		return stockExpirationDate;
	}

	public void setStockExpirationDate(Date stockExpirationDate) {
		this.stockExpirationDate = stockExpirationDate;
	}
}
