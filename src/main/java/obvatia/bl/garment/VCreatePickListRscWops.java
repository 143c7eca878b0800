/*
 * Groups a quantity for one work order by stock reservation per grade, stock type, quality grade,
 * product and size, with the work order lines that add it up. Besides its object references it
 * keeps two stock rooms as raw long ids and an int delFromActive. All of these are set directly,
 * with no lookups. The line list is created empty and is filled through its getter.
 */
package obvatia.bl.garment;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A VCreatePickListRscWops as the persistence delegates read and store it.
 */
public class VCreatePickListRscWops extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;
	/**
	 * An int code for the stock type, with no values defined here.
	 */
	private int stockType;
	private QualityGrade qualityGrade;
	private Product product;
	private SizeDefinition sizeDefinition;
	private WorkOrder workOrder;
	/**
	 * The summed quantity; it is not recomputed when entries are added to workOrderLineIDs.
	 */
	private int quantity;
	/**
	 * An int that this class neither interprets nor range-checks, and it is zero until set.
	 */
	private int delFromActive;
	/**
	 * Plain ids rather than StockRoom objects, both zero until set, and nothing here resolves them
	 * or compares the two.
	 */
	private long stockroom_id;
	private long truckstockroom_id;
	/**
	 * Created empty with each object and without a setter, so the list that the getter returns is
	 * the one to fill.
	 */
	private ArrayList<QuantityDTO> workOrderLineIDs = new ArrayList<QuantityDTO>();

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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getDelFromActive() {
		return delFromActive;
	}

	public void setDelFromActive(int delFromActive) {
		this.delFromActive = delFromActive;
	}

	public long getStockroom_id() {
		return stockroom_id;
	}

	public void setStockroom_id(long stockroom_id) {
		this.stockroom_id = stockroom_id;
	}

	public long getTruckstockroom_id() {
		return truckstockroom_id;
	}

	public void setTruckstockroom_id(long truckstockroom_id) {
		this.truckstockroom_id = truckstockroom_id;
	}

	public ArrayList<QuantityDTO> getWorkOrderLineIDs() {
		return workOrderLineIDs;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public void setStockType(int stockType) {
		this.stockType = stockType;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}
}
