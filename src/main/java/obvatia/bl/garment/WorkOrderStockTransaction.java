package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The link of a stock transaction to the work order line that it books stock for, with the
 * quantity of the transaction that counts for the line (WORKORDERSTOCKTRANSACTION).
 */
public class WorkOrderStockTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockTransaction stockTransaction;
	private WorkOrderLine workOrderLine;
	private long quantity;

	public WorkOrderStockTransaction() {
		super();
	}

	/**
	 * The transaction and the line are fixed here and neither has a setter. With the no-argument
	 * constructor both stay null.
	 */
	public WorkOrderStockTransaction(StockTransaction stockTransaction, WorkOrderLine workOrderLine) {
		this.stockTransaction = stockTransaction;
		this.workOrderLine = workOrderLine;
	}

	public StockTransaction getStockTransaction() {
		return stockTransaction;
	}

	public WorkOrderLine getWorkOrderLine() {
		return workOrderLine;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}
}
