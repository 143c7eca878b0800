package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A SQItemInCirculation as the persistence delegates read and store it.
 */
public class SQItemInCirculation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long yearWeek;

	public SQItemInCirculation() {
		super();
	}

	public long getYearWeek() {
		return yearWeek;
	}
}
