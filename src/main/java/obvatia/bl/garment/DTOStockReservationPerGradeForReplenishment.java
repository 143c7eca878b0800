/*
 * Carries one stock reservation per grade with its stock definition per item, product, size
 * definition, customer ownership and customer, a minimum new quantity, and the quantities on
 * stock, reserved and in back-order replenishment. There is only the default constructor and no
 * final id, so an instance is built empty and filled by setters.
 */
package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOStockReservationPerGradeForReplenishment as the persistence delegates read and store it.
 */
public class DTOStockReservationPerGradeForReplenishment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The reservation is identified through this plain field rather than a constructor argument.
	 * It reads 0 until set, which looks the same as a stored 0.
	 */
	private long stockReservationPerGradeID;
	private long stockDefinitionPerItemID;
	private long minQtyNew;
	private long productID;
	private long sizeDefinitionID;
	private boolean customerOwned;
	private long customerID;
	/**
	 * The three quantities are stored separately and nothing here combines them. With 20 on stock
	 * and 12 reserved, both stay as given, and any difference such as 20 minus 12 is left to
	 * callers.
	 */
	private long qtyOnStock;
	private long qtyReserved;
	private long qtyBackOrderReplenishment;

	public long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	public void setStockReservationPerGradeID(long stockReservationPerGradeID) {
		this.stockReservationPerGradeID = stockReservationPerGradeID;
	}

	public long getStockDefinitionPerItemID() {
		return stockDefinitionPerItemID;
	}

	public void setStockDefinitionPerItemID(long stockDefinitionPerItemID) {
		this.stockDefinitionPerItemID = stockDefinitionPerItemID;
	}

	public long getMinQtyNew() {
		return minQtyNew;
	}

	public void setMinQtyNew(long minQtyNew) {
		this.minQtyNew = minQtyNew;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public boolean getCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getQtyOnStock() {
		return qtyOnStock;
	}

	public void setQtyOnStock(long qtyOnStock) {
		this.qtyOnStock = qtyOnStock;
	}

	public long getQtyReserved() {
		return qtyReserved;
	}

	public void setQtyReserved(long qtyReserved) {
		this.qtyReserved = qtyReserved;
	}

	public long getQtyBackOrderReplenishment() {
		return qtyBackOrderReplenishment;
	}

	public void setQtyBackOrderReplenishment(long qtyBackOrderReplenishment) {
		this.qtyBackOrderReplenishment = qtyBackOrderReplenishment;
	}
}
