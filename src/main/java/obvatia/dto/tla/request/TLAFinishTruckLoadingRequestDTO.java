/*
 * Names the route control whose truck loading ends, on top of the device info that every
 * TLARequestDTO carries.
 */
package obvatia.dto.tla.request;

/**
 * Ends the loading of the route's truck.
 */
public class TLAFinishTruckLoadingRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}
}
