/*
 * Pairs a route control with a scanned ID code, plus the inherited device info, so containers on
 * that route can be merged.
 */
package obvatia.dto.tla.request;

/**
 * The containers (a container's code) to load together.
 */
public class TLAMergeContainersRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;
	/**
	 * Raw scanned text that is neither parsed nor trimmed here.
	 */
	private String idCode;

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
}
