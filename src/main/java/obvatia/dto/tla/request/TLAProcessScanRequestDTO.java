/*
 * Sends one scan for a route control: the scanned code, and a flag telling whether that code
 * belongs to a container rather than being a packing note number.
 */
package obvatia.dto.tla.request;

/**
 * A scanned code to load: a container's, or a packing note number.
 */
public class TLAProcessScanRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;
	private String idCode;
	/**
	 * Defaults to false, so a sender that never sets it sends the non-container case.
	 */
	private boolean container;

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

	public boolean isContainer() {
		return container;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}
}
