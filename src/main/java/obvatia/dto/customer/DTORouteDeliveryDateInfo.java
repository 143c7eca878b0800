package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The route delivery date info data that a delegate or service hands on: the route, route control, packing note and
 * delivery date of an item's last delivery scan.
 */
public class DTORouteDeliveryDateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long routeId;
	private long routeControlId;
	private long packingNoteId;
	/**
	 * Null until set, while the three IDs read 0. The getter returns the stored Date itself, which
	 * is mutable.
	 */
	private java.sql.Date deliveryDate;

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public long getRouteControlId() {
		return routeControlId;
	}

	public void setRouteControlId(long routeControlId) {
		this.routeControlId = routeControlId;
	}

	public long getPackingNoteId() {
		return packingNoteId;
	}

	public void setPackingNoteId(long packingNoteId) {
		this.packingNoteId = packingNoteId;
	}

	public java.sql.Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(java.sql.Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
}
