package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * What a wearer is accountable for at a visit of a route (WEARERACCOUNTABILITYHIST): how many of
 * the wearer's garments came in since the route's previous visit and how many went out with it.
 */
public class WearerAccountabilityHist extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids rather than object references for the route control and the wearer; both stay 0 after
	 * the no-arg constructor until set.
	 */
	private long routeControlID;
	private long wearerID;
	/**
	 * Stored as given; nothing here keeps either count non-negative.
	 */
	private int qtyIn;
	private int qtyOut;

	public WearerAccountabilityHist() {
		super();
	}

	public WearerAccountabilityHist(long id) {
		super(id);
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public long getWearerID() {
		return wearerID;
	}

	public void setWearerID(long wearerID) {
		this.wearerID = wearerID;
	}

	public int getQtyIn() {
		return qtyIn;
	}

	public void setQtyIn(int qtyIn) {
		this.qtyIn = qtyIn;
	}

	public int getQtyOut() {
		return qtyOut;
	}

	public void setQtyOut(int qtyOut) {
		this.qtyOut = qtyOut;
	}
}
