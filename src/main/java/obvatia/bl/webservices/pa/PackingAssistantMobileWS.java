/*
 * Serves the packing-assistant mobile app's calls for logging in, scanning packing notes and
 * containers, recording delivered quantities and unique items, parking notes and completing them
 * into delivery notes. Every public method starts with initialChecks, which resolves the plant
 * from the device's plant code, reloads settings and module flags into fields, and rejects the
 * call when the module is missing or the app version does not fit. Only after that do the methods
 * read or write through the data-access fields, because the plant and setting fields they use are
 * filled there. Each method returns a DTO whose error code is "OK" or a specific code, or throws
 * WebServicesException carrying a code for harder failures.
 */
package obvatia.bl.webservices.pa;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.delivery.Container;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteContainer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSystemUserAppDefaults;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDContainer;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteContainer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.pa.PAContainerDTO;
import obvatia.dto.pa.PAContainerTrackingDTO;
import obvatia.dto.pa.PADeliveryDayDTO;
import obvatia.dto.pa.PADeliveryDaysDTO;
import obvatia.dto.pa.PAFullyShortUniqueItemDTO;
import obvatia.dto.pa.PALoginResponseDTO;
import obvatia.dto.pa.PANumberOfContainersDTO;
import obvatia.dto.pa.PAPackingDepartmentListDTO;
import obvatia.dto.pa.PAPackingNScanRequestDTO;
import obvatia.dto.pa.PAPackingNScanResponseDTO;
import obvatia.dto.pa.PAPackingNoteDTO;
import obvatia.dto.pa.PAPlantDepartmentDTO;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.dto.pa.PAProcessPNDTO;
import obvatia.dto.pa.PARouteControlDTO;
import obvatia.dto.pa.PARouteControlListDTO;
import obvatia.dto.pa.PASystemUserDTO;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.dto.pa.PAUpdatePNLDeliveredQtyDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.MobileAppCode;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup from the Spring context its own instance, so the plant and
 * setting fields written by initialChecks belong to that instance; the class-level transactional
 * annotation asks for a new transaction that commits.
 */
@Service
@Scope("prototype")
@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
public class PackingAssistantMobileWS implements IPackingAssistantMobileWS, MethodObject {

	private IPDSystemUserAppDefaults	pdSystemUserAppDefaults;
	private IPDPlant					pdPlant;
	private IPDPlantDepartment			pdPlantDepartment;
	private IPDPackingNote				pdPackingNote;
	private IPDPackingNoteLine			pdPackingNoteLine;
	private IPDContainer				pdContainer;
	private IPDWorkstation				pdWorkstation;
	private IPDPackingNoteContainer		pdPackingNoteContainer;
	private IPDRouteControl				pdRouteControl;
	private IPDDeliveryVariations		pdDeliveryVariations;
	private DeliveryService				deliveryService;
	private AppServerCache				appServerCache;
	private ServerVersionCheckMgr		serverVersionCheckMgr;
	private SystemSettingsAndModulesMgr	systemSettingsAndModulesMgr;
	/**
	 * The following four fields are rewritten by getConfiguration on every initialChecks; when a
	 * setting lookup throws and the handler returns, the field keeps its previous value, which is
	 * the Java default on a fresh instance.
	 */
	private String						settingsPasswordPA;
	private int							finalizeDNwithoutLines;
	private boolean						hasPAAndroidModule;
	private boolean						hasUniqueBundleModule;

	/**
	 * Set by getPlant from the device's plant code and passed to setting lookups, configuration
	 * export, item pool scanning and delivery-note processing.
	 */
	protected Plant						plant;

