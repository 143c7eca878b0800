/*
 * One content entry of a mat carry unit: the mat's ID code, its UniqueItemLink, the Stop and
 * RouteControlBulkPackStop it belongs to, and the MatCarryUnit. The link runs only from content to
 * unit, so the unit object alone cannot list its contents.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControlBulkPackStop;
import obvatia.bl.billing.Stop;
import obvatia.bl.scan.UniqueItemLink;

/**
 * A mat carry unit contents (MATCARRYUNITCONTENTS table).
 */
public class MatCarryUnitContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String matIdCode;
	/**
	 * Held next to stop; both are set separately, and nothing here checks that they refer to the
	 * same delivery.
	 */
	private RouteControlBulkPackStop routeControlBulkPackStop;
	private Stop stop;
	private UniqueItemLink uniqueItemLink;
	private MatCarryUnit matCarryUnit;

	public MatCarryUnitContents() {
		super();
	}

	public MatCarryUnitContents(long id) {
		super(id);
	}

	public String getMatIdCode() {
		return matIdCode;
	}

	public void setMatIdCode(String matIdCode) {
		this.matIdCode = matIdCode;
	}

	public RouteControlBulkPackStop getRouteControlBulkPackStop() {
		return routeControlBulkPackStop;
	}

	public void setRouteControlBulkPackStop(RouteControlBulkPackStop routeControlBulkPackStop) {
		this.routeControlBulkPackStop = routeControlBulkPackStop;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public MatCarryUnit getMatCarryUnit() {
		return matCarryUnit;
	}

	public void setMatCarryUnit(MatCarryUnit matCarryUnit) {
		this.matCarryUnit = matCarryUnit;
	}
}
