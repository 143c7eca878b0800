package obvatia.dto.tla.request;

import obvatia.dto.DTOMobileDeviceInfo;

import java.io.Serializable;

/**
 * A request of the truck load assistant: the device that sends it.
 */
public class TLARequestDTO implements Serializable {
	/**
	 * Base of every TLA request. Each subclass keeps its own serialVersionUID, so changing this
	 * one does not change theirs.
	 */
	private static final long serialVersionUID = 1L;

	private DTOMobileDeviceInfo restMobileDeviceInfoDTO;

	public DTOMobileDeviceInfo getRestMobileDeviceInfoDTO() {
		return restMobileDeviceInfoDTO;
	}

	public void setRestMobileDeviceInfoDTO(DTOMobileDeviceInfo restMobileDeviceInfoDTO) {
		this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
	}
}
