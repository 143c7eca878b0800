package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * A line of a delivery load (a wearer inventory line to deliver), with its position in the
 * sorting (0 when it is not sorted).
 */
public class DeliveryLoadDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Positions above 0 give the sorted order; the field reads 0 until set, so a new line counts
	 * as not sorted.
	 */
	private int sortPosition;

	public DeliveryLoadDetail() {
		super();
	}

	public DeliveryLoadDetail(long id) {
		super(id);
	}

	public int getSortPosition() {
		return sortPosition;
	}

	public void setSortPosition(int sortPosition) {
		this.sortPosition = sortPosition;
	}

}
