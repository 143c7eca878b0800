/*
 * Carries only the route control ID, beside the inherited device info, to ask for the load
 * information of that route.
 */
package obvatia.dto.tla.request;

/**
 * Asks for the route to load.
 */
public class TLARouteInfoRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}
}
