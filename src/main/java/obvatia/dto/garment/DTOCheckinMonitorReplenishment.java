package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCheckinMonitorReplenishment as the persistence delegates read and store it.
 */
public class DTOCheckinMonitorReplenishment implements Serializable {
	/**
	 * One receipt of the receive in stock history. Its product, size, area, row and location come
	 * only as codes, not IDs, so this class holds nothing to look them up by.
	 */
	private static final long serialVersionUID = 1L;

	// the receive in stock history row
	private long receiveInStockHistoryID;
	// the product
	private String productCode;
	// the size
	private String sizeCode;
	// the row of the stock room location
	private String rowCode;
	// the location
	private String locationCode;
	// the area
	private String areaCode;
	// the quantity not checked out yet
	private int quantityAvailable;

	public long getReceiveInStockHistoryID() {
		return receiveInStockHistoryID;
	}

	public void setReceiveInStockHistoryID(long receiveInStockHistoryID) {
		this.receiveInStockHistoryID = receiveInStockHistoryID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getRowCode() {
		return rowCode;
	}

	public void setRowCode(String rowCode) {
		this.rowCode = rowCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * The part of the receipt not checked out yet, matching the comment's meaning in
	 * DTOCheckinMonitorCorrections.
	 */
	public int getQuantityAvailable() {
		return quantityAvailable;
	}

	public void setQuantityAvailable(int quantityAvailable) {
		this.quantityAvailable = quantityAvailable;
	}
}
