/*
 * Serves the truck load assistant mobile app: each public method takes a request DTO from the
 * device, checks modules, settings and scanned codes against route controls, packing notes,
 * containers and trucks, and returns a response DTO whose error code is "OK" or an error key. A
 * session begins with loginTLAUserAndRetrieveData; the app then identifies a route from a scanned
 * code, reads route and loading info, identifies the truck, validates and processes or merges
 * scanned codes, finishes loading and marks the route ready for transfer. Every database read and
 * write goes through the pd* data-access objects. Per-call state such as the resolved plant and
 * loaded settings lives in instance fields, so the helpers that fill those fields must run before
 * the ones that read them. Processing a scan moves containers to another stay, records
 * ContainerScan rows and updates packing notes and the route control's extra info.
 */
package obvatia.bl.webservices.tla;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.billing.BillingMgr;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.StopVO;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Truck;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteControlExtraInfo;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDTransportArticle;
import obvatia.dal.customer.containerbilling.IPDContainerCharge;
import obvatia.dal.customer.containerbilling.IPDContainerRent;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDContainerScan;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDTruck;
import obvatia.dal.garment.IPDWearerAccountabilityHist;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.plant.IPDPlant;
import obvatia.dto.tla.TLAContainerDTO;
import obvatia.dto.tla.TLAContainerDeliveryDTO;
import obvatia.dto.tla.TLALoadOrderLineDTO;
import obvatia.dto.tla.TLAPackingNoteDTO;
import obvatia.dto.tla.TLARouteInfoDTO;
import obvatia.dto.tla.TLARouteStopOrderLineDTO;
import obvatia.dto.tla.TLAScannedContainersDTO;
import obvatia.dto.tla.TLATruckLoadingInfoDTO;
import obvatia.dto.tla.request.TLAFinishTruckLoadingRequestDTO;
import obvatia.dto.tla.request.TLAIdentifyRouteRequestDTO;
import obvatia.dto.tla.request.TLALoginRequestDTO;
import obvatia.dto.tla.request.TLAMarkReadyForTransferRequestDTO;
import obvatia.dto.tla.request.TLAMergeContainersRequestDTO;
import obvatia.dto.tla.request.TLAProcessScanRequestDTO;
import obvatia.dto.tla.request.TLARouteInfoRequestDTO;
import obvatia.dto.tla.request.TLAScanIDRequestDTO;
import obvatia.dto.tla.request.TLAStopDetailsRequestDTO;
import obvatia.dto.tla.request.TLATruckIdentificationRequestDTO;
import obvatia.dto.tla.request.TLATruckLoadingInfoRequestDTO;
import obvatia.dto.tla.response.TLAFinishTruckLoadingResponseDTO;
import obvatia.dto.tla.response.TLAIdentifyRouteResponseDTO;
import obvatia.dto.tla.response.TLALoginResponseDTO;
import obvatia.dto.tla.response.TLAMarkReadyForTransferResponseDTO;
import obvatia.dto.tla.response.TLAMergeContainersResponseDTO;
import obvatia.dto.tla.response.TLAProcessScanResponseDTO;
import obvatia.dto.tla.response.TLARouteInfoResponseDTO;
import obvatia.dto.tla.response.TLAScanIDResponseDTO;
import obvatia.dto.tla.response.TLAStopDetailsResponseDTO;
import obvatia.dto.tla.response.TLATruckIdentificationResponseDTO;
import obvatia.dto.tla.response.TLATruckLoadingInfoResponseDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.MobileAppCode;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each retrieval of this bean its own instance, which matters because plant,
 * settings and ssRecordTruckBarCode are stored in fields by one step of a call and read by later
 * helpers in the same call.
 */
@Service
@Scope("prototype")
public class TruckLoadAssistantMobileWS implements MethodObject {

	/**
	 * Truck identification modes computed by getTruckIdentificationType and sent to the app by
	 * getRouteInfo; scanTruckIdentificationBarcode branches on the mode the request carries, and
	 * mode 0 gets only the length check there.
	 */
	public static final int NO_TRUCK_IDENTIFICATION = 0;
	public static final int SCAN_TRUCK_BARCODE = 1;
	public static final int SCAN_NEW_TRUCK_BARCODE = 2;
	public static final int NO_TRUCK_IDENTIFICATION_NO_TRUCK_LINKED = 3;
	public static final int SCAN_TRUCK_BARCODE_NO_TRUCK_LINKED = 4;

	/**
	 * Option values passed to billingMgr.updateRoutesReadyForMarkedTransfer: the first for a route
	 * control in pocket PC status 0 or 3, the second for status 1.
	 */
	private static final int OPTION_MARK_READY_FOR_TRANSFER = 1;
	private static final int OPTION_MARK_READY_FOR_RETRANSFER = 3;

	/**
	 * Data-access objects through which every database read and write of this service goes.
	 */
	private IPDPlant pdPlant;
	private IPDContainer pdContainer;
	private IPDPackingNote pdPackingNote;
	private IPDRouteControl pdRouteControl;
	private IPDContainerScan pdContainerScan;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDPackingNoteContainer pdPackingNoteContainer;
	private IPDRouteControlExtraInfo pdRouteControlExtraInfo;
	private IPDTransportArticle pdTransportArticle;
	private IPDTruck pdTruck;
	private IPDSysUserProfile pdSysUserProfile;
	private IPDRoute pdRoute;
	private IPDWearerAccountabilityHist pdWearerAccountabilityHist;
	private IPDWorkOrder pdWorkOrder;
	private IPDStop pdStop;
	private IPDContainerRent pdContainerRent;
	private IPDContainerCharge pdContainerCharge;

	/**
	 * Filled by getConfiguration for the plant resolved at login and sent to the app by
	 * addResponseSystemSettings; a failed read leaves the prior value, which is null or 0 on a new
	 * instance.
	 */
	private String settingsPasswordTLA;
	private int settingsDeleteNotVisitedStops;

	/**
	 * Set only by loadSystemSettings; getTruckIdentificationType and createTruckFromScannedBarcode
	 * read it, so loadSystemSettings must run earlier in the same call.
	 */
	private boolean ssRecordTruckBarCode;

	/**
	 * Plant resolved by getPlant from a plant code; createTruckFromScannedBarcode falls back to an
	 * empty Plant when resolution fails.
	 */
	private Plant plant;

