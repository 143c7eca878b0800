/*
 * Holds the start and end dates of a temporary rent stop as a persistent record with an id. Each
 * setter stores its date as given, so this class does not check that the start comes before the
 * end.
 */
package obvatia.bl.customer.rentbm1cpwmax;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A plpc temp rent stop (PLPCTEMPRENTSTOP table).
 */
public class PLPCTempRentStop extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Either date may be null until it is set.
	 */
	private Date temporaryRentStopEndDate;
	private Date temporaryRentStopStartDate;

	public PLPCTempRentStop() {
		super();
	}

	public PLPCTempRentStop(long id) {
		super(id);
	}

	public Date getTemporaryRentStopEndDate() {
		return temporaryRentStopEndDate;
	}

	public void setTemporaryRentStopEndDate(Date temporaryRentStopEndDate) {
		this.temporaryRentStopEndDate = temporaryRentStopEndDate;
	}

	public Date getTemporaryRentStopStartDate() {
		return temporaryRentStopStartDate;
	}

	public void setTemporaryRentStopStartDate(Date temporaryRentStopStartDate) {
		this.temporaryRentStopStartDate = temporaryRentStopStartDate;
	}
}
