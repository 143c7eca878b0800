/*
 * Holds the truck loading state returned after a scan is processed, beside the error code
 * inherited from TLAResponseDTO.
 */
package obvatia.dto.tla.response;

import obvatia.dto.tla.TLATruckLoadingInfoDTO;

/**
 * The state of the loading after a scan.
 */
public class TLAProcessScanResponseDTO extends TLAResponseDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until the setter is called.
	 */
	private TLATruckLoadingInfoDTO truckLoadingInfoDTO;

	public TLATruckLoadingInfoDTO getTruckLoadingInfoDTO() {
		return truckLoadingInfoDTO;
	}

	public void setTruckLoadingInfoDTO(TLATruckLoadingInfoDTO truckLoadingInfoDTO) {
		this.truckLoadingInfoDTO = truckLoadingInfoDTO;
	}
}
