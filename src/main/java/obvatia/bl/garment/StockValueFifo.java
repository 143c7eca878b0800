/*
 * Records one FIFO stock value entry that belongs to a stock reservation per grade. It holds how
 * many pieces came in and how many of them are still on stock, along with the value per piece, the
 * transaction date, type and origin, a remark and an optional purchase order number. The full
 * constructor sets every field at once. The other two leave the fields at Java defaults (zero,
 * false, null), and the id constructor hands its id to PersistentObject. Accessors store and
 * return values without checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import java.sql.Date;

/**
 * A StockValueFifo as the persistence delegates read and store it.
 */
public class StockValueFifo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both counts are plain longs set independently, and no relation between quantity and
	 * qtyActualStock is checked here; for example, quantity 10 with qtyActualStock 4 means 6 of
	 * the received pieces are no longer on stock.
	 */
	private long quantity;
	private long qtyActualStock;
	private StockReservationPerGrade stockReservationPerGrade;
	/**
	 * A java.sql.Date, the type JDBC maps to an SQL DATE column.
	 */
	private Date transactionDate;
	private int transactionType;
	private int origin;
	private double pieceValue;
	private String remark;
	/**
	 * Boxed Long so that an entry with no purchase order can hold null; the getter returns that
	 * null, and unboxing it to a long without a check throws NullPointerException.
	 */
	private Long purchaseOrderNumber;

	public StockValueFifo() {
		super();
	}

	/**
	 * Sets only the id through PersistentObject, and every other field keeps its Java default.
	 */
	public StockValueFifo(long id) {
		super(id);
	}

	/**
	 * A new FIFO stock value of the stock reservation: the received quantity, of which qtyActualStock is still
	 * on stock, at pieceValue; purchaseOrderNumber is null when it comes from no purchase order.
	 */
	public StockValueFifo(StockReservationPerGrade stockReservationPerGrade, int transactionType, int origin,
			double pieceValue, long quantity, long qtyActualStock, Long purchaseOrderNumber, Date transactionDate,
			String remark) {
		super();
		this.stockReservationPerGrade = stockReservationPerGrade;
		this.transactionType = transactionType;
		this.origin = origin;
		this.pieceValue = pieceValue;
		this.quantity = quantity;
		this.qtyActualStock = qtyActualStock;
		this.purchaseOrderNumber = purchaseOrderNumber;
		this.transactionDate = transactionDate;
		this.remark = remark;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public long getQtyActualStock() {
		return qtyActualStock;
	}

	public void setQtyActualStock(long qtyActualStock) {
		this.qtyActualStock = qtyActualStock;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public double getPieceValue() {
		return pieceValue;
	}

	public void setPieceValue(double pieceValue) {
		this.pieceValue = pieceValue;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(Long purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}
}
