/*
 * Carries, for one stock definition and reservation per grade, the stock, reservation and order
 * figures together with the work order, its lines, supplier, stock room, product and size they
 * concern, so they can be passed around as one value. It has only a no-argument constructor and
 * plain accessors. Nothing here computes or checks the quantities, so any relation between on
 * stock, reserved and ordered is up to the code that fills it.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import java.util.ArrayList;

/**
 * A SrpgApparelCenter as the persistence delegates read and store it.
 */
public class SrpgApparelCenter extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockDefinitionPerItem stockDefinitionPerItem;
	private long qtyPhysicalOnStock;
	private long qtyReserved;
	private boolean existPurchaseOrderLine;
	private Supplier supplier;
	private StockRoom stockRoom;
	private StockReservationPerGrade stockReservationPerGrade;
	private WorkOrder workOrder;
	/**
	 * The setter keeps the list it is given, not a copy, so changes made through the caller's
	 * reference show here too. It stays null until set.
	 */
	private ArrayList<WorkOrderLine> workOrderLines;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Held apart from workOrderLines; nothing here recomputes it when that list changes.
	 */
	private long sumWolOrdered;
	private String buyerCode;
	private long qtyOrdererd;
	/**
	 * A text of work order numbers for logging, built by the caller. Nothing here keeps it in step
	 * with workOrder or workOrderLines.
	 */
	private String workOrderNumbersForLog;

	public SrpgApparelCenter() {
		super();
	}

	public StockDefinitionPerItem getStockDefinitionPerItem() {
		return stockDefinitionPerItem;
	}

	public void setStockDefinitionPerItem(StockDefinitionPerItem stockDefinitionPerItem) {
		this.stockDefinitionPerItem = stockDefinitionPerItem;
	}

	public long getQtyPhysicalOnStock() {
		return qtyPhysicalOnStock;
	}

	public void setQtyPhysicalOnStock(long qtyPhysicalOnStock) {
		this.qtyPhysicalOnStock = qtyPhysicalOnStock;
	}

	public long getQtyReserved() {
		return qtyReserved;
	}

	public void setQtyReserved(long qtyReserved) {
		this.qtyReserved = qtyReserved;
	}

	/**
	 * A boolean read through get rather than is; both forms are accepted as a bean property
	 * getter.
	 */
	public boolean getExistPurchaseOrderLine() {
		return existPurchaseOrderLine;
	}

	public void setExistPurchaseOrderLine(boolean existPurchaseOrderLine) {
		this.existPurchaseOrderLine = existPurchaseOrderLine;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public ArrayList<WorkOrderLine> getWorkOrderLines() {
		return workOrderLines;
	}

	public void setWorkOrderLines(ArrayList<WorkOrderLine> workOrderLines) {
		this.workOrderLines = workOrderLines;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public long getSumWolOrdered() {
		return sumWolOrdered;
	}

	public void setSumWolOrdered(long sumWolOrdered) {
		this.sumWolOrdered = sumWolOrdered;
	}

	public String getBuyerCode() {
		return buyerCode;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public long getQtyOrdererd() {
		return qtyOrdererd;
	}

	public void setQtyOrdererd(long qtyOrdererd) {
		this.qtyOrdererd = qtyOrdererd;
	}

	public String getWorkOrderNumbersForLog() {
		return workOrderNumbersForLog;
	}

	public void setWorkOrderNumbersForLog(String workOrderNumbersForLog) {
		this.workOrderNumbersForLog = workOrderNumbersForLog;
	}
}
