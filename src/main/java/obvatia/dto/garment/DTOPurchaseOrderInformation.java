package obvatia.dto.garment;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A DTOPurchaseOrderInformation as the persistence delegates read and store it.
 */
public class DTOPurchaseOrderInformation implements Serializable {
	/**
	 * The quantity is an int while the IDs and the purchase order number are long.
	 */
	private static final long serialVersionUID = 1L;

	// the receive in stock history row
	private long receiveInStockHistoryID;
	// when the items were received
	private Timestamp receiveDate;
	// the number of the purchase order they were received on
	private long poNumber;
	// the lot of the product
	private String lotNumber;
	// the supplier's delivery note
	private String supplierDelNoteNumber;
	// the quantity received
	private int quantity;

	public long getReceiveInStockHistoryID() {
		return receiveInStockHistoryID;
	}

	public void setReceiveInStockHistoryID(long receiveInStockHistoryID) {
		this.receiveInStockHistoryID = receiveInStockHistoryID;
	}

	/**
	 * Returns the stored Timestamp itself. Timestamp is mutable, so changing the returned object
	 * changes this record.
	 */
	public Timestamp getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Timestamp receiveDate) {
		this.receiveDate = receiveDate;
	}

	public long getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(long poNumber) {
		this.poNumber = poNumber;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getSupplierDelNoteNumber() {
		return supplierDelNoteNumber;
	}

	public void setSupplierDelNoteNumber(String supplierDelNoteNumber) {
		this.supplierDelNoteNumber = supplierDelNoteNumber;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Stored as given, with no check on sign or size.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
