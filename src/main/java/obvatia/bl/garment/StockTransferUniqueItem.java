/*
 * Ties one unique item to a stock transfer header and line, with an accepted flag.
 * StockTransferHelper.updateTransferStock sets that flag on the table row to true for an
 * acceptance and false for a rejection. It does so only for unique stock, outside generation, and
 * when a primary ID is given.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.UniqueItem;

/**
 * A unique item shipped on a stock transfer line (STOCKTRANSFERUNIQUEITEM), accepted in the target stock room or not yet.
 */
public class StockTransferUniqueItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Header and line are set separately, and this class does not check that the line belongs to
	 * the header.
	 */
	private StockTransferHeader stockTransferHeader;
	private StockTransferLine stockTransferLine;
	private UniqueItem uniqueItem;
	private boolean accepted;

	public StockTransferUniqueItem() {
		super();
	}

	public StockTransferUniqueItem(long id) {
		super(id);
	}

	public StockTransferHeader getStockTransferHeader() {
		return stockTransferHeader;
	}

	public void setStockTransferHeader(StockTransferHeader stockTransferHeader) {
		this.stockTransferHeader = stockTransferHeader;
	}

	public StockTransferLine getStockTransferLine() {
		return stockTransferLine;
	}

	public void setStockTransferLine(StockTransferLine stockTransferLine) {
		this.stockTransferLine = stockTransferLine;
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}
}
