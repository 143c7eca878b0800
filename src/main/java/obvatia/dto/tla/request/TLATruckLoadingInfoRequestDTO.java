package obvatia.dto.tla.request;

/**
 * Asks for the state of the loading of the route's truck.
 */
public class TLATruckLoadingInfoRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Names the route control whose loading state is asked for. It is 0 until set.
	 */
	private long routeControlID;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}
}
