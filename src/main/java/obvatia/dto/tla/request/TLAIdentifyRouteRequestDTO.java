package obvatia.dto.tla.request;

/**
 * The code (a container or packing note number) by which the route to load is identified.
 */
public class TLAIdentifyRouteRequestDTO extends TLARequestDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Either a container code or a packing note number, both given as one string.
	 */
	private String idCode;

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
}
