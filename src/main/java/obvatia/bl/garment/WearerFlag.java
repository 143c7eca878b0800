package obvatia.bl.garment;

import java.sql.Date;

/**
 * A WearerFlag as the persistence delegates read and store it.
 */
public class WearerFlag extends Flag {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned as the stored instance; java.sql.Date is mutable, so edits reach this flag.
	 */
	private Date startDate;

	public WearerFlag() {
		super();
	}

	public Date getStartDate() {
		return startDate;
	}
}
