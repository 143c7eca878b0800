/*
 * Carries one row of quantities keyed by cost center, product, size definition and finishing
 * method, together with the DTOStatusQuoHeader it belongs to. The id is fixed at construction.
 * Every other field starts at 0 or null and is filled one setter at a time, so a half-filled
 * instance reads as zeros. No setter checks or derives anything, so each quantity is exactly what
 * the caller stored.
 */
package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOSQMaxItemInCirculation as the persistence delegates read and store it.
 */
public class DTOSQMaxItemInCirculation implements Serializable {
	/**
	 * Kept at 1L, so adding a field still lets older serialized forms be read back; the new field
	 * then reads as 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	private final long id;
	private long costCenterId;
	private long productId;
	private long sizeDefinitionId;
	private long finishingMethodId;
	private long qtyRentedPerPiece;
	private long qtyPlusAdjust;
	/**
	 * Held by reference: setStatusQuoHeader stores the caller's object itself, so rows given the
	 * same header share one instance.
	 */
	private DTOStatusQuoHeader statusQuoHeader;
	private long qtyMinAdjust;
	private long qtyRentStop;
	private long qtyPlusAdjustRentStop;

	public DTOSQMaxItemInCirculation(long id) {
		this.id = id;
	}

	public long getCostCenterId() {
		return costCenterId;
	}

	public void setCostCenterId(long costCenterId) {
		this.costCenterId = costCenterId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getSizeDefinitionId() {
		return sizeDefinitionId;
	}

	public void setSizeDefinitionId(long sizeDefinitionId) {
		this.sizeDefinitionId = sizeDefinitionId;
	}

	public long getFinishingMethodId() {
		return finishingMethodId;
	}

	public void setFinishingMethodId(long finishingMethodId) {
		this.finishingMethodId = finishingMethodId;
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

	public DTOStatusQuoHeader getStatusQuoHeader() {
		return statusQuoHeader;
	}

	public void setStatusQuoHeader(DTOStatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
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
