package obvatia.dto;

import java.io.Serializable;

/**
 * The date that a work order goes out to its wearer (yyyyMMdd), with the route (ID -1 when none)
 * and stop that deliver it.
 */
public class DTODeliveryDateWithRouteStop implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A yyyyMMdd number; 0 until set.
	 */
	private long lplannedOutDate;
	/**
	 * -1 means no route. The route and stop numbers stay 0 unless set, so 0 there is not a real
	 * number.
	 */
	private long plannedOutRouteID = -1;
	private int plannedOutRouteNumber;
	private int plannedOutStopNumber;

	public long getLplannedOutDate() {
		return lplannedOutDate;
	}

	public void setLplannedOutDate(long lplannedOutDate) {
		this.lplannedOutDate = lplannedOutDate;
	}

	public long getPlannedOutRouteID() {
		return plannedOutRouteID;
	}

	public void setPlannedOutRouteID(long plannedOutRouteID) {
		this.plannedOutRouteID = plannedOutRouteID;
	}

	public int getPlannedOutRouteNumber() {
		return plannedOutRouteNumber;
	}

	public void setPlannedOutRouteNumber(int plannedOutRouteNumber) {
		this.plannedOutRouteNumber = plannedOutRouteNumber;
	}

	public int getPlannedOutStopNumber() {
		return plannedOutStopNumber;
	}

	public void setPlannedOutStopNumber(int plannedOutStopNumber) {
		this.plannedOutStopNumber = plannedOutStopNumber;
	}
}
