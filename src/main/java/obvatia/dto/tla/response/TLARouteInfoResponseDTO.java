/*
 * Returns the route to load together with an integer that identifies its truck, on top of the
 * error code inherited from TLAResponseDTO.
 */
package obvatia.dto.tla.response;

import obvatia.dto.tla.TLARouteInfoDTO;

/**
 * The route to load and how its truck is identified.
 */
public class TLARouteInfoResponseDTO extends TLAResponseDTO {
	private static final long serialVersionUID = 1L;

	private TLARouteInfoDTO routeInfoDTO;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int truckIdentification;

	public TLARouteInfoDTO getRouteInfoDTO() {
		return routeInfoDTO;
	}

	public void setRouteInfoDTO(TLARouteInfoDTO routeInfoDTO) {
		this.routeInfoDTO = routeInfoDTO;
	}

	public int getTruckIdentification() {
		return truckIdentification;
	}

	public void setTruckIdentification(int truckIdentification) {
		this.truckIdentification = truckIdentification;
	}
}
