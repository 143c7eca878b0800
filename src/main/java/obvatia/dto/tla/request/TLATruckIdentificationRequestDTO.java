package obvatia.dto.tla.request;

/**
 * The truck that loads the route, as it is identified (one of the identification types of TruckLoadAssistantMobileWS).
 */
public class TLATruckIdentificationRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	private long routeControlID;
	private String idCode;
	/**
	 * Says how to read idCode. It is 0 until set, and its values are the identification types of
	 * TruckLoadAssistantMobileWS.
	 */
	private int identificationType;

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

	public int getIdentificationType() {
		return identificationType;
	}

	public void setIdentificationType(int identificationType) {
		this.identificationType = identificationType;
	}
}
