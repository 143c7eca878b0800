/*
 * Holds one status quo row for a cost center, product, size and finishing method with five long
 * quantities: rented per piece, plus and minus adjustments, rent stop, and plus adjustment on rent
 * stop. All parts are plain fields set through setters without checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A SQMaxItemInCirculation as the persistence delegates read and store it.
 */
public class SQMaxItemInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StatusQuoHeader statusQuoHeader;
	private CostCenter costCenter;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private long qtyRentedPerPiece;
	/**
	 * qtyPlusAdjust and qtyMinAdjust are kept apart rather than netted into one value. Nothing
	 * here combines them with qtyRentedPerPiece, so any total is worked out by the caller.
	 */
	private long qtyPlusAdjust;
	private long qtyMinAdjust;
	private long qtyRentStop;
	/**
	 * qtyPlusAdjustRentStop is separate from qtyPlusAdjust; both start at 0 and change only
	 * through their own setters.
	 */
	private long qtyPlusAdjustRentStop;

	public SQMaxItemInCirculation() {
		super();
	}

	/**
	 * The id constructor hands the id to PersistentObject and leaves the keys null and the
	 * quantities 0, so a row built this way is filled by setters.
	 */
	public SQMaxItemInCirculation(long id) {
		super(id);
	}

	public StatusQuoHeader getStatusQuoHeader() {
		return statusQuoHeader;
	}

	public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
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

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public long getQtyRentedPerPiece() {
		return qtyRentedPerPiece;
	}

	public void setQtyRentedPerPiece(long qtyRentedPerPiece) {
		this.qtyRentedPerPiece = qtyRentedPerPiece;
	}

	public long getQtyPlusAdjust() {
		return qtyPlusAdjust;
	}

	public void setQtyPlusAdjust(long qtyPlusAdjust) {
		this.qtyPlusAdjust = qtyPlusAdjust;
	}

	public long getQtyMinAdjust() {
		return qtyMinAdjust;
	}

	public void setQtyMinAdjust(long qtyMinAdjust) {
		this.qtyMinAdjust = qtyMinAdjust;
	}

	public long getQtyRentStop() {
		return qtyRentStop;
	}

	public void setQtyRentStop(long qtyRentStop) {
		this.qtyRentStop = qtyRentStop;
	}

	public long getQtyPlusAdjustRentStop() {
		return qtyPlusAdjustRentStop;
	}

	public void setQtyPlusAdjustRentStop(long qtyPlusAdjustRentStop) {
		this.qtyPlusAdjustRentStop = qtyPlusAdjustRentStop;
	}
}