	private AppServerCache appServerCache;
	private ServerVersionCheckMgr serverVersionCheckMgr;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Rejects an incompatible app version with "998" before any plant lookup, then resolves plant
	 * and settings, requires the truck load assistant module for the plant, and fills the response
	 * with user names, settings and module flags. An unknown plant code surfaces as
	 * WebServicesException ERR_LOGIN_002 from getPlant rather than as an error code.
	 */
	public TLALoginResponseDTO loginTLAUserAndRetrieveData(
			TLALoginRequestDTO tlaLoginRequestDTO) throws ServerArchipelException, WebServicesException {
		TLALoginResponseDTO response = new TLALoginResponseDTO();
		if (!Version.isAndroidAppVersionCompatible(MobileAppCode.TLA,
				tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getAppVersion())) {
			response.setErrorCode("998");
			return response;
		}
		initializeComponents(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		// Replaces the request's plant code with the loaded plant's code, so the module checks
		// below use that code.
		tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().setPlantCode(plant.getCode());
		if (!hasTruckLoadAssistant(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())) {
			response.setErrorCode("ERR_LOGIN_008");
			return response;
		}
		SysUserProfile systemUser = pdSysUserProfile
				.getSysUserProfileByUsername(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getSystemUser());
		// An unknown user name is not an error; the user fields just stay unset.
		if (systemUser != null) {
			response.setSystemUser(systemUser.getName());
			response.setFullUserName(systemUser.getFullName());
		}
		// Must run after initializeComponents, because it copies the settings fields that call
		// fills.
		addResponseSystemSettings(response);
		// Module flags travel as the strings "true" or "false" in the same map as the settings.
		response.getSystemSettings().put(ABSModules.KNT.name(),
				String.valueOf(hasKnt(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())));
		response.getSystemSettings().put(ABSModules.ROUTEASSISTANTANDROID.name(),
				String.valueOf(hasRouteAssistantAndroid(tlaLoginRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())));
		response.setAbssoluteVersion(serverVersionCheckMgr.getServerVersion(false, false));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Maps a scanned code to a route control ID. With the KNT module the code is first tried as a
	 * container code, and a found container leads to the packing note holding it; otherwise the
	 * code is parsed as a packing note number. Errors come from the container checks (001, 002), a
	 * missing packing note (006 or 007), the packing note checks (003 to 005) or a virtual route
	 * under combined route logistics (012).
	 */
	public TLAIdentifyRouteResponseDTO scanIdentifyRoute(
			TLAIdentifyRouteRequestDTO tlaIdentifyRouteRequestDTO)
			throws ServerArchipelException {
		TLAContainerDTO tlaContainerDTO = null;
		TLAPackingNoteDTO tlaPackingNoteDTO = null;
		TLAIdentifyRouteResponseDTO response = new TLAIdentifyRouteResponseDTO();
		boolean hasKNTModule = hasKnt(tlaIdentifyRouteRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		boolean hasCombinedRouteLogistics = hasCombinedRouteLogistics(tlaIdentifyRouteRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		if (hasKNTModule) {
			tlaContainerDTO = pdContainer
					.getContainerForTLA(tlaIdentifyRouteRequestDTO.getIdCode());
			// Container errors end the call at once; otherwise the packing note is found through
			// the container's ID.
			if (tlaContainerDTO != null) {
				if (getErrorCodeForContainer(tlaContainerDTO, response)
						.getErrorCode() != null) {
					return response;
				}
				tlaPackingNoteDTO = pdPackingNote
						.getPackingNoteByContainerIDForTLA(tlaContainerDTO.getContainerID());
			}
		}
		// Reached without KNT and also when KNT found no container; a code that is not a number,
		// e.g. "AB12", yields ERR_TLA_SCAN_006 instead of an exception.
		if (tlaContainerDTO == null) {
			try {
				tlaPackingNoteDTO = pdPackingNote.getPackingNoteByNumberForTLA(
						Long.parseLong(tlaIdentifyRouteRequestDTO.getIdCode()));
				if (tlaPackingNoteDTO == null) {
					response.setErrorCode("ERR_TLA_SCAN_006");
				}
			} catch (NumberFormatException ex) {
				response.setErrorCode("ERR_TLA_SCAN_006");
			}
		}
		// Packing note checks run before the missing-note checks below and return at once on any
		// failure.
		if(tlaPackingNoteDTO != null && getErrorCodeForPackingNote(tlaPackingNoteDTO, response)
				.getErrorCode() != null) {
			return response;
		}
		// With KNT and neither a container nor a note the answer is 006; a found container without
		// a packing note, or no KNT and no note, gives 007, overwriting any 006 set above.
		if (hasKNTModule && tlaContainerDTO == null && tlaPackingNoteDTO == null) {
			response.setErrorCode("ERR_TLA_SCAN_006");
			return response;
		} else if (tlaPackingNoteDTO == null) {
			response.setErrorCode("ERR_TLA_SCAN_007");
			return response;
		}
		// A route control that isVirtualRoute reports as virtual cannot be identified here while
		// combined route logistics is active.
		if(hasCombinedRouteLogistics && pdRouteControl.isVirtualRoute(tlaPackingNoteDTO.getRouteControlID())) {
			response.setErrorCode("ERR_TLA_SCAN_012");
			return response;
		}
		response.setErrorCode("OK");
		response.setRouteControlID(tlaPackingNoteDTO.getRouteControlID());
		return response;
	}

	/**
	 * Writes a container error into the response and returns it; the caller treats a non-null
	 * error code as failure. An inactive container gives 001 whatever its stay number, and an
	 * active one with a stay number other than 20 or 61 gives 002.
	 */
	private TLAIdentifyRouteResponseDTO getErrorCodeForContainer(
			TLAContainerDTO tlaContainerDTO,
			TLAIdentifyRouteResponseDTO response) {
		if (!ABSDateUtils.isActive(tlaContainerDTO.getDateActive(),
				tlaContainerDTO.getDateInactive())) {
			response.setErrorCode("ERR_TLA_SCAN_001");
		} else if (tlaContainerDTO.getStayNr() != 20 && tlaContainerDTO.getStayNr() != 61) {
			response.setErrorCode("ERR_TLA_SCAN_002");
		}
		return response;
	}

	/**
	 * Runs three independent checks in sequence, each overwriting the error code, so the last
	 * failing one wins: a route control ID of 0 or less (003) beats a status other than "30"
	 * (004), which beats an old driving date (005).
	 */
	private TLAIdentifyRouteResponseDTO getErrorCodeForPackingNote(
			TLAPackingNoteDTO tlaPackingNoteDTO,
			TLAIdentifyRouteResponseDTO response) {
		// Driving dates more than three days before today fail: with today at day 10 the limit is
		// day 7, so day 7 passes and day 6 gives ERR_TLA_SCAN_005. A null driving date skips the
		// check.
		LocalDate lowestDrivingDayAllowed = LocalDate.now().minusDays(3);
		if (tlaPackingNoteDTO.getDrivingDate() != null && lowestDrivingDayAllowed.isAfter(tlaPackingNoteDTO.getDrivingDate().toLocalDate())) {
			response.setErrorCode("ERR_TLA_SCAN_005");
		}
		if (!tlaPackingNoteDTO.getStatusCode().equals("30")) {
			response.setErrorCode("ERR_TLA_SCAN_004");
		}
		if (tlaPackingNoteDTO.getRouteControlID() <= 0) {
			response.setErrorCode("ERR_TLA_SCAN_003");
		}
		return response;
	}

	/**
	 * The plant is resolved first because getConfiguration reads its settings for that plant.
	 */
	private void initializeComponents(String plantCode) throws WebServicesException {
		getPlant(plantCode);
		getConfiguration();
	}

	/**
	 * Looks up the plant ID by code in the PLANT table and loads the plant; any failure, including
	 * an unknown code, becomes WebServicesException ERR_LOGIN_002.
	 */
	private void getPlant(String plantCode) throws WebServicesException {
		try {
			long plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
			plant = new Plant(plantID);
			pdPlant.loadInfo(plant);
		} catch (Exception e) {
			throw new WebServicesException("ERR_LOGIN_002");
		}
	}

	/**
	 * Each setting is read in its own try, so one failing read is only logged and does not stop
	 * the other.
	 */
	private void getConfiguration() {
		try {
			settingsPasswordTLA = systemSettingsAndModulesMgr.getStringSettingValue(plant, "SETTINGSPASSWORDTLA");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		try {
			settingsDeleteNotVisitedStops = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DELETENOTVISITEDSTOPS");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
	}

	/**
	 * These four module checks take a plant code, whereas processMarkReadyForTransfer and
	 * getErrorCodeForMarkReady call hasModule without one.
	 */
	private boolean hasTruckLoadAssistant(String plantCode) {
		return systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.TRUCKLOADASSISTANT);
	}

	private boolean hasKnt(String plantCode) {
		return systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.KNT);
	}

	private boolean hasCombinedRouteLogistics(String plantCode) {
		return systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.COMBINEDROUTELOGISTICS);
	}

	private boolean hasRouteAssistantAndroid(String plantCode) {
		return systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.ROUTEASSISTANTANDROID);
	}

	/**
	 * Re-resolves the plant for the request and reads RECORDTRUCKBARCODE into
	 * ssRecordTruckBarCode; an unknown plant code throws ERR_LOGIN_002.
	 */
	private void loadSystemSettings(String plantCode) throws WebServicesException, ServerArchipelException {
		getPlant(plantCode);
		ssRecordTruckBarCode = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "RECORDTRUCKBARCODE");
	}

	/**
	 * Builds the route header, its container deliveries and the truck identification mode for a
	 * route control, such as the one returned by scanIdentifyRoute.
	 */
	public TLARouteInfoResponseDTO getRouteInfo(
			TLARouteInfoRequestDTO tlaRouteInfoRequestDTO)
			throws ServerArchipelException, WebServicesException {
		TLARouteInfoResponseDTO response = new TLARouteInfoResponseDTO();
		TLARouteInfoDTO routeInfoDTO = pdRouteControl
				.getRouteBasicInfoForTLA(tlaRouteInfoRequestDTO.getRouteControlID());
		routeInfoDTO.setContainerDeliveryDTOList(pdContainer
				.getContainersForRouteControlTLA(tlaRouteInfoRequestDTO.getRouteControlID()));
		// The capacity excess is computed before the module check; without KNT the result is
		// discarded and reported as 0.
		calculateTruckExceeding(routeInfoDTO);
		if(!hasKnt(tlaRouteInfoRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())){
			routeInfoDTO.setTruckCapacityExceeding(0);
		}
		response.setRouteInfoDTO(routeInfoDTO);
		// Loaded here because getTruckIdentificationType on the next line depends on
		// ssRecordTruckBarCode.
		loadSystemSettings(tlaRouteInfoRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		response.setTruckIdentification(getTruckIdentificationType(tlaRouteInfoRequestDTO.getRouteControlID(), routeInfoDTO.getTruckDescription()));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * With RECORDTRUCKBARCODE on, no linked truck (null or empty description) gives 4, a truck
	 * without identification barcode gives 2 and one with a barcode gives 1; with it off, no
	 * linked truck gives 3 and a linked truck gives 0. The barcode lookup is made only in the
	 * setting-on case with a linked truck.
	 */
	private int getTruckIdentificationType(long routeControlID, String truckDescription) throws ServerArchipelException {
		if(ssRecordTruckBarCode) {
			if(truckDescription == null || truckDescription.isEmpty()) {
				return SCAN_TRUCK_BARCODE_NO_TRUCK_LINKED;
			} else if(pdTruck.getTruckIdentificationBarcode(routeControlID) == null) {
				return SCAN_NEW_TRUCK_BARCODE;
			} else {
				return SCAN_TRUCK_BARCODE;
			}
		} else {
			if(truckDescription == null || truckDescription.isEmpty()) {
				return NO_TRUCK_IDENTIFICATION_NO_TRUCK_LINKED;
			} else {
				return NO_TRUCK_IDENTIFICATION;
			}
		}
	}

	/**
	 * Leaves a value of 0 as it is; otherwise adds each delivery's total to it, so starting from 5
	 * with deliveries totalling 3 and 4 the result is 12.
	 */
	private void calculateTruckExceeding(TLARouteInfoDTO routeInfoDTO) {
		if(routeInfoDTO.getTruckCapacityExceeding() == 0) {
			return;
		}
		for(TLAContainerDeliveryDTO tlaContainerDeliveryDTO : routeInfoDTO.getContainerDeliveryDTOList()) {
			routeInfoDTO.setTruckCapacityExceeding(routeInfoDTO.getTruckCapacityExceeding() + tlaContainerDeliveryDTO.getTotal());
		}
	}

	public TLATruckLoadingInfoResponseDTO getTruckLoadingInfo(
			TLATruckLoadingInfoRequestDTO tlaTruckLoadingInfoRequestDTO)
			throws ServerArchipelException {
		TLATruckLoadingInfoResponseDTO response = new TLATruckLoadingInfoResponseDTO();
		response.setTruckLoadingInfoDTO(loadTruckLoadingScreenInfo(tlaTruckLoadingInfoRequestDTO.getRouteControlID()));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Combines the load order lines, the truck capacity and the scan counters, summing containers
	 * and transport articles into one scanned and one left-to-scan figure.
	 */
	private TLATruckLoadingInfoDTO loadTruckLoadingScreenInfo(long routeControlID)
			throws ServerArchipelException {
		TLATruckLoadingInfoDTO tlaTruckLoadingInfoDTO = new TLATruckLoadingInfoDTO();
		tlaTruckLoadingInfoDTO.setLoadOrderLineDTOList(getLoadOrderLineDTOList(routeControlID));
		TLAScannedContainersDTO containers = pdContainer
				.getContainersByStatusesForRouteControlID(routeControlID);
		TLAScannedContainersDTO transportArticles = pdTransportArticle
				.getTransportArticlesByStatusesForRouteControlID(routeControlID);
		tlaTruckLoadingInfoDTO.setTruckCapacity(pdTruck.getTruckCapacityForRouteControl(routeControlID));
		// Casting the first operand to long makes the addition happen in long; 4 scanned
		// containers and 2 scanned transport articles give 6.
		tlaTruckLoadingInfoDTO
				.setScannedContainers((long) containers.getScannedContainers() + transportArticles.getScannedContainers());
		tlaTruckLoadingInfoDTO
				.setLeftToScanContainers((long) containers.getLeftToScanContainers() + transportArticles.getLeftToScanContainers());
		return tlaTruckLoadingInfoDTO;
	}

	/**
	 * Groups containers and transport articles into lines per customer and stop, sorts them and
	 * keeps only lines with something left to load, merging lines of the same stop and customer
	 * into one entry.
	 */
	private List<TLALoadOrderLineDTO> getLoadOrderLineDTOList(long routeControlID)
			throws ServerArchipelException {
		List<TLARouteStopOrderLineDTO> containerListForStopOrder = pdContainer
				.getContainerListForStopOrder(routeControlID);
		List<TLARouteStopOrderLineDTO> groupByContainerList = groupContainersByCustomerIDCustomerNameStopNumberContainerDescStayID(containerListForStopOrder);
		List<TLARouteStopOrderLineDTO> transportArticleListForStopOrder = pdTransportArticle
				.getTransportArticleListForStopOrder(routeControlID);
		List<TLARouteStopOrderLineDTO> groupByTransportArticles = groupTransportArticlesByCustomerIDCustomerNameStopNumberTransportArticleID(transportArticleListForStopOrder);
		groupByContainerList.addAll(groupByTransportArticles);
		// Sorts by stop number descending, then customer ID descending, then total descending;
		// each key comparator is reversed on its own, so stops 3, 1, 2 come out as 3, 2, 1 and
		// ties fall to the customer and then the total.
		List<TLARouteStopOrderLineDTO> routeStopOrderLines = groupByContainerList.stream()
				.sorted(Comparator.comparing(TLARouteStopOrderLineDTO::getStopNumber).reversed()
						.thenComparing(Comparator.comparing(TLARouteStopOrderLineDTO::getCustomerID).reversed())
						.thenComparing(Comparator.comparing(TLARouteStopOrderLineDTO::getTotal).reversed()))
				.collect(Collectors.toList());
		List<TLALoadOrderLineDTO> loadOrderLineDTOs = new ArrayList<>();
		for(TLARouteStopOrderLineDTO orderLineDTO : routeStopOrderLines) {
			TLALoadOrderLineDTO loadOrderLineDTO = new TLALoadOrderLineDTO();
			loadOrderLineDTO.setStopNumber(orderLineDTO.getStopNumber());
			// Lines with a total of 0 or with every item done are left out.
			if(orderLineDTO.getTotal() != 0 && orderLineDTO.getTotal() - orderLineDTO.getDone() != 0){
				loadOrderLineDTO.setCustomerID(orderLineDTO.getCustomerID());
				loadOrderLineDTO.setCustomerNumberAndName(orderLineDTO.getName());
				// The text is the remaining count and the description, e.g. total 5, done 2 and
				// description Cart give "3 Cart".
				loadOrderLineDTO.setContainersList((orderLineDTO.getTotal() - orderLineDTO.getDone()) + " " + orderLineDTO.getContainerDescription());
				addLoadOrderLineToList(loadOrderLineDTOs, loadOrderLineDTO, routeControlID);
			}
		}
		return loadOrderLineDTOs;
	}

	/**
	 * Validates a code scanned during loading without writing any data; the response's container
	 * flag tells whether the code was recognised as a container. With KNT a known container is
	 * checked for activity, stay number and linked packing notes, and an unknown code is tried as
	 * a packing note number; without KNT the code is taken as a packing note number.
	 */
	public TLAScanIDResponseDTO scanIDCodeForTruckLoading(TLAScanIDRequestDTO tlaScanIDRequestDTO)
			throws ServerArchipelException {
		TLAScanIDResponseDTO response = new TLAScanIDResponseDTO();
		response.setErrorCode("OK");
		response.setIdCode(tlaScanIDRequestDTO.getIdCode());
		boolean hasKNTModule = hasKnt(tlaScanIDRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		if (hasKNTModule) {
			// Set before the lookups because checkScannedPackingNote reads isContainer when
			// deciding on ERR_TLA_SCAN_010.
			response.setContainer(true);
			Container container = pdContainer.getContainerByIDCode(tlaScanIDRequestDTO.getIdCode());
			if(container == null) {
				response.setContainer(false);
				checkScannedPackingNote(String.valueOf(tlaScanIDRequestDTO.getIdCode()),
						tlaScanIDRequestDTO.getRouteControlID(), response);
				// A note without route control or on another route control is returned as it
				// stands.
				if(response.getErrorCode().equals("ERR_TLA_SCAN_003") || response.getErrorCode().equals("ERR_TLA_SCAN_008")) {
					return response;
				}
			} else {
				if (!ABSDateUtils.isActive(container.getDateActive(), container.getDateInactive())) {
					response.setErrorCode("ERR_TLA_SCAN_001");
				} else if (container.getStay().getStayNr() != 20 && container.getStay().getStayNr() != 61) {
					response.setErrorCode("ERR_TLA_SCAN_002");
				} else {
					checkPackingNoteThatHasThisContainer(container.getID(), tlaScanIDRequestDTO.getRouteControlID(), response);
				}
			}
		} else {
			response.setContainer(false);
			checkScannedPackingNote(String.valueOf(tlaScanIDRequestDTO.getIdCode()),
					tlaScanIDRequestDTO.getRouteControlID(), response);
			if(response.getErrorCode().equals("ERR_TLA_SCAN_003") || response.getErrorCode().equals("ERR_TLA_SCAN_008")) {
				return response;
			} else if(response.getErrorCode().equals("ERR_TLA_SCAN_006")) {
				response.setErrorCode("ERR_TLA_SCAN_007");
			}
		}
		return response;
	}

	/**
	 * Checks every packing note linked to the container on this route control; each check may
	 * overwrite the error code, so the last note's result stands. A container with no such note is
	 * accepted only when its last route control is this one, otherwise ERR_TLA_SCAN_008.
	 */
	private void checkPackingNoteThatHasThisContainer(long containerID, long routeControlID, TLAScanIDResponseDTO response) throws ServerArchipelException {
		List<PackingNote> packingNoteList = pdPackingNote.getPackingNotesLinkedToContainer(containerID, routeControlID);
		for(PackingNote packingNote : packingNoteList) {
			checkScannedPackingNote(String.valueOf(packingNote.getNoteNumber()),
					packingNote.getRouteControl().getID(), response);
		}
		if(packingNoteList.isEmpty() && pdContainer.getLastRouteControlIDByContainerID(containerID) != routeControlID){
			response.setErrorCode("ERR_TLA_SCAN_008");
		}
	}

	/**
	 * Sets at most one error, checked in order: note missing or number not numeric (006), status
	 * other than "30" (004), route control ID 0 (003), another route control (008, with that
	 * route's number and description for the app), or a non-container scan whose note holds more
	 * than one container (010). A passing note leaves the code unchanged.
	 */
	private void checkScannedPackingNote(String packingNoteNumber, long routeControlID,
										 TLAScanIDResponseDTO response) throws ServerArchipelException {
		try{
			TLAPackingNoteDTO packingNote = pdPackingNote.getPackingNoteByNumberForTLA(Long.parseLong(packingNoteNumber));
			if(packingNote == null){
				response.setErrorCode("ERR_TLA_SCAN_006");
			} else if (!packingNote.getStatusCode().equals("30")) {
				response.setErrorCode("ERR_TLA_SCAN_004");
			} else if (packingNote.getRouteControlID() == 0) {
				response.setErrorCode("ERR_TLA_SCAN_003");
			} else if (packingNote.getRouteControlID() != routeControlID) {
				response.setErrorCode("ERR_TLA_SCAN_008");
				RouteControl routeControl = pdRouteControl.loadRouteControlMinInfo(packingNote.getRouteControlID());
				response.setRouteDescription(routeControl.getRoute().getDescription());
				response.setRouteNumber(String.valueOf(routeControl.getRoute().getRouteNumber()));
			} else if(pdPackingNote.getNumberOfTotalContainersForTLA((Long.parseLong(packingNoteNumber))) > 1 && !response.isContainer()) {
				response.setErrorCode("ERR_TLA_SCAN_010");
			}
		} catch(NumberFormatException ex){
			response.setErrorCode("ERR_TLA_SCAN_006");
		}
	}

	/**
	 * Copies the fields filled by getConfiguration; a password that failed to load is stored as a
	 * null value, and the int is sent as text, e.g. "0".
	 */
	private void addResponseSystemSettings(TLALoginResponseDTO response) {
		Map<String, String> settings = new HashMap<>();
		settings.put("SETTINGSPASSWORDTLA", settingsPasswordTLA);
		settings.put("DELETENOTVISITEDSTOPS", String.valueOf(settingsDeleteNotVisitedStops));
		response.setSystemSettings(settings);
	}

	/**
	 * Applies a scan: marks truck loading in progress, moves the scanned container, or the
	 * containers of the scanned packing note, to the stay named containerLoadedStayID, then
	 * returns fresh screen info with the consumption point's truck loading position for the
	 * scanned code.
	 */
	public TLAProcessScanResponseDTO processIDCodeForTruckLoading(
			TLAProcessScanRequestDTO processScanRequestDTO)
			throws ServerArchipelException {
		TLAProcessScanResponseDTO response = new TLAProcessScanResponseDTO();
		// Done before the scan itself, so loading shows as in progress even when the scan changes
		// nothing.
		changeTruckLoadingStatusToInProgress(processScanRequestDTO.getRouteControlID());
		if (processScanRequestDTO.isContainer()) {
			processContainerScan(Arrays.asList(processScanRequestDTO.getIdCode()), processScanRequestDTO.getRouteControlID());
		} else {
			processPackingNoteScan(processScanRequestDTO.getRouteControlID(),
					processScanRequestDTO.getIdCode(), processScanRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		}
		// Reloaded after the scan so the counters and order lines include it.
		response.setTruckLoadingInfoDTO(loadTruckLoadingScreenInfo(processScanRequestDTO.getRouteControlID()));
		DistributionPoint dp = pdDistributionPoint
				.getConsumptionPointTruckLoadingPosition(processScanRequestDTO.isContainer(), processScanRequestDTO.getIdCode());
		response.getTruckLoadingInfoDTO().setConsumptionPointTruckLoadPosition(dp.getDescription());
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Updates the extra info record when one exists and creates it otherwise, so the first scan on
	 * a route control creates it and later calls update it.
	 */
	private void changeTruckLoadingStatusToInProgress(long routeControlID) throws ServerArchipelException {
		if(pdRouteControlExtraInfo.existsRouteControlExtraInfo(routeControlID)){
			pdRouteControlExtraInfo.updateTruckLoadingStatusInProgress(routeControlID);
		} else {
			pdRouteControlExtraInfo.createWithTruckLoadingStatusInProgress(routeControlID);
		}
	}

	/**
	 * With KNT the note is handled through its attached containers, and the note itself is updated
	 * directly only when it has none; without KNT the note is always updated directly. The number
	 * must be numeric, or Long.parseLong throws NumberFormatException.
	 */
	private void processPackingNoteScan(long routeControlID, String packingNoteNumber, String plantCode) throws ServerArchipelException {
		PackingNote pn = pdPackingNote.getPackingNoteByNumber(Long.parseLong(packingNoteNumber));
		if(hasKnt(plantCode)){
			List<Container> containersAttachedToPN = pdContainer.getContainersAttachedToPackingNote(pn.getID());
			processContainerScan(containersAttachedToPN
					.stream()
					.map(Container::getPrimaryID)
					.collect(Collectors.toList()), routeControlID);
			if(containersAttachedToPN.isEmpty()){
				pdPackingNote.updatePackingNotesTruckLoad(pn.getID());
			}
		} else {
			pdPackingNote.updatePackingNotesTruckLoad(pn.getID());
		}
	}

	/**
	 * For each code, skips a container already in the stay named containerLoadedStayID, so a
	 * repeated scan records nothing new. Otherwise it keeps the old stay as previous stay, stamps
	 * the change time, stores the container, records a scan with transaction type 1034 linked to
	 * the route control, and updates the packing notes linked to the container on that route
	 * control.
	 */
	private void processContainerScan(List<String> containerIDCodes, long routeControlID) throws ServerArchipelException {
		long containerLoadedStayID = appServerCache.getStayID(2,61, ServerSessionMgr.getCurrentSession().getLocale());
		for(String containerIDCode : containerIDCodes) {
			Container container = pdContainer.getContainerByIDCode(containerIDCode);
			pdContainer.loadInfo(container);
			if(container.getStay().getID() == containerLoadedStayID){
				continue;
			}
			container.setPrevStay(container.getStay());
			container.setStay(new Stay(containerLoadedStayID));
			container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
			pdContainer.store(container);
			ContainerScan containerScan = container.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
					1034L);
			containerScan.setRouteControl(new RouteControl(routeControlID));
			pdContainerScan.create(containerScan);
			pdPackingNote.updatePackingNotesLinkedToContainerAndTruckLoadNotStarted(container.getID(), routeControlID);
		}
	}

	/**
	 * Detaches a container from the route control: after the same activity, stay and packing note
	 * checks as a container scan, it updates and unlinks its packing notes, deletes its rents and
	 * charges for the route control, moves it to another stay, clears its distribution point and
	 * records a scan with transaction type 1035. An unknown code gives ERR_TLA_SCAN_011.
	 */
	public TLAMergeContainersResponseDTO mergeContainers(TLAMergeContainersRequestDTO mergeContainersRequestDTO)
			throws ServerArchipelException {
		TLAMergeContainersResponseDTO response = new TLAMergeContainersResponseDTO();
		response.setErrorCode("OK");
		Container container = pdContainer.getContainerByIDCode(mergeContainersRequestDTO.getIdCode());
		if(container == null) {
			response.setErrorCode("ERR_TLA_SCAN_011");
		} else if (!ABSDateUtils.isActive(container.getDateActive(), container.getDateInactive())) {
			response.setErrorCode("ERR_TLA_SCAN_001");
		} else if (container.getStay().getStayNr() != 20 && container.getStay().getStayNr() != 61) {
			response.setErrorCode("ERR_TLA_SCAN_002");
		} else {
			// A separate scan response with the container flag on lets
			// checkPackingNoteThatHasThisContainer run unchanged; the flag keeps ERR_TLA_SCAN_010
			// from being set, and only the resulting error code is copied.
			TLAScanIDResponseDTO tlaScanIDResponseDTO = new TLAScanIDResponseDTO();
			tlaScanIDResponseDTO.setContainer(true);
			tlaScanIDResponseDTO.setErrorCode("OK");
			checkPackingNoteThatHasThisContainer(container.getID(), mergeContainersRequestDTO.getRouteControlID(), tlaScanIDResponseDTO);
			response.setErrorCode(tlaScanIDResponseDTO.getErrorCode());
		}
		// Every write below happens only when all checks passed.
		if(container != null && response.getErrorCode().equals("OK")) {
			changeTruckLoadingStatusToInProgress(mergeContainersRequestDTO.getRouteControlID());
			pdContainer.loadInfo(container);
			// Runs while the container is still linked to the route's packing notes, before the
			// disconnect further down.
			pdPackingNote.updatePackingNotesThatHaveOnlyThisContainerLeftToOutscan(container.getID(), mergeContainersRequestDTO.getRouteControlID());
			pdContainerRent.deleteContainerRentsForRouteControlAndContainer(mergeContainersRequestDTO.getRouteControlID(), container.getID());
			pdContainerCharge.deleteContainerChargesForRouteControlAndContainer(mergeContainersRequestDTO.getRouteControlID(), container.getID());
			pdPackingNoteContainer.disconnectContainerFromAllDNFromARouteControl(mergeContainersRequestDTO.getRouteControlID(), container.getID());
			long stayID = appServerCache.getStayID(2,10, ServerSessionMgr.getCurrentSession().getLocale());
			// The current stay must be copied to previous stay before it is replaced, or the old
			// value is lost.
			container.setPrevStay(container.getStay());
			container.setStay(new Stay(stayID));
			container.setStayChangeDate(new Timestamp(System.currentTimeMillis()));
			// The distribution point is cleared together with the stay change so a single store
			// call saves both, and the scan is made afterwards from the updated container.
			container.setDistributionPoint(null);
			pdContainer.store(container);
			long transactionTypeID = 1035L;
			ContainerScan containerScan = container.makeScan(ServerSessionMgr.getCurrentSession().toUserSession(),
					transactionTypeID);
			pdContainerScan.create(containerScan);
			response.setTruckLoadingInfoDTO(loadTruckLoadingScreenInfo(mergeContainersRequestDTO.getRouteControlID()));
		}
		return response;
	}

	/**
	 * Returns the container details of one customer on the route control, passing the lookup
	 * whether the plant has the KNT module.
	 */
	public TLAStopDetailsResponseDTO getStopDetails(TLAStopDetailsRequestDTO tlaDetailsRequestDTO) throws ServerArchipelException {
		TLAStopDetailsResponseDTO response = new TLAStopDetailsResponseDTO();
		response.setContainerDetailList(pdPackingNote
				.getContainerDetailsForTLA(tlaDetailsRequestDTO.getRouteControlID(),
						tlaDetailsRequestDTO.getCustomerID(),
						hasKnt(tlaDetailsRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode())));
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Ends truck loading for the route control through its extra info record with no checks, and
	 * returns OK unless that call throws.
	 */
	public TLAFinishTruckLoadingResponseDTO finishTruckLoading(TLAFinishTruckLoadingRequestDTO finishTruckLoadingRequestDTO) throws ServerArchipelException {
		TLAFinishTruckLoadingResponseDTO response = new TLAFinishTruckLoadingResponseDTO();
		pdRouteControlExtraInfo.finishTruckLoading(finishTruckLoadingRequestDTO.getRouteControlID());
		response.setErrorCode("OK");
		return response;
	}

	/**
	 * Builds one line per customer ID, name, stop number and container description. The counts of
	 * all stay IDs in that group are added into the total, and the count in the stay named
	 * containerLoadedStayID becomes done; e.g. 2 containers in another stay and 3 in that one give
	 * total 5 and done 3. The line's stayID ends as the last key visited.
	 */
	private List<TLARouteStopOrderLineDTO> groupContainersByCustomerIDCustomerNameStopNumberContainerDescStayID(List<TLARouteStopOrderLineDTO> list) throws ServerArchipelException {
		long containerLoadedStayID = appServerCache.getStayID(2, 61, ServerSessionMgr.getCurrentSession().getLocale());
		Map<Long, Map<String, Map<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>>>> values = list.stream().collect(
				Collectors.groupingBy(TLARouteStopOrderLineDTO::getCustomerID,
						Collectors.groupingBy(TLARouteStopOrderLineDTO::getName,
								Collectors.groupingBy(TLARouteStopOrderLineDTO::getStopNumber,
										Collectors.groupingBy(TLARouteStopOrderLineDTO::getContainerDescription,
												Collectors.groupingBy(TLARouteStopOrderLineDTO::getStayID))))));
		List<TLARouteStopOrderLineDTO> finalResult = new ArrayList<>();
		TLARouteStopOrderLineDTO r;
		for (Map.Entry<Long, Map<String, Map<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>>>> customer: values.entrySet()) {
			for (Map.Entry<String, Map<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>>> customerName : customer.getValue().entrySet()) {
				for (Map.Entry<Long, Map<String, Map<Long, List<TLARouteStopOrderLineDTO>>>> stopNumber : customerName.getValue().entrySet()) {
					for(Map.Entry<String, Map<Long, List<TLARouteStopOrderLineDTO>>> containerDescription : stopNumber.getValue().entrySet()){
						r = new TLARouteStopOrderLineDTO();
						r.setCustomerID(customer.getKey());
						r.setName(customerName.getKey());
						r.setStopNumber(stopNumber.getKey());
						r.setContainerDescription(containerDescription.getKey());
						// The values.get chain reaches the same inner map as
						// containerDescription.getValue().
						for(long stayID : values.get(customer.getKey()).get(customerName.getKey()).get(stopNumber.getKey()).get(containerDescription.getKey()).keySet()){
							int noOfContainers = values.get(customer.getKey()).get(customerName.getKey()).get(stopNumber.getKey()).get(containerDescription.getKey()).get(stayID).size();
							r.setStayID(stayID);
							if(stayID == containerLoadedStayID){
								r.setDone(noOfContainers);
							}
							r.setTotal(r.getTotal() + noOfContainers);
						}
						finalResult.add(r);
					}
				}
			}
		}
		return finalResult;
	}

	/**
	 * Builds one line per customer ID, stop number and transport article ID, summing total and
	 * done over the rows in the group, so rows with 4/1 and 2/2 give total 6 and done 3. Name and
	 * container description come from the last row.
	 */
	private List<TLARouteStopOrderLineDTO> groupTransportArticlesByCustomerIDCustomerNameStopNumberTransportArticleID(List<TLARouteStopOrderLineDTO> list) {
		Map<Long, Map<Long, Map<Long, List<TLARouteStopOrderLineDTO>>>> values = list.stream().collect(
				Collectors.groupingBy(TLARouteStopOrderLineDTO::getCustomerID,
						Collectors.groupingBy(TLARouteStopOrderLineDTO::getStopNumber,
								Collectors.groupingBy(TLARouteStopOrderLineDTO::getTransportArticleID))));
		List<TLARouteStopOrderLineDTO> finalResult = new ArrayList<>();
		TLARouteStopOrderLineDTO r;
		for (Map.Entry<Long, Map<Long, Map<Long, List<TLARouteStopOrderLineDTO>>>> customer: values.entrySet()) {
			for (Map.Entry<Long, Map<Long, List<TLARouteStopOrderLineDTO>>> stopNumber : customer.getValue().entrySet()) {
				for (Map.Entry<Long, List<TLARouteStopOrderLineDTO>> transportArticleID : stopNumber.getValue().entrySet()) {
					r = new TLARouteStopOrderLineDTO();
					r.setCustomerID(customer.getKey());
					r.setStopNumber(stopNumber.getKey());
					r.setTransportArticleID(transportArticleID.getKey());
					for (TLARouteStopOrderLineDTO value : values.get(customer.getKey()).get(stopNumber.getKey()).get(transportArticleID.getKey())) {
						r.setName(value.getName());
						r.setContainerDescription(value.getContainerDescription());
						r.setTotal(r.getTotal() + value.getTotal());
						r.setDone(r.getDone() + value.getDone());
					}
					finalResult.add(r);
				}
			}
		}
		return finalResult;
	}

	/**
	 * Appends the line's text to an existing line with the same stop and customer, e.g. "3 Cart"
	 * and "2 Box" give "3 Cart, 2 Box", and returns; otherwise it flags packing as incomplete when
	 * the customer's packing notes on the route control are new or in progress and adds the line.
	 * The packing check is therefore made once per stop and customer.
	 */
	private void addLoadOrderLineToList(List<TLALoadOrderLineDTO> loadOrderLineDTOs,
										TLALoadOrderLineDTO loadOrderLine, long routeControlID) throws ServerArchipelException {
		for(TLALoadOrderLineDTO tlaLoadOrderLineDTO : loadOrderLineDTOs){
			if(tlaLoadOrderLineDTO.getStopNumber() == loadOrderLine.getStopNumber()
					&& tlaLoadOrderLineDTO.getCustomerID() == loadOrderLine.getCustomerID()){
				tlaLoadOrderLineDTO.setContainersList(String.join(", ", tlaLoadOrderLineDTO.getContainersList(),
						loadOrderLine.getContainersList()));
				return;
			}
		}
		loadOrderLine.setPackingIncomplete(pdPackingNote
				.arePackingNotesNewOrInProgressForCustomerOnRouteControl(loadOrderLine.getStopNumber(),
						loadOrderLine.getCustomerID(),
						routeControlID));
		loadOrderLineDTOs.add(loadOrderLine);
	}

	/**
	 * Handles a truck barcode for the mode getRouteInfo reported. Codes over 10 characters give
	 * ERR_TLA_TRUCK_001. Mode 1 requires the code to match the route's truck (003); mode 2 stores
	 * it as the route's truck barcode unless the true lookup already finds a truck (002); mode 3
	 * links the route control to the truck with that code, creating one if missing; mode 4 links
	 * through the true lookup, rejects a truck only the false lookup finds (004) and otherwise
	 * creates one.
	 */
	public TLATruckIdentificationResponseDTO scanTruckIdentificationBarcode(
			TLATruckIdentificationRequestDTO tlaTruckIdentificationRequestDTO) throws ServerArchipelException {
		TLATruckIdentificationResponseDTO response = new TLATruckIdentificationResponseDTO();
		response.setErrorCode("OK");
		try {
			// Fills ssRecordTruckBarCode for createTruckFromScannedBarcode; a plant error is
			// passed to ExceptionHandlerServer.handle instead of being thrown from here.
			loadSystemSettings(tlaTruckIdentificationRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		} catch (WebServicesException e) {
			ExceptionHandlerServer.handle(e);
		}
		if(tlaTruckIdentificationRequestDTO.getIdCode().length() > 10){
			response.setErrorCode("ERR_TLA_TRUCK_001");
			return response;
		}
		if(tlaTruckIdentificationRequestDTO.getIdentificationType() == SCAN_TRUCK_BARCODE) {
			if(!pdTruck.checkBarcodeForTruckOnRouteControl(tlaTruckIdentificationRequestDTO.getRouteControlID(),
					tlaTruckIdentificationRequestDTO.getIdCode())) {
				response.setErrorCode("ERR_TLA_TRUCK_003");
			}
		} else if(tlaTruckIdentificationRequestDTO.getIdentificationType() == SCAN_NEW_TRUCK_BARCODE) {
			if(pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), true) != null) {
				response.setErrorCode("ERR_TLA_TRUCK_002");
			} else {
				pdTruck.setBarcodeForTruckOnRouteControl(tlaTruckIdentificationRequestDTO.getRouteControlID(),
						tlaTruckIdentificationRequestDTO.getIdCode());
			}
		} else if (tlaTruckIdentificationRequestDTO.getIdentificationType() == NO_TRUCK_IDENTIFICATION_NO_TRUCK_LINKED) {
			Truck truck = pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), false);
			if(truck == null) {
				truck = createTruckFromScannedBarcode(tlaTruckIdentificationRequestDTO);
			}
			// Writes the truck's code into the TRUCKCODE column of this route control's row.
			pdRouteControl.updateColumn("ROUTECONTROL", "TRUCKCODE",
					tlaTruckIdentificationRequestDTO.getRouteControlID(), truck.getCode());
			response.setTruckDescription(truck.getDescription());
		} else if (tlaTruckIdentificationRequestDTO.getIdentificationType() == SCAN_TRUCK_BARCODE_NO_TRUCK_LINKED) {
			Truck truck = pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), true);
			if(truck != null) {
				pdRouteControl.updateColumn("ROUTECONTROL", "TRUCKCODE",
						tlaTruckIdentificationRequestDTO.getRouteControlID(), truck.getCode());
			} else {
				truck = pdTruck.getTruckByIdCode(tlaTruckIdentificationRequestDTO.getIdCode(), false);
				if(truck != null){
					// The truck found here is not null, so its description is still returned
					// alongside the error.
					response.setErrorCode("ERR_TLA_TRUCK_004");
				} else {
					truck = createTruckFromScannedBarcode(tlaTruckIdentificationRequestDTO);
					pdRouteControl.updateColumn("ROUTECONTROL", "TRUCKCODE",
							tlaTruckIdentificationRequestDTO.getRouteControlID(), truck.getCode());
				}
			}
			response.setTruckDescription(truck.getDescription());
		}
		return response;
	}

	/**
	 * Creates a truck whose code and description are both the scanned code, owned by the request's
	 * plant, or by an empty Plant when the code cannot be resolved. The barcode is stored only
	 * when RECORDTRUCKBARCODE was loaded as true, and the ID from create is set on the returned
	 * object.
	 */
	private Truck createTruckFromScannedBarcode(TLATruckIdentificationRequestDTO tlaTruckIdentificationRequestDTO)
			throws ServerArchipelException {
		try {
			getPlant(tlaTruckIdentificationRequestDTO.getRestMobileDeviceInfoDTO().getPlantCode());
		} catch (WebServicesException e) {
			plant = new Plant();
		}
		Truck truck = new Truck();
		truck.setCode(tlaTruckIdentificationRequestDTO.getIdCode());
		truck.setDescription(tlaTruckIdentificationRequestDTO.getIdCode());
		truck.setPlant(plant);
		if(ssRecordTruckBarCode) {
			truck.setTruckBarCode(tlaTruckIdentificationRequestDTO.getIdCode());
		}
		truck.setID(pdTruck.create(truck));
		return truck;
	}

	public TLAMarkReadyForTransferResponseDTO markReadyForTransfer(
			TLAMarkReadyForTransferRequestDTO tlaMarkReadyForTransferRequestDTO) throws ServerArchipelException {
		TLAMarkReadyForTransferResponseDTO response = new TLAMarkReadyForTransferResponseDTO();
		response.setErrorCode(processMarkReadyForTransfer(tlaMarkReadyForTransferRequestDTO));
		return response;
	}

	/**
	 * Reads its modules and settings without a plant code. After getErrorCodeForMarkReady passes,
	 * a route control in pocket PC status 0 or 3 is checked for invoices and settlement when
	 * settlement is active, may have stops deleted and accountability filled, and is updated with
	 * option 1; status 1 is updated with option 3, and any other status gives
	 * ERR_TLA_MARK_READY_002.
	 */
	private String processMarkReadyForTransfer(TLAMarkReadyForTransferRequestDTO tlaMarkReadyForTransferRequestDTO)
			throws ServerArchipelException {
		boolean hasROUTEASSISTANTGARMENT = systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTGARMENT);
		boolean ssPDAGARMENTORDER = systemSettingsAndModulesMgr.getBooleanSettingValue("PDAGARMENTORDER");
		boolean ssRASHOWACCOUNTABILITY = systemSettingsAndModulesMgr.getBooleanSettingValue("RASHOWACCOUNTABILITY");
		// Accountability data is filled only when the module and both settings are on.
		boolean showAccountabilityInfo = hasROUTEASSISTANTGARMENT && ssPDAGARMENTORDER && ssRASHOWACCOUNTABILITY;
		boolean packingNoteObligated = systemSettingsAndModulesMgr.getBooleanSettingValue("PACKINGNOTEOBLIGATED");
		boolean settlementActive = systemSettingsAndModulesMgr.getBooleanSettingValue("SETTLEMENTACTIVE");
		BillingMgr billingMgr = Main.getBean(BillingMgr.class);
		RouteControl routeControl = pdRouteControl.getRouteControlInfoForMarkReadyForTransfer(tlaMarkReadyForTransferRequestDTO.getRouteControlID());
		String errorCode = getErrorCodeForMarkReady(packingNoteObligated, routeControl);
		if (!errorCode.isEmpty()) {
			return errorCode;
		}
		List<RouteControl> routes = Arrays.asList(routeControl);
		if (routeControl.getPocketPCStatus() == 0 || routeControl.getPocketPCStatus() == 3) {
			if (settlementActive) {
				// A regular route needs invoice generation completed on the route control; a spare
				// route needs an invoice found for it by existsInvoiceForRouteControl.
				boolean hasInvoices = (!routeControl.getRoute().isSpareRoute() && routeControl.getInvoicesGenStatus() == RouteControl.INVOICEGENERATED_COMPLETED)
						|| (routeControl.getRoute().isSpareRoute() && existsInvoiceForRouteControl(billingMgr, routeControl.getID())); 
				if (!hasInvoices) {
					return "ERR_TLA_MARK_READY_003";
				}
				// Settlement status must be exactly 1, checked only once invoices are present.
				if (routeControl.getSettlementstatus() != 1) {
					return "ERR_TLA_MARK_READY_004";
				}
			}
			// The request's flag decides whether stops are deleted; the DELETENOTVISITEDSTOPS
			// setting only chooses cancel or remove in deleteNotVisitedStops.
			if (tlaMarkReadyForTransferRequestDTO.isDeleteNotVisitedStops()) {
				processDeleteNotVisitedStops(billingMgr, routeControl);
			}
			if (showAccountabilityInfo) {
				processWearerAccountabilityInfo(routes);
			}
			billingMgr.updateRoutesReadyForMarkedTransfer(routes, OPTION_MARK_READY_FOR_TRANSFER,
					packingNoteObligated);
		} else if (routeControl.getPocketPCStatus() == 1) {
			billingMgr.updateRoutesReadyForMarkedTransfer(routes, OPTION_MARK_READY_FOR_RETRANSFER,
					packingNoteObligated);
		} else {
			return "ERR_TLA_MARK_READY_002";
		}
		return "OK";
	}

	/**
	 * Returns the first failing check, or an empty string when all pass: no driver (006), driver
	 * without mobile device (005), packing status below 2 when packing notes are obligatory and
	 * the route has stops other than pick stops (001), unfinished virtual routes under combined
	 * route logistics (007).
	 */
	private String getErrorCodeForMarkReady(boolean packingNoteObligated, RouteControl routeControl) throws ServerArchipelException {
		boolean hasCombinedRouteLogistics = systemSettingsAndModulesMgr.hasModule(ABSModules.COMBINEDROUTELOGISTICS);
		if (routeControl.getDriver() == null) {
			return "ERR_TLA_MARK_READY_006";
		} else if (routeControl.getDriver().getMobileDevice() == null) {
			return "ERR_TLA_MARK_READY_005";
		} else if (!routeControl.hasOnlyPickStops() && packingNoteObligated && routeControl.getPackingstatus() < 2) {
				return "ERR_TLA_MARK_READY_001";
		} else if(hasCombinedRouteLogistics && !pdRouteControlExtraInfo.getNotFinishedVirtualRoutes(List.of(routeControl.getID())).isEmpty()) {
			return "ERR_TLA_MARK_READY_007";
		}
		return "";
	}

	/**
	 * Loads the stops of this route control from billingMgr with an empty SelectionCriteria and
	 * passes them on only when the list is not empty.
	 */
	private void processDeleteNotVisitedStops(BillingMgr billingMgr, RouteControl routeControl) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		List<StopVO> notVisitedStops = billingMgr.getStopsForRCList(sc, Arrays.asList(routeControl.getID()));
		if (!notVisitedStops.isEmpty()) {
			deleteNotVisitedStops(notVisitedStops);
		}
	}

