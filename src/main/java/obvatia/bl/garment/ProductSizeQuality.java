/*
 * Holds three long numbers on top of what PersistentObject keeps: a stock reservation per grade
 * ID, a stock transaction ID and a transaction type ID. They are kept as plain numbers rather than
 * object references, and each accessor only reads or replaces one of them, with no check on the
 * values.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A ProductSizeQuality as the persistence delegates read and store it.
 */
public class ProductSizeQuality extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long stockReservationPerGrade_ID;
	private long stockTransactionId;
	private long transactionTypeId;

	public ProductSizeQuality() {
		super();
	}

	public long getStockReservationPerGrade_ID() {
		return stockReservationPerGrade_ID;
	}

	public void setStockReservationPerGrade_ID(long stockReservationPerGrade_ID) {
		this.stockReservationPerGrade_ID = stockReservationPerGrade_ID;
	}

	public long getStockTransactionId() {
		return stockTransactionId;
	}

	public void setStockTransactionId(long stockTransactionId) {
		this.stockTransactionId = stockTransactionId;
	}

	public long getTransactionTypeId() {
		return transactionTypeId;
	}

	public void setTransactionTypeId(long transactionTypeId) {
		this.transactionTypeId = transactionTypeId;
	}
}
