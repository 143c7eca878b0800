/*
 * Holds one row of mat counts for a status quo: the quantities rented, in rent stop and held as
 * samples, keyed by status quo header, distribution point, product, size and finishing method.
 * Callers set each part through its setter, and nothing here checks the keys or the counts.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The mats of a product, size and finishing method that a distribution point of the customer had in
 * a week of the status quo: rented, in rent stop, and samples.
 */
public class SQMatInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The three counts are longs that start at 0 and are stored as given; nothing adds them up or
	 * keeps them from going negative.
	 */
	private long qtyRented;
	private long qtyRentStop;
	private long qtySample;
	/**
	 * statusQuoHeader links this row to its status quo. The reference is stored as passed, so one
	 * header object can be shared by many rows.
	 */
	private StatusQuoHeader statusQuoHeader;
	private obvatia.bl.customer.DistributionPoint distributionPoint;
	private obvatia.bl.product.Product product;
	private obvatia.bl.product.SizeDefinition sizeDefinition;
	private obvatia.bl.product.FinishingMethod finishingMethod;

	/**
	 * Only a no-argument constructor exists, so each key is null until its setter runs.
	 */
	public SQMatInCirculation() {
		super();
	}

	public long getQtyRented() {
		return qtyRented;
	}

	public void setQtyRented(long qtyRented) {
		this.qtyRented = qtyRented;
	}

	public long getQtyRentStop() {
		return qtyRentStop;
	}

	public void setQtyRentStop(long qtyRentStop) {
		this.qtyRentStop = qtyRentStop;
	}

	public long getQtySample() {
		return qtySample;
	}

	public void setQtySample(long qtySample) {
		this.qtySample = qtySample;
	}

	public StatusQuoHeader getStatusQuoHeader() {
		return statusQuoHeader;
	}

	public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
	}

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	public obvatia.bl.product.SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(obvatia.bl.product.SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}
}
