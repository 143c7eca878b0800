package obvatia.dto.scan;

import java.io.Serializable;
import java.sql.Date;

/**
 * The scans and counts of a route on a date (and of a transaction type, in the details; -1 when
 * all): the number of scans and of items scanned.
 */
public class DTOScansAndCountsPerRouteDate implements Serializable {
	private static final long serialVersionUID = 1L;

	private long routeID;
	/**
	 * java.sql.Date carries the scan day only, matching an SQL DATE column.
	 */
	private Date scanDate;
	/**
	 * Stays 0 unless set; -1, not 0, is the value that stands for all transaction types.
	 */
	private long transactionTypeID;
	private long numberOfScans;
	private long numberOfItems;

	public void setRouteID(long routeID) {
		this.routeID = routeID;
	}

	public void setScanDate(Date scanDate) {
		this.scanDate = scanDate;
	}

	public void setTransactionTypeID(long transactionTypeID) {
		this.transactionTypeID = transactionTypeID;
	}

	public void setNumberOfScans(long numberOfScans) {
		this.numberOfScans = numberOfScans;
	}

	public void setNumberOfItems(long numberOfItems) {
		this.numberOfItems = numberOfItems;
	}
}
