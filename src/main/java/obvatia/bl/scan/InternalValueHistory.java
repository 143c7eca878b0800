/*
 * Holds one week's internal value of an item as a persistent row: a reference to the item, the
 * year and week, the residual percentage and the wash count, each set and read on its own.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * The internal value of a unique or non-unique item in a week (a row of INTERNALVALUEHISTORY): its
 * residual value percentage and number of washes then.
 */
public class InternalValueHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Either this or nonUniqueItem names the item; the class does not check which one is filled.
	 */
	private UniqueItem uniqueItem;
	private NonUniqueItem nonUniqueItem;
	/**
	 * Year and week together pick the week; no range is checked, so the week numbering is whatever
	 * the caller sets.
	 */
	private int year;
	private int week;
	private double percentage;
	private int numberOfWashes;

	public InternalValueHistory() {
		super();
	}

	public InternalValueHistory(long id) {
		super(id);
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public NonUniqueItem getNonUniqueItem() {
		return nonUniqueItem;
	}

	public void setNonUniqueItem(NonUniqueItem nonUniqueItem) {
		this.nonUniqueItem = nonUniqueItem;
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

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public int getNumberOfWashes() {
		return numberOfWashes;
	}

	public void setNumberOfWashes(int numberOfWashes) {
		this.numberOfWashes = numberOfWashes;
	}

}