	/**
	 * Fills accountability quantities in over the period from the route's previous driving date,
	 * or seven days before the current one when there is none, up to the current driving date,
	 * then fills quantities out; a driving date of day 10 with no previous date starts the period
	 * at day 3.
	 */
	private void processWearerAccountabilityInfo(List<RouteControl> routes) throws ServerArchipelException {
		for (RouteControl rc: routes) {
			Date previousDrivingDate = pdRoute.getPreviousDrivingDateOfCurrentRouteID(rc.getID());
			if(previousDrivingDate == null) {
				previousDrivingDate = ABSDateUtils.getDatePlusDays(rc.getDrivingDate(), -7);
			}
			pdWearerAccountabilityHist
					.fillWearerAccountabilityQtyInForRouteControlID(rc.getID(), previousDrivingDate, rc.getDrivingDate());
			pdWearerAccountabilityHist.fillWearerAccountabilityQtyOutForRouteControlID(rc.getID());
		}
	}

	/**
	 * Reads the setting once, then for each stop unlinks packing notes, cancelled work orders,
	 * soil tickets, proof-of-visit history and contacts before cancelling or removing the stop.
	 */
	private void deleteNotVisitedStops(List<StopVO> notVisitedStops) throws ServerArchipelException {
		Iterator<StopVO> it = notVisitedStops.iterator();
		int deleteNotVisitedStopsValue = systemSettingsAndModulesMgr.getIntSettingValue("DELETENOTVISITEDSTOPS");
		while (it.hasNext()) {
			StopVO stopVO = it.next();
			pdPackingNote.unlinkPNFromStop(stopVO.getID());
			pdWorkOrder.unlinkCancelledWOFromStop(stopVO.getID());
			pdStop.unlinkFromStop(stopVO.getID(), "SOILTICKET");
			pdStop.unlinkFromStop(stopVO.getID(), "PROOFOFVISITHISTORY");
			pdStop.unlinkFromStop(stopVO.getID(), "CONTACT");
			// The cancel-only value sets the stop's STATUS column to 1 and keeps the row; any
			// other value removes the stop.
			if (deleteNotVisitedStopsValue == SystemSettingValues.SS_DELETENOTVISITEDSTOPS_CANCEL_ONLY_NOT_VISITED) {
				pdStop.updateColumn("STOP", "STATUS", stopVO.getID(), Integer.valueOf(1));
			} else {
				pdStop.remove(stopVO.getID());
			}
		}
	}

	/**
	 * Asks billingMgr whether any invoice matches a single condition on the routeControl field for
	 * this ID. An exception is passed to ExceptionHandler.handle, and if that returns the method
	 * answers false.
	 */
	protected boolean existsInvoiceForRouteControl(BillingMgr billingMgr, long rcID) {
		boolean hasInv = false;
	    try {
		    SelectionCriteria sc = new SelectionCriteria();
		    sc.addCondition("routeControl", 1, Long.valueOf(rcID), 9);
		    hasInv = billingMgr.existsInvoice(sc);
	    } catch (Exception ex) {
	    	ExceptionHandler.handle(ex);
		}
		return hasInv;
	}
}
