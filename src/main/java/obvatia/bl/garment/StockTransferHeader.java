/*
 * Heads a stock transfer, tying it to the work order that delivers the stock, the business unit
 * and stock room it leaves from, and an internal purchase order header.
 * StockTransferHelper.updateTransferStock finds transfer lines by this header's ID, and those
 * lines hold the quantities, not the header.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A StockTransferHeader as the persistence delegates read and store it.
 */
public class StockTransferHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private WorkOrder stockDeliveryWorkOrder;
	private BusinessUnit sourceBusinessUnit;
	private StockRoom sourceStockroom;
	private PurchaseOrderHeader internalPurchaseOrderHeader;

	public StockTransferHeader() {
		super();
	}

	/**
	 * Only the ID is set, so the four references stay null until their setters run.
	 */
	public StockTransferHeader(long id) {
		super(id);
	}

	public WorkOrder getStockDeliveryWorkOrder() {
		return stockDeliveryWorkOrder;
	}

	public void setStockDeliveryWorkOrder(WorkOrder stockDeliveryWorkOrder) {
		this.stockDeliveryWorkOrder = stockDeliveryWorkOrder;
	}

	public BusinessUnit getSourceBusinessUnit() {
		return sourceBusinessUnit;
	}

	public void setSourceBusinessUnit(BusinessUnit sourceBusinessUnit) {
		this.sourceBusinessUnit = sourceBusinessUnit;
	}

	public StockRoom getSourceStockroom() {
		return sourceStockroom;
	}

	public void setSourceStockroom(StockRoom sourceStockroom) {
		this.sourceStockroom = sourceStockroom;
	}

	public PurchaseOrderHeader getInternalPurchaseOrderHeader() {
		return internalPurchaseOrderHeader;
	}

	public void setInternalPurchaseOrderHeader(PurchaseOrderHeader internalPurchaseOrderHeader) {
		this.internalPurchaseOrderHeader = internalPurchaseOrderHeader;
	}
}
