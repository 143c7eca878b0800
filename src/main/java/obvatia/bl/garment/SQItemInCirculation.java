package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The items of a product list line in circulation in a status quo week (year * 100 + week): those
 * rented per piece and those in circulation beyond their life time.
 */
public class SQItemInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The week must stay below 100 for the encoding to be unambiguous. Sorting these ints then
	 * sorts weeks in calendar order.
	 */
	private int yearWeek;
	/**
	 * The two quantities are kept apart, with no total stored.
	 */
	private long qtyRentedPerPiece;
	private long beyondLifeTimeCirc;

	public SQItemInCirculation() {
		super();
	}

	public int getYearWeek() {
		return yearWeek;
	}

	public void setYearWeek(int yearWeek) {
		this.yearWeek = yearWeek;
	}

	public long getQtyRentedPerPiece() {
		return qtyRentedPerPiece;
	}

	public void setQtyRentedPerPiece(long qtyRentedPerPiece) {
		this.qtyRentedPerPiece = qtyRentedPerPiece;
	}

	public long getBeyondLifeTimeCirc() {
		return beyondLifeTimeCirc;
	}

	public void setBeyondLifeTimeCirc(long beyondLifeTimeCirc) {
		this.beyondLifeTimeCirc = beyondLifeTimeCirc;
	}
}
