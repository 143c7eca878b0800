package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A VCreatePickList as the persistence delegates read and store it.
 */
public class VCreatePickList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;
	private int stockType;
	private boolean enoughQty;
	private WorkOrderLine workOrderLine;
	private WorkOrder workOrder;
	private StockRoom stockRoom;
	private Product product;
	private SizeDefinition sizeDefinition;
	private QualityGrade qualityGrade;
	private boolean customerOwned;

	public VCreatePickList() {
		super();
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public int getStockType() {
		return stockType;
	}

	public boolean getEnoughQty() {
		return enoughQty;
	}

	public void setEnoughQty(boolean enoughQty) {
		this.enoughQty = enoughQty;
	}

	public WorkOrderLine getWorkOrderLine() {
		return workOrderLine;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}
}