	/**
	 * Returns the user's packing-assistant profile together with plant configuration, plant
	 * departments, the settings password and the server version, so the app can set itself up from
	 * one response.
	 */
	@Override
	public PALoginResponseDTO loginPAUserAndRetrieveData(DTOMobileDeviceInfo mobileDeviceInfo) throws Exception {
		initialChecks(mobileDeviceInfo);
		PALoginResponseDTO paResponse = new PALoginResponseDTO();
		PASystemUserDTO paSystemUserDTO = pdSystemUserAppDefaults.getSystemUserPackingAssistantInfo(mobileDeviceInfo.getMobileUser());
		// An unknown mobile user yields no profile and the login stops with ERR_LOGIN_005.
		if (paSystemUserDTO == null) {
			throw new WebServicesException("ERR_LOGIN_005");
		}
		// With parked notes allowed, a user without a positive employee ID is refused, since
		// parking and setEmployeeOnPackingNote write that employee ID onto notes.
		if (isSSAllowParkedPackNote() && paSystemUserDTO.getEmployeeID() <= 0) {
			throw new WebServicesException("ERR_LOGIN_013");
		}
		PAMobileExportConfiguration paConfig = Main.getBean(PAMobileExportConfiguration.class);
		paResponse.setConfigurationList(paConfig.exportConfigurationInfo(plant));
		paResponse.setPaSystemUserDTO(paSystemUserDTO);
		paResponse.setPlantDeparmentList(pdPlantDepartment.getAllPlantDepartmentsForPA(plant.getID()));
		paResponse.setSettingsPasswordPA(settingsPasswordPA);
		paResponse.setAbsVersionNumber(serverVersionCheckMgr.getServerVersion(false, false));
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Treats the scanned value first as a packing note number and only falls back to reading it as
	 * a container when no note matches and the request allows container scans.
	 */
	@Override
	public PAPackingNScanResponseDTO scanPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNScanRequestDTO packingNScanRequestDTO) throws Exception {
		initialChecks(mobileDeviceInfo);
		PAPackingNScanResponseDTO paResponse = pdPackingNote.getPackingNoteInfoForScanPA(packingNScanRequestDTO.getPNNumberOrContainerID());
		if (paResponse == null) {
			if (packingNScanRequestDTO.isAllowScanContainers()) {
				PAContainerDTO paContainerDTO = validateAndGetContainer(packingNScanRequestDTO);
				paResponse = new PAPackingNScanResponseDTO();
				// A department mismatch is returned, not thrown, carrying the department of the
				// container's packing note so the app can tell which department owns it.
				if (packingNScanRequestDTO.getPlantDepartmentID() != paContainerDTO.getPNPlantDepartmentID()) {
					paResponse.setErrorCode("ERR_CT_005");
					paResponse.setPlantDepartmentID(paContainerDTO.getPNPlantDepartmentID());
					return paResponse;
				}
				paResponse.setDnTimestamp(paContainerDTO.getDnTimestamp());
				paResponse.setNoteNumber(paContainerDTO.getLastNoteNumber());
				paResponse.setStatus(paContainerDTO.getPnStatus());
				paResponse.setEmployeeName(paContainerDTO.getEmployeeName());
				paResponse.setPackingNote(false);
				paResponse.setErrorCode("OK");
				return paResponse;
			} else {
				throw new WebServicesException("ERR_PN_001");
			}
		}
		// Each of the status codes "30", "40" and "60" is rejected with its own error code; any
		// other status continues.
		if ("30".equals(paResponse.getStatus())) {
			throw new WebServicesException("ERR_PN_002");
		}
		if ("40".equals(paResponse.getStatus())) {
			throw new WebServicesException("ERR_PN_003");
		}
		if ("60".equals(paResponse.getStatus())) {
			throw new WebServicesException("ERR_PN_004");
		}
		// For a note from another department the response keeps the note's department ID from the
		// lookup and returns ERR_PN_005 instead of throwing.
		if (paResponse.getPlantDepartmentID() != packingNScanRequestDTO.getPlantDepartmentID()) {
			paResponse.setPackingNote(true);
			paResponse.setErrorCode("ERR_PN_005");
			return paResponse;
		}
		paResponse.setDnContainerScan(getSSDnContainerScan());
		paResponse.setPackingNote(true);
		// The lookup may already have filled an error code; it is kept, and "OK" is only written
		// when the code is null or empty.
		if (paResponse.getErrorCode() == null || paResponse.getErrorCode().isEmpty()) {
			paResponse.setErrorCode("OK");
		}
		return paResponse;
	}

	/**
	 * Checks run in this order, each with its own code: container exists, it has a non-zero last
	 * note number, that note's status is "20", and the container is inside its active date window.
	 */
	private PAContainerDTO validateAndGetContainer(PAPackingNScanRequestDTO packingNScanRequestDTO) throws Exception {
		PAContainerDTO paContainerDTO = pdContainer.getContainerForPA(packingNScanRequestDTO.getPNNumberOrContainerID());
		if (paContainerDTO == null) {
			throw new WebServicesException("ERR_CT_001");
		}
		if (paContainerDTO.getLastNoteNumber() == 0) {
			throw new WebServicesException("ERR_CT_002");
		}
		if (!"20".equals(paContainerDTO.getPnStatus())) {
			throw new WebServicesException("ERR_CT_003");
		}
		// The container is accepted unless comparing dateActive with today's truncated date gives
		// 1 or comparing dateInactive with it gives -1; a result of 0 on either side does not
		// reject.
		if (!(ABSDateUtils.compareSQLDates(paContainerDTO.getDateActive(), ABSDateUtils.getTruncSysdate()) == 1 || ABSDateUtils.compareSQLDates(paContainerDTO.getDateInactive(), ABSDateUtils.getTruncSysdate()) == -1)) {
			return paContainerDTO;
		}
		else {
			throw new WebServicesException("ERR_CT_004");
		}
	}

