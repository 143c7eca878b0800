package obvatia.dto.billing;

import java.io.Serializable;

/**
 * The route of a customer in the anniversary price update grouped by route (AnniversaryPriceUpdateProcess): its
 * number (-999 for none), the number as printed and the description, and the route of the customer logged before,
 * in the automatic update log, the signal list and either.
 */
public class DTOPriceUpdate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * -999 marks a customer with no route, so test for -999 rather than 0 when checking for none;
	 * unset, the field reads 0.
	 */
	private long routeNumber;
	/**
	 * Set separately from routeNumber; the two are not kept in step here.
	 */
	private String routeNumberString;
	private String routeDescription;
	private long routeNumberOld;
	private long routeNumberOldAutomaticUpdate;
	private long routeNumberOldSignalOnly;

	public long getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(long routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getRouteNumberString() {
		return routeNumberString;
	}

	public void setRouteNumberString(String routeNumberString) {
		this.routeNumberString = routeNumberString;
	}

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	public void setRouteNumberOld(long routeNumberOld) {
		this.routeNumberOld = routeNumberOld;
	}

	public long getRouteNumberOldAutomaticUpdate() {
		return routeNumberOldAutomaticUpdate;
	}

	public void setRouteNumberOldAutomaticUpdate(long routeNumberOldAutomaticUpdate) {
		this.routeNumberOldAutomaticUpdate = routeNumberOldAutomaticUpdate;
	}

	public long getRouteNumberOldSignalOnly() {
		return routeNumberOldSignalOnly;
	}

	public void setRouteNumberOldSignalOnly(long routeNumberOldSignalOnly) {
		this.routeNumberOldSignalOnly = routeNumberOldSignalOnly;
	}
}
