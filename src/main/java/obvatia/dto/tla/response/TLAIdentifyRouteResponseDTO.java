/*
 * Returns the route control ID found for a scanned code, alongside whatever TLAResponseDTO
 * carries. The ID reads 0 until set.
 */
package obvatia.dto.tla.response;

/**
 * The route that the scanned code identifies.
 */
public class TLAIdentifyRouteResponseDTO extends TLAResponseDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}
}
