/*
 * Returns the description of the identified truck, which is null until set, while the error code
 * comes from TLAResponseDTO.
 */
package obvatia.dto.tla.response;

/**
 * The truck that was identified.
 */
public class TLATruckIdentificationResponseDTO extends TLAResponseDTO {
	private static final long serialVersionUID = 1L;

	private String truckDescription;

	public String getTruckDescription() {
		return truckDescription;
	}

	public void setTruckDescription(String truckDescription) {
		this.truckDescription = truckDescription;
	}
}
