/*
 * Declares the calls that the Packing Assistant device makes. Each call takes the
 * DTOMobileDeviceInfo that names the device, and most also take a request DTO. Several calls hand
 * back the same DTO type they receive, so the answer travels in the request's own shape. The calls
 * differ in what they may throw: some declare any Exception, others only WebServicesException and
 * ServerArchipelException.
 */
package obvatia.bl.webservices.pa;

import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.pa.PAContainerTrackingDTO;
import obvatia.dto.pa.PADeliveryDaysDTO;
import obvatia.dto.pa.PAFullyShortUniqueItemDTO;
import obvatia.dto.pa.PALoginResponseDTO;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.dto.pa.PAPackingDepartmentListDTO;
import obvatia.dto.pa.PAPackingNScanRequestDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PAProcessPNDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PARouteControlListDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.dto.pa.PAUpdatePNLDeliveredQtyDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;

/**
 * The requests of the Packing Assistant device: login, scanning packing notes and containers, packing, parking and
 * completing packing notes, and the lists of delivery days and routes to pack.
 */
public interface IPackingAssistantMobileWS {

	/**
	 * The only call that takes nothing but the device info; it answers with a PALoginResponseDTO.
	 */
	PALoginResponseDTO loginPAUserAndRetrieveData(DTOMobileDeviceInfo mobileDeviceInfo) throws Exception;

	PAPackingNScanResponseDTO scanPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNScanRequestDTO packingNScanRequestDTO) throws Exception;

	/**
	 * Declares only WebServicesException, so callers have no ServerArchipelException to handle
	 * here.
	 */
	PAPackingDepartmentListDTO validatePackingDeptWSCodes(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingDepartmentListDTO packingDepartmentListDTO)
			throws WebServicesException;

	PAContainerTrackingDTO scanContainerTracking(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest) throws Exception;

	PAPackingNoteDTO getPackingNoteInfo(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO packingNoteDTO) throws Exception;

	PAUpdatePNLDeliveredQtyDTO updatePNLDeliveredQty(DTOMobileDeviceInfo mobileDeviceInfo, PAUpdatePNLDeliveredQtyDTO updatePnlDeliveredQtyDTO) throws Exception;

	PAUniqueItemPoolValidationAndProcessingDTO validateAndProcessUniqueItemPool(DTOMobileDeviceInfo mobileDeviceInfo,
			PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool) throws Exception;

	PAPackingNoteDTO updatePackingNoteParkedBy(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO pn) throws Exception;

	/**
	 * Takes the same container tracking DTO as scanContainerTracking, but answers with a
	 * PANumberOfContainersDTO.
	 */
	PANumberOfContainersDTO getNumberOfContainersForPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest)
			throws Exception;

	/**
	 * Takes and returns a PAProcessPNDTO; it declares only WebServicesException and
	 * ServerArchipelException, not any Exception.
	 */
	PAProcessPNDTO completePackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAProcessPNDTO paProcessPNDTO) throws WebServicesException, ServerArchipelException;

	PADeliveryDaysDTO getDeliveryDays(DTOMobileDeviceInfo mobileDeviceInfo, PADeliveryDaysDTO paDeliveryDaysRequest) throws WebServicesException, ServerArchipelException;

	PARouteControlListDTO getRouteControlList(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlListDTO paRouteControlListRequest)
			throws WebServicesException, ServerArchipelException;

	/**
	 * Takes the selected route control and the system user instead of a request DTO of its own,
	 * and returns a packing note.
	 */
	PAPackingNoteDTO getNextPackingNoteAutomatically(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlDTO selectedRouteControl, PASystemUserDTO systemUser)
			throws Exception;

	/**
	 * Takes and returns the same PAFullyShortUniqueItemDTO, with the same narrower throws clause
	 * as completePackingNote.
	 */
	PAFullyShortUniqueItemDTO fullyShortUniqueItem(DTOMobileDeviceInfo mobileDeviceInfo, PAFullyShortUniqueItemDTO paFullyShortUniqueItemDTO)
			throws WebServicesException, ServerArchipelException;
}
