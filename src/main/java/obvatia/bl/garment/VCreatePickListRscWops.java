package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A VCreatePickListRscWops as the persistence delegates read and store it.
 */
public class VCreatePickListRscWops extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;
	private int stockType;
	private QualityGrade qualityGrade;
	private Product product;
	private SizeDefinition sizeDefinition;
	private WorkOrder workOrder;

	public VCreatePickListRscWops() {
		super();
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public int getStockType() {
		return stockType;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}
}
