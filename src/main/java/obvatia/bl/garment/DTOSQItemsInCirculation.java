package obvatia.bl.garment;

import java.io.Serializable;

/**
 * The items of a product, size and finishing method that a cost center of the customer had in
 * circulation in a week of the status quo (the quantity rented).
 */
public class DTOSQItemsInCirculation implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The four IDs together with year and week identify one row, and qtyRented is the count for
	 * that key.
	 */
	private long costCenterID;
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * Year and week are stored as given; no range check keeps the week within the weeks of the
	 * year.
	 */
	private int year;
	private int week;
	private int qtyRented;





	public long getCostCenterID() {
		return costCenterID;
	}

	public void setCostCenterID(long costCenterID) {
		this.costCenterID = costCenterID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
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
