/*
 * Describes a scanned code: the code itself, whether it is a container, and the description and
 * number of its route, beside the inherited error code.
 */
package obvatia.dto.tla.response;

/**
 * What a scanned code is: a container or a packing note, of which route.
 */
public class TLAScanIDResponseDTO extends TLAResponseDTO {
	private static final long serialVersionUID = 1L;

	private String idCode;
	/**
	 * False by default, so a response whose flag is never set reads as not a container.
	 */
	private boolean container;
	private String routeDescription;
	private String routeNumber;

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

	public String getRouteDescription() {
		return routeDescription;
	}

	public void setRouteDescription(String routeDescription) {
		this.routeDescription = routeDescription;
	}

	public String getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(String routeNumber) {
		this.routeNumber = routeNumber;
	}
}
