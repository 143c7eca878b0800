package obvatia.dto.scan;

import java.io.Serializable;
import java.sql.Date;

/**
 * A unique item still to be processed in the route returns (IPDUniqueItem.getUniqueItemsDTOForStatusUpdate): the item, its
 * primary ID, business unit, product and status, and its last in scan and out scan dates.
 */
public class DTOUniqueItemToBeProcessedRouteReturns implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uniqueItemID;
	/**
	 * Text ID kept beside the numeric uniqueItemID; neither is derived from the other here.
	 */
	private String primaryID;
	private long businessUnitID;
	private long productID;
	/**
	 * A snapshot taken when the DTO was filled; nothing here refreshes it.
	 */
	private long statusID;
	/**
	 * Both dates are day values and may stay null until set; check them before comparing.
	 */
	private Date lastInScanDate;
	private Date lastOutScanDate;

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getStatusID() {
		return statusID;
	}

	public void setStatusID(long statusID) {
		this.statusID = statusID;
	}

	public Date getLastInScanDate() {
		return lastInScanDate;
	}

	public void setLastInScanDate(Date lastInScanDate) {
		this.lastInScanDate = lastInScanDate;
	}

	public Date getLastOutScanDate() {
		return lastOutScanDate;
	}

	public void setLastOutScanDate(Date lastOutScanDate) {
		this.lastOutScanDate = lastOutScanDate;
	}
}
