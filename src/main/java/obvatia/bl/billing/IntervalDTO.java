package obvatia.bl.billing;

import java.io.Serializable;
import java.util.Date;

/**
 * A period from a start date to a stop date (ExportToProteus keeps the contract period of the first exported invoice
 * in it, for the records that follow).
 */
public class IntervalDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both dates are null until they are set.
	 */
	private Date startDate;
	private Date stopDate;

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStopDate() {
		return stopDate;
	}

	public void setStopDate(Date stopDate) {
		this.stopDate = stopDate;
	}
}