	/**
	 * Validates each submitted workstation code against the plant of the current server session
	 * rather than the plant field, marking each entry OK or ERR_WS_001 and keeping all entries in
	 * their submitted order.
	 */
	@Override
	public PAPackingDepartmentListDTO validatePackingDeptWSCodes(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingDepartmentListDTO packingDepartmentListDTO) throws WebServicesException {
		initialChecks(mobileDeviceInfo);
		PAPackingDepartmentListDTO paResponse = new PAPackingDepartmentListDTO();
		List<PAPlantDepartmentDTO> plantDepartmentListResponse = new ArrayList<>();
		try {
			for (PAPlantDepartmentDTO packingDept : packingDepartmentListDTO.getPackingDepartmentList()) {
				// Valid codes also report whether the workstation uses container tracking, so the
				// app can switch that scan mode per department.
				if (pdWorkstation.isWorkstationCodeValid(packingDept.getWorkstationCode(), ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getID())) {
					packingDept.setErrorCode("OK");
					packingDept.setContainerTracking(pdWorkstation.isContainerTracking(packingDept.getWorkstationCode()));
				}
				else {
					packingDept.setErrorCode("ERR_WS_001");
				}
				plantDepartmentListResponse.add(packingDept);
			}
		}
		catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, ""); //$NON-NLS-1$
			paResponse.setErrorCode("-999"); //$NON-NLS-1$
			return paResponse;
		}
		paResponse.setErrorCode("OK");
		paResponse.setPackingDepartmentList(plantDepartmentListResponse);
		return paResponse;
	}

	/**
	 * Links a scanned container to a packing note after the same active-date check used by
	 * validateAndGetContainer; the note is only looked up once the container passes that check.
	 */
	@Override
	public PAContainerTrackingDTO scanContainerTracking(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest) throws Exception {
		initialChecks(mobileDeviceInfo);
		Container container = getContainer(paContainerTrackingRequest);
		if (!(ABSDateUtils.compareSQLDates(container.getDateActive(), ABSDateUtils.getTruncSysdate()) == 1 || ABSDateUtils.compareSQLDates(container.getDateInactive(), ABSDateUtils.getTruncSysdate()) == -1)) {
			PackingNote packingNote = getPackingNote(paContainerTrackingRequest);
			// A link row is created only when none exists for this note and container, so scanning
			// the same container again returns OK without adding a second row.
			if (!pdPackingNoteContainer.existsPackingNoteContainerForPN(packingNote.getID(), container.getID())) {
				PackingNoteContainer packingNoteContainer = new PackingNoteContainer();
				setPackingNoteContainerInfo(container, packingNoteContainer, packingNote);
				pdPackingNoteContainer.create(packingNoteContainer);
			}
			PAContainerTrackingDTO paResponse = new PAContainerTrackingDTO();
			paResponse.setErrorCode("OK");
			return paResponse;
		}
		else {
			throw new WebServicesException("ERR_CT_004");
		}
	}

	/**
	 * Resolves the container ID from its primary ID; a missing row surfaces as
	 * ExhaustedResultSetException and becomes ERR_CT_001, so the initial -1 is never used to build
	 * a Container.
	 */
	private Container getContainer(PAContainerTrackingDTO paContainerTrackingRequest) throws WebServicesException, ServerArchipelException {
		long containerID = -1;
		try {
			containerID = HelperService.getIDByCode("CONTAINER", "PRIMARYID", "CONTAINER_ID", paContainerTrackingRequest.getContainerPrimaryID());
		}
		catch (ExhaustedResultSetException erse) {
			throw new WebServicesException("ERR_CT_001");
		}
		Container container = new Container(containerID);
		pdContainer.loadInfo(container);
		return container;
	}

	/**
	 * Resolves the packing note ID from its note number in the same way, mapping a missing row to
	 * ERR_PN_001.
	 */
	private PackingNote getPackingNote(PAContainerTrackingDTO paContainerTrackingRequest) throws WebServicesException, ServerArchipelException {
		long packingNoteID = -1;
		try {
			packingNoteID = HelperService.getIDByCode("PACKINGNOTE", "NOTENUMBER", "PACKINGNOTE_ID", paContainerTrackingRequest
					.getPackingNote());
		}
		catch (ExhaustedResultSetException erse) {
			throw new WebServicesException("ERR_PN_001");
		}
		PackingNote packingNote = new PackingNote(packingNoteID);
		pdPackingNote.loadInfo(packingNote);
		return packingNote;
	}

	/**
	 * Takes the next free sequence number for this note before the row is created, so the
	 * container is numbered after the note's existing links.
	 */
	private void setPackingNoteContainerInfo(Container container, PackingNoteContainer packingNoteContainer, PackingNote packingNote) throws ServerArchipelException {
		packingNoteContainer.setSequenceNumber(pdPackingNoteContainer.getNextAvailableSequenceNrForPackingNote(packingNote.getID()));
		packingNoteContainer.setContainerType(container.getContainerType());
		packingNoteContainer.setPackingNoteID(packingNote.getID());
		packingNoteContainer.setContainer(container);
	}

	/**
	 * Passes the day-to-show setting into the note lookup and adds the parked-note and
	 * short-count-type settings so the app can adapt its screens.
	 */
	@Override
	public PAPackingNoteDTO getPackingNoteInfo(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO packingNoteDTO) throws Exception {
		initialChecks(mobileDeviceInfo);
		PAPackingNoteDTO paResponse = pdPackingNote.getPackingNoteInfoForPASA(packingNoteDTO.getNoteNumber(), getSSPaDayToShow());
		paResponse.setSsAllowParkedPackNote(isSSAllowParkedPackNote());
		paResponse.setSsEnterShortCountType(getSSPaEnterShortCountType());
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Compares the note's stored status ID with the ID that the cache maps for "PN" code "10" in
	 * the session locale; only on a match does it switch to the ID for code "20" and reset the
	 * lines' delivered amount to 0, so later calls on the same note change nothing.
	 */
	private void setNewPackingNoteInProgress(long packingNoteID) throws ServerArchipelException {
		long pnStatus = pdPackingNote.getPackingNoteStatus(packingNoteID);
		long statusNew = appServerCache.getStatusID("PN", "10", ServerSessionMgr.getCurrentSession().getLocale());
		if (pnStatus == statusNew) {
			long statusInProgress = appServerCache.getStatusID("PN", "20", ServerSessionMgr.getCurrentSession().getLocale());
			pdPackingNote.updatePackingNoteStatus(packingNoteID, statusInProgress);
			pdPackingNote.updatePackingNoteLinesDeliveredAmount(packingNoteID, 0);
		}
	}

	/**
	 * Used before every write to a note so that notes outside new or in-progress are rejected
	 * before anything is changed.
	 */
	private void checkPackingNoteStatusIsNewOrInProgress(long pnID) throws WebServicesException, ServerArchipelException {
		if (!pdPackingNote.isPackingNoteNewOrInProgress(pnID)) {
			throw new WebServicesException("ERR_PN_006");
		}
	}

	/**
	 * Assigns the calling mobile user's employee ID to the note and writes null into
	 * PARKEDBYEMPLOYEE_ID, so working on a note also takes it out of its parked state.
	 */
	private void setEmployeeOnPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, long packingNoteID) throws ServerArchipelException {
		PASystemUserDTO paSystemUserDTO = pdSystemUserAppDefaults.getSystemUserPackingAssistantInfo(mobileDeviceInfo.getMobileUser());
		pdPackingNote.updateEmployeeID(List.of(packingNoteID), paSystemUserDTO.getEmployeeID());
		pdPackingNote.updateColumn("PACKINGNOTE", "PARKEDBYEMPLOYEE_ID", packingNoteID, null, 2);
	}

	/**
	 * Order matters here: the status check comes before any write, and the status transition runs
	 * before the line update, because moving a note from "10" resets every line's delivered amount
	 * to 0 and would otherwise overwrite the quantity written below.
	 */
	@Override
	public PAUpdatePNLDeliveredQtyDTO updatePNLDeliveredQty(DTOMobileDeviceInfo mobileDeviceInfo, PAUpdatePNLDeliveredQtyDTO updatePnlDeliveredQtyDTO) throws Exception {
		initialChecks(mobileDeviceInfo);
		checkPackingNoteStatusIsNewOrInProgress(updatePnlDeliveredQtyDTO.getPnID());
		setEmployeeOnPackingNote(mobileDeviceInfo, updatePnlDeliveredQtyDTO.getPnID());
		setNewPackingNoteInProgress(updatePnlDeliveredQtyDTO.getPnID());
		// Whether the line is for COG is read before the update so its negation can be passed as
		// the first argument of updateDeliveredQty.
		boolean isCOG = pdPackingNoteLine.isPNLForCog(updatePnlDeliveredQtyDTO.getPackingNoteLineID());
		pdPackingNoteLine.updateColumn(PackingNoteLine.class.getSimpleName(), "AUXILIARYSTATUS", updatePnlDeliveredQtyDTO.getPackingNoteLineID(), Integer.valueOf(updatePnlDeliveredQtyDTO
				.getAuxiliaryStatus()));
		pdPackingNoteLine.updateDeliveredQty(!isCOG, updatePnlDeliveredQtyDTO.getUpdatedDeliveredQty(), updatePnlDeliveredQtyDTO.getPackingNoteLineID(), false);
		PAUpdatePNLDeliveredQtyDTO paResponse = new PAUpdatePNLDeliveredQtyDTO();
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Shares the status check, employee assignment and status transition of updatePNLDeliveredQty,
	 * then processes the scan either as a unique bundle or as a unique item pool entry.
	 */
	@Override
	public PAUniqueItemPoolValidationAndProcessingDTO validateAndProcessUniqueItemPool(DTOMobileDeviceInfo mobileDeviceInfo, PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool) throws Exception {
		initialChecks(mobileDeviceInfo);
		checkPackingNoteStatusIsNewOrInProgress(uniqueItemPool.getPnID());
		setEmployeeOnPackingNote(mobileDeviceInfo, uniqueItemPool.getPnID());
		setNewPackingNoteInProgress(uniqueItemPool.getPnID());
		PAUniqueItemPoolValidationAndProcessingDTO paResponse = new PAUniqueItemPoolValidationAndProcessingDTO();
		PAUniqueBundleScan paUniqueBundleScan = Main.getBean(PAUniqueBundleScan.class);
		paUniqueBundleScan.initComponents(uniqueItemPool);
		// The bundle path is taken only when the unique-bundle module is active and the scanned
		// value falls in the bundle range; otherwise the value goes through the item pool scan.
		if (hasUniqueBundleModule && paUniqueBundleScan.isBundleInValidRange()) {
			paResponse = paUniqueBundleScan.validateUniqueBundle();
			// A non-null error code from bundle validation is returned unchanged; a null code
			// falls through and the bundle's response is marked OK.
			if (paResponse.getErrorCode() != null) {
				return paResponse;
			}
		}
		else {
			// The item pool path returns a fresh response with only the OK code, since the scan's
			// results are not copied into it.
			PAUniqueItemPoolScan paUniqueItemPoolScan = Main.getBean(PAUniqueItemPoolScan.class);
			paUniqueItemPoolScan.initComponents(uniqueItemPool, plant);
			ScanProceduresHelper scanProceduresHelper = Main.getBean(ScanProceduresHelper.class);
			scanProceduresHelper.initialize(null);
			paUniqueItemPoolScan.validateAndProcessIDCode(scanProceduresHelper);
		}
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Records who parked the note, optionally preparing a parked-note print, then moves a new note
	 * into progress; a parked-by ID of -999 instead reassigns the note to the calling user.
	 */
	@Override
	public PAPackingNoteDTO updatePackingNoteParkedBy(DTOMobileDeviceInfo mobileDeviceInfo, PAPackingNoteDTO pn) throws Exception {
		initialChecks(mobileDeviceInfo);
		if (pn.getParkedByEmployeeId() != -999) {
			if (pn.isPrintParkSheet()) {
				// Splitting "ParkedNote.rpt" on the dot yields "ParkedNote", the report name
				// looked up for this workstation; without printing info the call fails with
				// ERR_WS_001 before any update.
				PAPrinterDTO paPrinterDTO = pdWorkstation.getPrintingAndProcessingInfo(pn.getPaPrinterDTO().getWorkstationCode(), "PackingAssistantAndroid",
																						"ParkedNote.rpt".split("\\.")[0]);
				if (paPrinterDTO == null) {
					throw new WebServicesException("ERR_WS_001");
				}
				// On the second call the note is updated as received and the printer info is only
				// attached for the response; on the first call the printer info is attached before
				// the update, so updatePackingNoteParkedBy sees it.
				if (pn.isCalledSecondTime()) {
					pdPackingNote.updatePackingNoteParkedBy(pn);
					pn.setPaPrinterDTO(paPrinterDTO);
				}
				else {
					pn.setPaPrinterDTO(paPrinterDTO);
					pdPackingNote.updatePackingNoteParkedBy(pn);
				}
			}
			else {
				pdPackingNote.updatePackingNoteParkedBy(pn);
			}
		}
		else {
			pdPackingNote.updatePackingNoteParkedBy(pn);
		}
		setNewPackingNoteInProgress(pn.getId());
		// For -999 the note is reloaded by number and assigned to the calling user, which also
		// clears PARKEDBYEMPLOYEE_ID through setEmployeeOnPackingNote.
		if (pn.getParkedByEmployeeId() == -999) {
			PackingNote packingNote = pdPackingNote.getPackingNoteByNumber(pn.getNoteNumber());
			setEmployeeOnPackingNote(mobileDeviceInfo, packingNote.getID());
		}
		pn.setErrorCode("OK");
		return pn;
	}

	/**
	 * Counts container links for the note identified by the request's packing note number.
	 */
	@Override
	public PANumberOfContainersDTO getNumberOfContainersForPackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAContainerTrackingDTO paContainerTrackingRequest) throws Exception {
		initialChecks(mobileDeviceInfo);
		PANumberOfContainersDTO numberOfContainersDTO = pdPackingNoteContainer.getNumberOfContainersForPackingNote(paContainerTrackingRequest.getPackingNote());
		numberOfContainersDTO.setErrorCode("OK");
		return numberOfContainersDTO;
	}

	/**
	 * Finalises a new or in-progress note into a delivery note once it passes the empty-note rule
	 * and the workstation has delivery-note printing info.
	 */
	@Override
	public PAProcessPNDTO completePackingNote(DTOMobileDeviceInfo mobileDeviceInfo, PAProcessPNDTO paProcessPNDTO) throws WebServicesException, ServerArchipelException {
		initialChecks(mobileDeviceInfo);
		checkPackingNoteStatusIsNewOrInProgress(paProcessPNDTO.getPackingNoteID());
		// Rejects an empty note when FINALIZEDNWITHOUTLINES is the NO value, or when it is the
		// YES-unless-negative-variations value and no negative delivery variation is linked; any
		// other setting value lets an empty note through.
		if ((finalizeDNwithoutLines == SystemSettingValues.SS_FINALIZEDNWITHOUTLINES_NO_WITHOUT_LINES_OR_WITH_0_DELIVERY_LINES && pdPackingNoteLine.isPackingNoteEmpty(paProcessPNDTO.getPackingNoteID())) || (finalizeDNwithoutLines == SystemSettingValues.SS_FINALIZEDNWITHOUTLINES_YES_WITHOUT_LINES_OR_WITH_0_DELIVERY_LINES_UNLESS_NEGATIVE_DELIVERY_VARIATIONS
				&& pdPackingNoteLine.isPackingNoteEmpty(paProcessPNDTO.getPackingNoteID()) && !pdDeliveryVariations.isNegativeDeliveryVariationLinkedToPN(paProcessPNDTO.getPackingNoteID()))) {
			throw new WebServicesException("ERR_PN_007");
		}
		// Splitting "DeliveryNote.rpt" on the dot yields "DeliveryNote", the report name looked up
		// for the workstation; missing info fails with ERR_WS_001 before any processing.
		PAPrinterDTO paPrinterDTO = pdWorkstation.getPrintingAndProcessingInfo(paProcessPNDTO.getPaPrinterDTO().getWorkstationCode(), "PackingAssistantAndroid",
																				"DeliveryNote.rpt".split("\\.")[0]);
		if (paPrinterDTO == null) {
			throw new WebServicesException("ERR_WS_001");
		}
		PAProcessPNDTO paResponse = new PAProcessPNDTO();
		// A second call always processes; on a first call the printer's delNotePrintAndProcess
		// decides: 1 processes only with a non-zero local print server ID, 2 always processes, any
		// other value leaves the note unprocessed.
		if (paProcessPNDTO.isCalledSecondTime()) {
			processDeliveryNote(paProcessPNDTO);
		}
		else {
			switch (paPrinterDTO.getDelNotePrintAndProcess()) {
				case 1:
					if (paPrinterDTO.getLocalPrintServerID() != 0) {
						processDeliveryNote(paProcessPNDTO);
					}
					break;
				case 2:
					processDeliveryNote(paProcessPNDTO);
					break;
				default:
					break;
			}
		}
		paResponse.setPaPrinterDTO(paPrinterDTO);
		// After processing, an empty note still answers ERR_PN_007 unless the setting is the
		// YES-unless-negative-variations value, a negative variation is linked and the sum to be
		// delivered is not above 0; for example that setting, a linked negative variation and a
		// sum of 0 make all three alternatives false and give OK.
		if (pdPackingNoteLine.isPackingNoteEmpty(paProcessPNDTO.getPackingNoteID())
				&& (finalizeDNwithoutLines != SystemSettingValues.SS_FINALIZEDNWITHOUTLINES_YES_WITHOUT_LINES_OR_WITH_0_DELIVERY_LINES_UNLESS_NEGATIVE_DELIVERY_VARIATIONS || !pdDeliveryVariations.isNegativeDeliveryVariationLinkedToPN(paProcessPNDTO.getPackingNoteID()) || pdPackingNoteLine
						.getSumOfToBeDeliveredAmountForPackingNoteID(paProcessPNDTO.getPackingNoteID()) > 0)) {
			paResponse.setErrorCode("ERR_PN_007");
		}
		else {
			paResponse.setErrorCode("OK");
		}
		return paResponse;
	}

	/**
	 * Writes 0 into AUXILIARYSTATUS, keyed by PACKINGNOTE_ID, before loading the note and handing
	 * it to the delivery service.
	 */
	private void processDeliveryNote(PAProcessPNDTO paProcessPNDTO) throws ServerArchipelException, WebServicesException {
		PackingNote packingNote = new PackingNote(paProcessPNDTO.getPackingNoteID());
		pdPackingNoteLine.updateColumn(PackingNoteLine.class.getSimpleName(), "PACKINGNOTE_ID", Long.valueOf(packingNote.getID()),
										"AUXILIARYSTATUS", Integer.valueOf(0), 0);
		pdPackingNote.loadInfo(packingNote);
		try {
			deliveryService.processDeliveryNote(null, packingNote, plant, false, true);
		}
		catch (Exception e) {
			throw new WebServicesException("ERR_PN_008");
		}
	}

	/**
	 * Returns the delivery days the note lookup finds for the requested plant department.
	 */
	@Override
	public PADeliveryDaysDTO getDeliveryDays(DTOMobileDeviceInfo mobileDeviceInfo, PADeliveryDaysDTO paDeliveryDaysRequest) throws WebServicesException, ServerArchipelException {
		initialChecks(mobileDeviceInfo);
		PADeliveryDaysDTO paResponse = new PADeliveryDaysDTO();
		List<PADeliveryDayDTO> deliveryDayList = pdPackingNote.getDeliveryDaysForPA(paDeliveryDaysRequest.getPlantDepartmentID());
		paResponse.setDeliveryDayList(deliveryDayList);
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Adds the amber and red warning deadline settings to the route control list so the app can
	 * colour routes by their deadlines.
	 */
	@Override
	public PARouteControlListDTO getRouteControlList(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlListDTO paRouteControlListRequest) throws WebServicesException, ServerArchipelException {
		initialChecks(mobileDeviceInfo);
		PARouteControlListDTO paResponse = new PARouteControlListDTO();
		List<PARouteControlDTO> routeControlList = pdRouteControl.getRouteControlListForPA(paRouteControlListRequest.getPlantDepartmentID(), paRouteControlListRequest.getDeliveryDate());
		paResponse.setRouteControlList(routeControlList);
		paResponse.setPaAmberWarningDeadlineSS(getSSPaAmberWarningDeadline());
		paResponse.setPaRedWarningDeadlineSS(getSSPaRedWarningDeadline());
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Configuration must load before the module check, because checkCompabilityAndModules reads
	 * the module flag that getConfiguration sets.
	 */
	private void initialChecks(DTOMobileDeviceInfo mobileDeviceInfo) throws WebServicesException {
		initializeComponents(mobileDeviceInfo);
		checkCompabilityAndModules(mobileDeviceInfo);
	}

	private void initializeComponents(DTOMobileDeviceInfo mobileDeviceInfo) throws WebServicesException {
		getPlant(mobileDeviceInfo.getPlantCode());
		getConfiguration(plant);
	}

	/**
	 * Any failure, including an unknown plant code, becomes ERR_LOGIN_002; plant is assigned
	 * before loadInfo, so a failed load can leave it holding an unloaded Plant.
	 */
	private void getPlant(String plantCode) throws WebServicesException {
		try {
			long plantId = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", plantCode);
			plant = new Plant(plantId);
			pdPlant.loadInfo(plant);
		}
		catch (Exception e) {
			throw new WebServicesException("ERR_LOGIN_002");
		}
	}

	/**
	 * Setting failures are handled and swallowed, while the two module lookups have no try block,
	 * so their exceptions reach the caller.
	 */
	private void getConfiguration(Plant plant) {
		try {
			settingsPasswordPA = systemSettingsAndModulesMgr.getStringSettingValue(plant, "SETTINGSPASSWORDPA");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		try {
			finalizeDNwithoutLines = systemSettingsAndModulesMgr.getIntSettingValue(plant, "FINALIZEDNWITHOUTLINES");
		}
		catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		hasPAAndroidModule = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.PACKINGASSISTANTANDROID);
		hasUniqueBundleModule = systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.UNIQUEBUNDLES);
	}

	/**
	 * A plant without the packing-assistant module gets ERR_LOGIN_011; an app version not
	 * compatible with the server gets code "998".
	 */
	private void checkCompabilityAndModules(DTOMobileDeviceInfo mobileDeviceInfo) throws WebServicesException {
		if (!hasPAAndroidModule) {
			throw new WebServicesException("ERR_LOGIN_011");
		}
		if (!Version.isAndroidAppVersionCompatible(MobileAppCode.PA, mobileDeviceInfo.getAppVersion())) {
			throw new WebServicesException("998");
		}
	}

	/**
	 * Each setting getter returns the stored value or, when the lookup throws, logs it and falls
	 * back to false or 0; this one and getSSDnContainerScan read per plant.
	 */
	private boolean isSSAllowParkedPackNote() {
		try {
			return systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "PAALLOWEDPARKEDPACKNOTE");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return false;
	}

	private int getSSDnContainerScan() {
		try {
			return systemSettingsAndModulesMgr.getIntSettingValue(plant, "DNCONTAINERSCAN");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return 0;
	}

	/**
	 * This and the remaining getters call the lookup without a plant, so they read the value not
	 * tied to the current plant.
	 */
	private int getSSPaEnterShortCountType() {
		try {
			return systemSettingsAndModulesMgr.getIntSettingValue("PAENTERSHORTCOUNTTYPE");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return 0;
	}

	private int getSSPaDayToShow() {
		try {
			return systemSettingsAndModulesMgr.getIntSettingValue("PADAYTOSHOW");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return 0;
	}

	private int getSSPaAmberWarningDeadline() {
		try {
			return systemSettingsAndModulesMgr.getIntSettingValue("PAAMBERWARNINGDEADLINE");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return 0;
	}

	private int getSSPaRedWarningDeadline() {
		try {
			return systemSettingsAndModulesMgr.getIntSettingValue("PAREDWARNINGDEADLINE");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return 0;
	}

	/**
	 * Pack-order setting handed to the next-note lookup in getNextPackingNoteAutomatically; 0 when
	 * it cannot be read.
	 */
	private int getPackOrderSetting() {
		try {
			return systemSettingsAndModulesMgr.getIntSettingValue("PAPACKORDER");
		}
		catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		return 0;
	}


	/**
	 * Lets the lookup choose the next note for the selected route control and user, ordered by the
	 * pack-order setting.
	 */
	@Override
	public PAPackingNoteDTO getNextPackingNoteAutomatically(DTOMobileDeviceInfo mobileDeviceInfo, PARouteControlDTO selectedRouteControl, PASystemUserDTO systemUser) throws Exception {
		initialChecks(mobileDeviceInfo);
		PAPackingNoteDTO paResponse = pdPackingNote.getNextPackingNoteForPA(selectedRouteControl, systemUser, getPackOrderSetting());
		paResponse.setErrorCode("OK");
		return paResponse;
	}

	/**
	 * Sets the line's AUXILIARYSTATUS to 1 without the status check, employee assignment or status
	 * transition that updatePNLDeliveredQty performs.
	 */
	@Override
	public PAFullyShortUniqueItemDTO fullyShortUniqueItem(DTOMobileDeviceInfo mobileDeviceInfo, PAFullyShortUniqueItemDTO paFullyShortUniqueItemDTO) throws WebServicesException, ServerArchipelException {
		initialChecks(mobileDeviceInfo);
		pdPackingNoteLine.updateColumn(PackingNoteLine.class.getSimpleName(), "AUXILIARYSTATUS", paFullyShortUniqueItemDTO.getPackingNoteLineID(), Integer.valueOf(1));
		PAFullyShortUniqueItemDTO response = new PAFullyShortUniqueItemDTO();
		response.setErrorCode("OK");
		return response;
	}
}
