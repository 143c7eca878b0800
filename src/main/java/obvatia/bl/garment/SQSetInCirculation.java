/*
 * Holds one row of set counts for a status quo, keyed by distribution point, product, size,
 * finishing method, year and week, with the changes per week and the quantity rented. It has no
 * status quo header reference of its own, so the year and week fields place it in time.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The sets of a product, size and finishing method that a distribution point of the customer had in
 * circulation in a week of the status quo, at their changes per week (the quantity rented).
 */
public class SQSetInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private obvatia.bl.customer.DistributionPoint distributionPoint;
	private obvatia.bl.product.Product product;
	private obvatia.bl.product.SizeDefinition sizeDefinition;
	private obvatia.bl.product.FinishingMethod finishingMethod;
	/**
	 * changesPerWeek and qtyRented are ints, narrower than the long counts of the mat rows, and
	 * both start at 0.
	 */
	private int changesPerWeek;
	/**
	 * year and week are kept as two fields, not as one combined number, and nothing checks that
	 * week lies within the weeks of the year.
	 */
	private int year;
	private int week;
	private int qtyRented;



	/**
	 * Only a no-argument constructor exists, so every key is null and every number 0 until set.
	 */
	public SQSetInCirculation() {
		super();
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

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getQtyRented() {
		return qtyRented;
	}

	public void setQtyRented(int qtyRented) {
		this.qtyRented = qtyRented;
	}
}
