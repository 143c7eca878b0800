/*
 * Lists the container deliveries of a stop, beside the inherited error code of TLAResponseDTO.
 */
package obvatia.dto.tla.response;

import obvatia.dto.tla.TLAContainerDeliveryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The containers of a customer's stop.
 */
public class TLAStopDetailsResponseDTO extends TLAResponseDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so the getter returns null only if the setter was given null.
	 */
	private List<TLAContainerDeliveryDTO> containerDetailList = new ArrayList<>();

	public List<TLAContainerDeliveryDTO> getContainerDetailList() {
		return containerDetailList;
	}

	public void setContainerDetailList(List<TLAContainerDeliveryDTO> containerDetailList) {
		this.containerDetailList = containerDetailList;
	}
}
