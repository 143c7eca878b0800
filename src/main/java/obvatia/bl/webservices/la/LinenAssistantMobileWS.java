/*
 * Serves the LA mobile app: a login that checks app version, password and account state and
 * returns the web user with customers, departments, tag-reader mappings and plant configuration;
 * download methods that wrap per-customer data in an LAResponseDTO with error code "OK"; and
 * processing methods for uploaded count, scan, occupancy and sequence transactions. Count uploads
 * run in three phases: a pass under a shared static semaphore that sends types 3, 6 and 7 to the
 * AllocationProcessor and records the rest; then allocation-status updates; then internet orders
 * and lines grouped by consumption point and requested delivery date, optionally confirmed through
 * StockCountingService. Scan uploads split comma-separated ID codes, put them into one temporary
 * batch per transaction type, run a database-side procedure on each batch and then remove it.
 * Count, scan and occupancy uploads, and sequence uploads with a list, end by creating or
 * refreshing the AppPerMobileDevice record for the uploading device.
 */
package obvatia.bl.webservices.la;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.Version;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.AllocationProcessor;
import obvatia.bl.delivery.AllocationStatus;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.bl.delivery.StockCountingService;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadScanBatchContents;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.uhf.UHFTagFilter;
import obvatia.bl.webservice.AppPerMobileDevice;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.dal.customer.IPDWEBUserCustomer;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDOnSiteInventoryAdjustment;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDStockCountSchedule;
import obvatia.dal.delivery.IPDStockCountScheduleDist;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.scan.IPDMultiReadScanBatch;
import obvatia.dal.scan.IPDMultiReadScanBatchContents;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.uhf.IPDUHFTagFilter;
import obvatia.dal.webservice.IPDAppPerMobileDevice;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.dto.la.LAConfigurationDTO;
import obvatia.dto.la.LAConsumptionPointDTO;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.dto.la.LAOccupancyLevelsTransactionDTO;
import obvatia.dto.la.LAProductDTO;
import obvatia.dto.la.LAProductSeqChangesTransactionDTO;
import obvatia.dto.la.LAProductsPerDistributionPointDTO;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.dto.la.LAReplenishmentScheduleDeptDTO;
import obvatia.dto.la.LAResponseDTO;
import obvatia.dto.la.LAScanTransactionDTO;
import obvatia.dto.la.LAUhfTagReaderConfigurationDTO;
import obvatia.dto.la.LAUniqueItemDTO;
import obvatia.dto.la.LAWebUserDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.proxy.MobileAppCode;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCripto;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSEncryption;
import obvatia.util.ABSEncryptionFactory;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Web service supporting the LA mobile application functionalities.
 */
@Service
@Scope("prototype")
public class LinenAssistantMobileWS implements MethodObject {

	/**
	 * Used only by processCountTransactions, and only when confirmOrder is set and a count
	 * customer was seen.
	 */
	private StockCountingService stockCountingService;
	/**
	 * One permit, and static, so it is shared by every instance of this prototype-scoped bean: at
	 * most one caller at a time in this JVM runs the first pass of processCountTransactions.
	 */
	private static Semaphore sem = new Semaphore(1);
	/**
	 * Read once when the instance is constructed; scan batch creation takes the system user and
	 * business unit from it, so each prototype instance works with the session that was current
	 * when it was created.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();

	/**
	 * Persistence collaborators through which the methods below load, create, store and query
	 * records.
	 */
	private IPDWEBUser pdWebUser;
	private IPDCustomer pdCustomer;
	private IPDWEBUserCustomer pdWebUserCustomer;
	private IPDUniqueItem pdUniqueItem;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDProduct pdProduct;
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
	private IPDOnSiteInventoryAdjustment pdOnSiteInventoryAdjustment;
	private IPDMultiReadScanBatch pdMultiReadScanBatch;
	private IPDMultiReadScanBatchContents pdMultiReadScanBatchContents;
	private IPDUHFTagFilter pdUHFTagFilter;
	private IPDStockCountSchedule pdStockCountSchedule;
	private IPDStockCountScheduleDist pdStockCountScheduleDist;
	private IPDDepartment pdDepartment;
	private IPDInternetOrder pdInternetOrder;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDPackingNote pdPackingNote;
	private IPDAppPerMobileDevice pdAppPerMobileDevice;
	/**
	 * Supplies the server version that login reports; the settings manager below answers the
	 * per-plant module and setting lookups used for login, refresh, deadlines and configuration
	 * export.
	 */
	private ServerVersionCheckMgr serverVersionCheckMgr;	
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	private IPDPlant pdPlant;

	/**
	 * Status that the database-side multi-read scan procedures return on success; any other value
	 * is wrapped in ProcessingOnDatabaseSideException and handed to ExceptionHandlerServer.
	 */
	private final static int DATABASE_OPERATION_RESULT_CODE_OK = 0;

	/**
	 * Checks run in a fixed order and the first failure returns at once with its code:
	 * incompatible app "998", unknown user "WU001", wrong password "WU005", inactive "WU002",
	 * read-only "WU003", no customers "WU004". The server version is set on every response, and
	 * from the customer check on the web user DTO is already attached with its configuration. Runs
	 * in its own committed transaction because a successful login writes the device ID.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public LAResponseDTO loginWebUserAndRetrieveData(String appVersion, String webUserUsername,
			String password, String deviceId)
			throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();
		// Set before any check, so even a rejected client learns the server version.
		responseDTO.setAbssoluteVersion(serverVersionCheckMgr.getServerVersion(false, false));
		if ( ! Version.isAndroidAppVersionCompatible(MobileAppCode.LA, appVersion)){
			responseDTO.setErrorCode("998");
			return responseDTO;
		}

		LAWebUserDTO webUserDTO = pdWebUser.getWebUserLALogin(webUserUsername);
		if(webUserDTO == null) {
			responseDTO.setErrorCode("WU001");
			return responseDTO;
		}

		// The verifier is picked from the encryption kind stored for this user; the client sends
		// the password encrypted, so it is decrypted first and then checked against the stored
		// value with the user ID passed as the third argument.
		ABSEncryption absEncryption = new ABSEncryptionFactory().getABSEncryption(webUserDTO.getPasswordEncryption());
		if (!absEncryption.verify(ABSCripto.decryptPassword(password),
				webUserDTO.getPassword(), webUserDTO.getWebUserID())){
			responseDTO.setErrorCode("WU005");
			return responseDTO;
		}

		// The password is checked before the active and read-only flags, so a wrong password on an
		// inactive account reports "WU005", not "WU002".
		if(!webUserDTO.isActive()) {
			responseDTO.setErrorCode("WU002");
			return responseDTO;
		}

		if(webUserDTO.isReadOnly()) {
			responseDTO.setErrorCode("WU003");
			return responseDTO;
		}

		// Also sets the maximum order quantity and warning on the DTO; any failure inside becomes
		// a WebServicesException that aborts the whole login.
		webUserDTO.setConfigurationList(exportConfigurationInfoForWebUserDTO(webUserDTO));
		responseDTO.setWebUser(webUserDTO);
		List<Long> webUserCustomerIDs = pdWebUserCustomer.getWebUserCustomerIDs(webUserDTO.getWebUserID());

		// A null list and an empty list are treated alike as a user with no customers.
		if (webUserCustomerIDs == null || webUserCustomerIDs.isEmpty()){
			responseDTO.setErrorCode("WU004");
			return responseDTO;
		}

		webUserDTO.setWebUserDepartments(pdWebUser.getWebUserDepartments(webUserDTO.getWebUserID()));
		// retrieve mapping data of uhf tag readers:
		ArrayList<UHFTagFilter> filterData = new ArrayList<>();
		// A failure loading the tag filter mappings is only logged; login continues and the user
		// gets an empty reader configuration.
		try{
			filterData = pdUHFTagFilter.getCollection(null);
		} catch (Exception e){
			logExceptions(e);
		}
		// The list is replaced, not appended to, and then filled with one DTO per filter row: ID,
		// scan prefix filter, replace prefix and replacement.
		webUserDTO.setUhfTagReaderConfiguration(new ArrayList<>());

		for(UHFTagFilter utf:filterData){
			webUserDTO.getUhfTagReaderConfiguration().add(new LAUhfTagReaderConfigurationDTO(utf.getID(),
					utf.getScanPrefixFilter(), utf.getReplacePrefix(), utf.getReplaceWith()));
		}
		// The device ID is written only here, after the user has passed every check; the two flags
		// are passed through as given.
		pdWebUser.updatePhoneId(webUserDTO.getWebUserID(), deviceId,true, false);
		// Whether the plant has the SHIPMENTCHECKSCAN module is passed into the customer query, so
		// the customer data sent to the app depends on the user's plant.
		webUserDTO.setCustomers(pdCustomer.getLACustomers(webUserCustomerIDs,
				systemSettingsAndModulesMgr.hasModuleForPlant(webUserDTO.getPlantCode(),
				ABSModules.SHIPMENTCHECKSCAN)));

		responseDTO.setErrorCode("OK");

		return responseDTO;

	}


	/**
	 * Unique items come back as a map keyed by a Long; each value is flattened into the response
	 * list, so the list order follows the map's iteration order.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public LAResponseDTO downloadUIDataLA(String appVersion, long webUserID, long customerID, boolean downloadStockRotation) throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();
		Map<Long, LAUniqueItemDTO> uiMap = pdUniqueItem.getUniqueItemsPerProductLA(customerID, webUserID, downloadStockRotation);

		List<LAUniqueItemDTO> uiPerProductList = new ArrayList<>();
		Set<Map.Entry<Long, LAUniqueItemDTO>> productSet = uiMap.entrySet();

		for (Map.Entry<Long, LAUniqueItemDTO> p:productSet){
			LAUniqueItemDTO laUI = p.getValue();
			// The data layer accumulates each DTO's unique items in a builder; this copies the
			// builder's text into the string field that is placed in the response.
			laUI.setUniqueItems((laUI.getUniqueItemsSB()).toString());
			uiPerProductList.add(laUI);
		}

		responseDTO.setUniqueItems(uiPerProductList);
		responseDTO.setErrorCode("OK");

		return responseDTO;

	}

	/**
	 * Products are scoped by both web user and customer; returns "OK" unless the data call throws.
	 */
	public LAResponseDTO downloadCustomerProductDataLA(long webUserID, long customerID) throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();
		ArrayList<LAProductDTO> products = pdProduct.getProductDataForLA(webUserID, customerID);
		responseDTO.setProducts(products);
		responseDTO.setErrorCode("OK");

		return responseDTO;

	}


	/**
	 * Departments are sent to the app as consumption points for the given customer.
	 */
	public LAResponseDTO downloadCustomerDepartmentDataLA(long customerID) throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();
		ArrayList<LAConsumptionPointDTO> departments;
		departments = pdDistributionPoint.getDepartmentsForLA(customerID);

		responseDTO.setConsumptionPoints(departments);
		responseDTO.setErrorCode("OK");

		return responseDTO;

	}


	/**
	 * Sends the product lists per distribution point of the customer; a failure in the data call
	 * propagates as an exception rather than an error code.
	 */
	public LAResponseDTO downloadCustomerPLPDDataLA(long customerID) throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();
		ArrayList<LAProductsPerDistributionPointDTO> plpd = pdProductListPerDistributionPoint.getProductsPerDistributionPointLA(customerID);

		responseDTO.setPlpd(plpd);
		responseDTO.setErrorCode("OK");

		return responseDTO;

	}


	/**
	 * Count deadlines are shown only when a positive web user ID is given and that user's plant
	 * has the setting enabled; with webUserID 0 the user is not loaded and the flag stays false.
	 * Department schedules are always fetched for the customer.
	 */
	public LAResponseDTO downloadReplSchedDataLA(long customerID, long webUserID) throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();
		boolean showCountDeadlineToCust = false;
		if (webUserID > 0){
			WEBUser webUser = new WEBUser(webUserID);
			pdWebUser.loadInfo(webUser);
			showCountDeadlineToCust = hasShowCountDeadlinesToCust(webUser.getPlant());
		}

		ArrayList<LAReplenishmentScheduleDTO> replSched;
		replSched = pdStockCountSchedule.getReplenishmentScheduleForCustomerLA(customerID, showCountDeadlineToCust);
		ArrayList<LAReplenishmentScheduleDeptDTO> replSchedDept;
		replSchedDept = pdStockCountSchedule.getReplenishmentScheduleDeptForCustomerLA(customerID);

		responseDTO.setReplenishmentSchedules(replSched);
		responseDTO.setReplenishmentScheduleDepartments(replSchedDept);
		responseDTO.setErrorCode("OK");

		return responseDTO;

	}

	/**
	 * Any exception reading the plant setting is logged and treated as false, so schedule
	 * downloads never fail on this lookup.
	 */
	private boolean hasShowCountDeadlinesToCust(Plant plant) {
		try {
			return systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "SHOWCOUNTDEADLINESTOCUST");
		} catch (Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex,"");
		}
		return false;
	}


	/**
	 * Rebuilds the customer side of login for an already logged-in user: no version, password or
	 * status checks, no tag-reader mappings and no device update. On "WU004" the returned web user
	 * carries only its ID.
	 */
	public LAResponseDTO refreshCustomerDataLA(long webUserID) throws Exception{
		LAResponseDTO responseDTO = new LAResponseDTO();
		LAWebUserDTO webUserDTO = new LAWebUserDTO();

		responseDTO.setWebUser(webUserDTO);

		webUserDTO.setWebUserID(webUserID);
		List<Long> webUserCustomerIDs = pdWebUserCustomer.getWebUserCustomerIDs(webUserID);

		if (webUserCustomerIDs == null || webUserCustomerIDs.isEmpty()){
			responseDTO.setErrorCode("WU004");
			return responseDTO;
		}

		// The plant ID and code must be set before the module check and the configuration export,
		// which both look up by plant code.
		Plant p = pdWebUser.getWEBUserPlant(webUserID);
		webUserDTO.setPlantID(p.getID());
		webUserDTO.setPlantCode(p.getCode());

		boolean isShipmentScanCheckModule = systemSettingsAndModulesMgr.hasModuleForPlant(webUserDTO.getPlantCode(),
				ABSModules.SHIPMENTCHECKSCAN);

		webUserDTO.setWebUserDepartments(pdWebUser.getWebUserDepartments(webUserDTO.getWebUserID()));

		webUserDTO.setCustomers(pdCustomer.getLACustomers(webUserCustomerIDs, isShipmentScanCheckModule));

		// Runs last, after the plant code is known; it also sets the maximum order quantity and
		// warning on the fresh DTO.
		webUserDTO.setConfigurationList(exportConfigurationInfoForWebUserDTO(webUserDTO));

		responseDTO.setErrorCode("OK");

		return responseDTO;

	}

	/**
	 * Each upload is processed in three phases: dispatch under the semaphore, allocation-status
	 * updates for reallocations, then internet orders per consumption point and delivery date.
	 * With confirmOrder set, obsolete order data for the count customer is deleted first and
	 * orders are confirmed afterwards; the device record is refreshed at the end.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public LAResponseDTO processCountTransactions(DTOMobileDeviceInfo mobileDeviceInfo,
												  List<LACountTransactionDTO> countTransactions, long webUser,
												  boolean confirmOrder) throws Exception {

		// The allocation processor is fetched from the container on each call and passed down to
		// every helper that allocates.
		AllocationProcessor allocationCountTransactionsProcessor = Main.getBean(AllocationProcessor.class);
		LAResponseDTO responseDTO = new LAResponseDTO();

		// -999 means no count customer was seen; only transactions of types other than 3, 6 and 7
		// set it, and the last one wins. If all uploaded transactions are type 3, it stays -999
		// and no deletion or confirmation happens.
		long customerID = -999;
		// Consumption point ID to the set of requested delivery dates (as longs) from types 2 and
		// 8; the set collapses duplicate dates, so each point and date yields one order.
		Map<Long, HashSet<Long>> countTransactionsStockCount = new HashMap<>();
		// The scheduled list keeps one type-3 transaction per replenishment schedule and date; the
		// list below keeps one per consumption point and date for those without a schedule.
		List<LACountTransactionDTO> countTransactionScheduledList = new ArrayList<>();
		List<LACountTransactionDTO> countTransactionConsPointList = new ArrayList<>();

		if (countTransactions != null) {

			try {

				// The finally block releases the permit even when a transaction throws, so a
				// failure does not block later callers.
				sem.acquire();

				for (LACountTransactionDTO ct: countTransactions){
					// Types 3, 6 and 7 go to the allocation processor right away; every other type
					// is treated as a count.
					if (ct.getTransactionType()==3 || ct.getTransactionType() ==6 || ct.getTransactionType() == 7){
						processCountTransactionsReallocateEmergencyAndReturn(webUser,
								allocationCountTransactionsProcessor, countTransactionScheduledList,
								countTransactionConsPointList, ct);
					} else {

						customerID = ct.getCustomerID();
						// Called on the DTO itself before it is recorded or adjusted, so whatever
						// it loads into the DTO is present for the steps below.
						pdProductListPerDistributionPoint.loadSumOfOnSiteQty(ct);

						updateStockCountHashMap(countTransactionsStockCount, ct);

						// An adjustment is written for every count type except 2, and for type 2
						// only when the overrule flag is "-". For example, type 2 with "Y" writes
						// none, type 8 always writes one.
						if (ct.getTransactionType() != 2 || "-".equalsIgnoreCase(ct.getOverruleStandardDelQty())){
							createOrUpdateOnSiteInventoryAdj(ct);
						}

					}
				}

			} catch (InterruptedException ie) {
				ExceptionHandlerServer.handleWithLogOnly(ie,"");
				logExceptions(ie);
				Thread.currentThread().interrupt();
			} finally {
				sem.release();
			}

		}

		// Runs outside the semaphore: each scheduled reallocation checks every consumption point
		// of its replenishment schedule.
		if (!countTransactionScheduledList.isEmpty()){
			for (LACountTransactionDTO countTrans: countTransactionScheduledList){
				ArrayList<DistributionPoint> consumptionPoints = pdStockCountScheduleDist.
						getConsumptionPointsForSpecificStockCountSchedule(countTrans.getReplenishmentSchedule());

				if (consumptionPoints != null && !consumptionPoints.isEmpty()){
					for (DistributionPoint consPoint: consumptionPoints){
						allocateProductsCountTransaction(webUser, allocationCountTransactionsProcessor, countTrans,
								consPoint.getID(), countTrans.getReplenishmentSchedule());
					}
				}
			}
		}


		// Reallocations without a schedule are checked for their own consumption point, with -999
		// passed as the schedule.
		if (!countTransactionConsPointList.isEmpty()){
			for(LACountTransactionDTO countTrans: countTransactionConsPointList){
				allocateProductsCountTransaction(webUser, allocationCountTransactionsProcessor, countTrans,
						countTrans.getConsumptionPointID(), -999);
			}
		}

		// Deletion happens before orders are rebuilt below, and only when confirming with a known
		// count customer.
		if (confirmOrder && customerID != -999){
			pdInternetOrder.deleteObsoleteData(customerID);
		}

		InternetOrder io;
		// For each consumption point and date, an existing order with status 3 or higher is left
		// untouched and reported as "ORDER_ALREADY_SENT"; the break leaves only the date loop of
		// that point, so other points are still written.
		Set<Long> consPointKeys = countTransactionsStockCount.keySet();
		for(Long cp:consPointKeys){

			for (Long date :countTransactionsStockCount.get(cp)){

				io = pdInternetOrder.getInternetOrder(cp, ABSDateUtils.fromLongToDate(date).getTime());
				if (io != null && io.getStatus() >=3){
					responseDTO.setErrorCode("ORDER_ALREADY_SENT");
					break;
				}
				// The header is created or refreshed with status 2 and the uploading user, and
				// then the lines are built from every matching transaction in the upload.
				io = createOrStoreInternetOrder(webUser, cp, date, io);

				createOrUpdateInternetOrderLine(countTransactions, webUser, customerID, cp, date, io);

			}

		}

		// Confirmation failures are logged and then rethrown to the caller, so the device record
		// below is not updated.
		if (confirmOrder && customerID != -999){
			try{
				stockCountingService.processInternetOrdersWithTrans(null,
						customerID, null, webUser, false, null, null, null, null, true);
			} catch (Exception e){
				logExceptions(e);
				throw e;
			}
		}

		// Reached only when nothing above has thrown.
		createOrUpdateRecordForAppPerMobileDevice(mobileDeviceInfo);

		// "ORDER_ALREADY_SENT" survives to the response even though other orders in the same
		// upload were written; otherwise the result is "OK".
		if (responseDTO.getErrorCode() == null || !responseDTO.getErrorCode().equals("ORDER_ALREADY_SENT")){
			responseDTO.setErrorCode("OK");
		}

		return responseDTO;

	}

	/**
	 * One record per device UUID and app code: a positive ID from the lookup means an existing
	 * record, which is loaded, overwritten and stored; otherwise a new one is created.
	 */
	private void createOrUpdateRecordForAppPerMobileDevice(DTOMobileDeviceInfo mobileDeviceInfo) throws ServerArchipelException {

		long prevID = pdAppPerMobileDevice.getIdForDeviceUUIDAndAppCode(mobileDeviceInfo.getUuid(),
				mobileDeviceInfo.getAppCode());

		if (prevID > 0){
			AppPerMobileDevice appPerMobileDevice = new AppPerMobileDevice(prevID);

			pdAppPerMobileDevice.loadInfo(appPerMobileDevice);
			setAppPerMobileDeviceInfo(mobileDeviceInfo, appPerMobileDevice);
			pdAppPerMobileDevice.store(appPerMobileDevice);

		} else {

			AppPerMobileDevice appPerMobileDevice = new AppPerMobileDevice();
			setAppPerMobileDeviceInfo(mobileDeviceInfo, appPerMobileDevice);
			pdAppPerMobileDevice.create(appPerMobileDevice);

		}
	}

	/**
	 * The web user is set only for a positive ID; on the update path the loaded association is
	 * then kept. The last-seen value is today's date as a java.sql.Date.
	 */
	private void setAppPerMobileDeviceInfo(DTOMobileDeviceInfo mobileDeviceInfo,
										   AppPerMobileDevice appPerMobileDevice) {
		appPerMobileDevice.setDeviceUID(mobileDeviceInfo.getUuid());
		appPerMobileDevice.setApplicationCode(mobileDeviceInfo.getAppCode());
		appPerMobileDevice.setApplicationVersion(mobileDeviceInfo.getAppVersion());
		if (mobileDeviceInfo.getWebUserID() > 0){
			appPerMobileDevice.setWebUser(new WEBUser(mobileDeviceInfo.getWebUserID()));
		}

		appPerMobileDevice.setOsVersion(mobileDeviceInfo.getOsVersion());
		appPerMobileDevice.setLastDateSeen(new Date(System.currentTimeMillis()));
	}

	/**
	 * Skips transactions without a product-list ID, and writes only when the customer's product
	 * list has on-site inventory counting. One adjustment exists per product-list entry,
	 * transaction date and origin 7: a found one is reloaded and overwritten, otherwise a new one
	 * is created, so repeated uploads for the same date update it instead of adding rows.
	 */
	private void createOrUpdateOnSiteInventoryAdj(LACountTransactionDTO ct) throws ServerArchipelException {

		if (ct.getProductListPerDistributionPointID() <= 0){
			return;
		}

		ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(ct.getProductListPerDistributionPointID());
		pdProductListPerDistributionPoint.loadInfo(plpd);

		ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerForLA(ct.getCustomerID(), plpd);

		if (plpc.isOnSiteInventoryCount()){

			// The same fresh object serves both branches; in the update branch it takes the found
			// ID and is loaded before its fields are overwritten.
			OnSiteInventoryAdjustment onSiteInventoryAdjustment = new OnSiteInventoryAdjustment();
			OnSiteInventoryAdjustment osia = pdOnSiteInventoryAdjustment.getOnSiteInventoryLinePerPLPDPAndOrigin(
					ct.getProductListPerDistributionPointID(), new Date(ct.getTransactionTimestamp()),
					7);
			if (osia == null){
				fillOnSiteInventoryAdjustmentData(onSiteInventoryAdjustment, ct);
				pdOnSiteInventoryAdjustment.create(onSiteInventoryAdjustment);
			} else {

				onSiteInventoryAdjustment.setID(osia.getID());
				pdOnSiteInventoryAdjustment.loadInfo(onSiteInventoryAdjustment);
				fillOnSiteInventoryAdjustmentData(onSiteInventoryAdjustment, ct);

				pdOnSiteInventoryAdjustment.store(onSiteInventoryAdjustment);

			}
		}


	}


	/**
	 * Only types 2 and 8 create orders, so only they are recorded. For example, two type-2
	 * transactions for consumption point 10 with the same date yield {10: {date}}.
	 */
	private void updateStockCountHashMap(Map<Long, HashSet<Long>> countTransactionsStockCount, LACountTransactionDTO ct) {

		if (ct.getTransactionType() == 2 || ct.getTransactionType() == 8) {
			if (countTransactionsStockCount.containsKey(ct.getConsumptionPointID())) {
				countTransactionsStockCount.get(ct.getConsumptionPointID()).add(ct.getRequestedDelDate());
			} else {
				countTransactionsStockCount.put(ct.getConsumptionPointID(), new HashSet<>());
				countTransactionsStockCount.get(ct.getConsumptionPointID()).add(ct.getRequestedDelDate());
			}

		}
	}


	/**
	 * A null order is created and takes the ID returned by create; an existing one is reloaded
	 * before filling, so fields not set by the fill keep their stored values. In both cases the
	 * status is reset to 2 and the user to the uploader.
	 */
	private InternetOrder createOrStoreInternetOrder(long webUser, Long cp, Long date, InternetOrder io) throws ServerArchipelException {

		if (io == null){
			io = new InternetOrder();

			fillInternetOrderData(webUser, cp, date, io);

			io.setID(pdInternetOrder.create(io));

		} else {
			pdInternetOrder.loadInfo(io);

			fillInternetOrderData(webUser, cp, date, io);

			pdInternetOrder.store(io);
		}
		return io;
	}

	/**
	 * Scans the whole upload for transactions of type 2 or 8 matching this consumption point and
	 * date. A type-8 transaction writes a line for every product of its distribution point on the
	 * order date; other types write one line for their own product-list entry. The description
	 * language is resolved once, and the confirmation timestamp is stamped after the loop, even if
	 * no transaction matched.
	 */
	private void createOrUpdateInternetOrderLine(List<LACountTransactionDTO> countTransactions, long webUser, long customerID, Long cp, Long date, InternetOrder io) throws ServerArchipelException {

		InternetOrderLine iol = null;
		ProductListPerDistributionPoint plpd = null;
		ProductListPerCustomer plpc = null;
		Language lang = new Language(pdProduct.determineLanguageTranslateDescriptionLA(webUser, customerID));

		for (LACountTransactionDTO ct:countTransactions){
			// cp and date are boxed map keys, so they are unboxed with longValue before comparing
			// with the primitive getters.
			if (ct.getConsumptionPointID()==cp.longValue() && ct.getRequestedDelDate() == date.longValue() && (ct.getTransactionType() == 2 || ct.getTransactionType() == 8)){

				plpd = new ProductListPerDistributionPoint(ct.getProductListPerDistributionPointID());
				// Transactions without a product-list ID are skipped.
				if (plpd.getID() > 0){
					pdProductListPerDistributionPoint.loadInfo(plpd);

					plpc = pdProductListPerCustomer.getProductListPerCustomerForLA(customerID, plpd);

					// An existing line is found by order, product, size and finishing method; null
					// means the line is new.
					iol = pdInternetOrder.getInternetOrderLine(io.getID(), plpd.getProduct().getID(), plpd.getSizeDefinition().getID(), plpd.getFinishingMethod().getID());

					if (ct.getTransactionType() == 8){
						// The type-8 branch looks up a line for each product of the distribution
						// point in turn, so the lookup above is not used there.
						List<ProductListPerDistributionPoint> productList = pdProductListPerDistributionPoint
								.getAllProductsFromDistributionPointForLA(plpd.getDistributionPoint().getID(),io.getDate());

						for(ProductListPerDistributionPoint productListPerDistributionPoint: productList){
							iol = pdInternetOrder.getInternetOrderLine(io.getID(), productListPerDistributionPoint.getProduct().getID(),
									productListPerDistributionPoint.getSizeDefinition().getID(), productListPerDistributionPoint.getFinishingMethod().getID());
							createOrStoreInternetOrderLineData(io, iol, productListPerDistributionPoint,
									pdProductListPerCustomer.getProductListPerCustomerForLA(customerID, productListPerDistributionPoint), lang, ct);
						}
					} else {
						createOrStoreInternetOrderLineData(io, iol, plpd, plpc, lang, ct);
					}



				}
			}
		}

		// Set to the current time on every call, in a separate column update after all lines are
		// written.
		pdInternetOrder.updateColumn("INTERNETORDER", "CONFIRMATIONTIMESTAMP",io.getID(), new Timestamp(System.currentTimeMillis()));

	}

	/**
	 * The product is loaded from the database only when the customer's product list gives no
	 * custom code; a missing line is created fresh. Type-8 lines get status -1 before the shared
	 * fill.
	 */
	private void createOrStoreInternetOrderLineData(InternetOrder io, InternetOrderLine iol, ProductListPerDistributionPoint plpd, ProductListPerCustomer plpc, Language lang, LACountTransactionDTO ct) throws ServerArchipelException {

		Product product = new Product(plpd.getProduct().getID());

		if ((plpc == null) || (plpc.getCustomCode() == null)) {
			pdProduct.loadInfo(product);
		}

		if (iol == null) {
			iol = new InternetOrderLine();
		}

		if (ct.getTransactionType() == 8){
			iol.setStatus(-1);
		}

		fillInternetOrderLineData(iol, plpd, plpc, lang, ct, product);

		pdInternetOrder.createOrStoreLine(io.getID(), iol, (iol.getID() == -1L));

	}

	/**
	 * Type 3 is reallocated and then queued once per schedule and date when it has a positive
	 * replenishment schedule, otherwise once per consumption point and date; types 6 and 7 are
	 * handled directly and never queued. Other types fall through with no action.
	 */
	private void processCountTransactionsReallocateEmergencyAndReturn(long webUser,
			AllocationProcessor allocationCountTransactionsProcessor,
			List<LACountTransactionDTO> countTransactionScheduledList,
			List<LACountTransactionDTO> countTransactionConsPointList, LACountTransactionDTO ct)
			throws Exception {

		switch (ct.getTransactionType()) {
		case 3:
			processReallocateCountTransaction(ct, webUser, allocationCountTransactionsProcessor);
			if (ct.getReplenishmentSchedule() > 0) {
				addCountTransactionToScheduledList(ct, countTransactionScheduledList);
			} else {
				addCountTransactionToConsPointList(ct, countTransactionConsPointList);
			}
			break;
		case 6:
			processEmergencyCountTransaction(ct, webUser, allocationCountTransactionsProcessor);
			break;
		case 7:
			processReturnCountTransaction(ct, webUser, allocationCountTransactionsProcessor);
			break;
		}
	}

	/**
	 * Quantity is entered plus scanned, cast to int, and the delivery variation is fixed at -999.
	 * Type 8 takes norm stock and standard delivery from stored data for the weekday of the
	 * requested date and sets fixed amount and type 2 when the ordering method is 2, else type 1.
	 * Other types use the transaction's values: overrule "Y" means fixed, "-" means type 1,
	 * anything else type 2, so "N" gives not fixed and type 2.
	 */
	private void fillInternetOrderLineData(InternetOrderLine iol, ProductListPerDistributionPoint plpd, ProductListPerCustomer plpc, Language lang , LACountTransactionDTO ct, Product product) throws ServerArchipelException{

		// The customer's custom code and description, when present, replace the product's own; a
		// product without a description in the language gets "".
		product.setCode((plpc != null && null != plpc.getCustomCode()) ? plpc.getCustomCode() :  product.getCode());
		String description = (product.getDescription(lang) != null) ? product.getDescription(lang).getDescription() : "";
        product.setDescription((plpc != null && null != plpc.getCustomDescription()) ? plpc.getCustomDescription() : description);
		iol.setProduct(product);
		iol.setSizeDefinition(new SizeDefinition(plpd.getSizeDefinition().getID()));
		iol.setFinishingMethod(new FinishingMethod(plpd.getFinishingMethod().getID()));
		iol.setDeliveryVariationID(-999); //hidden delivery variation
		// For example, 3 entered and 2 scanned give a quantity of 5.
		iol.setQuantity((int)(ct.getEnteredQuantity() + ct.getScannedQuantity()));

		if (ct.getTransactionType() == 8){
			iol.setNormStockAmount(pdProductListPerDistributionPoint.getNormStockQtyForPLPD(plpd.getID(),
					ABSDateUtils.getABSDayOfWeek(ABSDateUtils.fromLongToDate(ct.getRequestedDelDate()))));
			iol.setStandardDeliveryAmount(pdStockCountSchedule.getStandardDeliveryQuantityForDeliveryDay(
					ABSDateUtils.getABSDayOfWeek(ABSDateUtils.fromLongToDate(ct.getRequestedDelDate())),
					ct.getCustomerID(), plpd.getID()));
			iol.setFixedAmount(plpd.getOrderingMethod() == 2);  //order a fixed amount
			iol.setType(plpd.getOrderingMethod() == 2 ? 2 : 1);  //force delivery?
		} else {
			iol.setNormStockAmount((int)ct.getNormStockQty());
			addStandardDeliveryQuantityOnInternetOrderLine(iol, ct);
			iol.setFixedAmount("Y".equalsIgnoreCase(ct.getOverruleStandardDelQty()));  //order a fixed amount
			iol.setType("-".equalsIgnoreCase(ct.getOverruleStandardDelQty()) ? 1 : 2);  //force delivery?
		}

	}

	/**
	 * The schedule lookup uses the weekday of the requested date, the customer and the
	 * product-list ID; a negative result falls back to the transaction's own value. A lookup of -1
	 * with 4 on the transaction gives 4, while a lookup of 0 stays 0.
	 */
	private void addStandardDeliveryQuantityOnInternetOrderLine(InternetOrderLine iol, LACountTransactionDTO ct)
			throws ServerArchipelException {

		int standardQuantity = 0;

		standardQuantity = pdStockCountSchedule.getStandardDeliveryQuantityForDeliveryDay(
																			ABSDateUtils.getABSDayOfWeek(
																			ABSDateUtils.fromLongToDate(
																			ct.getRequestedDelDate())),
																			ct.getCustomerID(),
																			ct.getProductListPerDistributionPointID());

		iol.setStandardDeliveryAmount(standardQuantity >= 0 ? standardQuantity : (int)ct.getStandardDelQty());

	}


	/**
	 * The status is always set to 2, so refreshing an existing order resets any status below 3
	 * that it had.
	 */
	private void fillInternetOrderData(long webUser, Long cp, Long date, InternetOrder io) {
		io.setDate(ABSDateUtils.fromLongToDate(date));
		io.setDistributionPoint(new DistributionPoint(cp));
		io.setStatus(2);
		io.setWebUser(new WEBUser(webUser));

	}



	/**
	 * The allocation status is touched only when no product is left unallocated for that date,
	 * consumption point and schedule (-999 for none); then it is found or created and, if it has a
	 * positive ID, updated to 2 for the user.
	 */
	private void allocateProductsCountTransaction(long webUser,
			AllocationProcessor allocationCountTransactionsProcessor, LACountTransactionDTO countTrans, long consPointID,
			long replSchedule) throws ServerArchipelException {

		int noOfProductsNotAllocated = pdProductListPerDistributionPoint.
				getNoOfProductsNotAllocated(ABSDateUtils.fromLongToDate(countTrans.getRequestedDelDate()), consPointID, replSchedule);

		if (noOfProductsNotAllocated == 0){
			AllocationStatus as = allocationCountTransactionsProcessor.findAndCreateAllocationStatus(webUser,
					ABSDateUtils.fromLongToDate(countTrans.getRequestedDelDate()), countTrans.getReplenishmentSchedule(),
					consPointID, 2, 2);
			if (as != null && as.getID() > 0){
				allocationCountTransactionsProcessor.updateAllocationStatus(as.getID(), 2,webUser);
			}
		}

	}


	/**
	 * Origin 7 matches the lookup in createOrUpdateOnSiteInventoryAdj; the quantity is the
	 * transaction's difference cast to int, and any earlier reference is cleared.
	 */
	private void fillOnSiteInventoryAdjustmentData(OnSiteInventoryAdjustment onSiteInventoryAdjustment, LACountTransactionDTO ct) {

		onSiteInventoryAdjustment.setProductListPerDistribPoint(new ProductListPerDistributionPoint(ct.getProductListPerDistributionPointID()));
		onSiteInventoryAdjustment.setOrigin(7);
		onSiteInventoryAdjustment.setInventoryDate(new Date(ct.getTransactionTimestamp()));
		onSiteInventoryAdjustment.setQuantity((int)(ct.getMDiff()));
		onSiteInventoryAdjustment.setReference(null);

	}


	/**
	 * Reallocation is delegated whole to the processor; allocation-status updates for it happen
	 * later in processCountTransactions.
	 */
	private void processReallocateCountTransaction(LACountTransactionDTO ct, long webUser,
			AllocationProcessor allocationCountTransactionsProcessor) throws Exception {

		allocationCountTransactionsProcessor.processReallocatePDA(ct, webUser);

	}

	/**
	 * Emergency transactions are delegated whole to the processor and are not queued for the
	 * allocation-status phase.
	 */
	private void processEmergencyCountTransaction(LACountTransactionDTO ct, long webUser,
			AllocationProcessor allocationCountTransactionsProcessor) throws Exception {

		allocationCountTransactionsProcessor.processEmergencyPDA(ct, webUser);

	}

	/**
	 * Return transactions are delegated whole to the processor and are not queued for the
	 * allocation-status phase.
	 */
	private void processReturnCountTransaction(LACountTransactionDTO ct, long webUser,
			AllocationProcessor allocationCountTransactionsProcessor) throws Exception {

		allocationCountTransactionsProcessor.processReturnPDA(ct, webUser);

	}

	/**
	 * Keeps the first transaction for each schedule and date pair; later ones with the same pair
	 * are dropped, so each pair is checked once.
	 */
	private void addCountTransactionToScheduledList(LACountTransactionDTO ct , List<LACountTransactionDTO> countTransactionScheduledList){

		boolean exists = countTransactionScheduledList.stream().
				anyMatch(countTrans -> (countTrans.getReplenishmentSchedule() == ct.getReplenishmentSchedule()) &&
						(countTrans.getRequestedDelDate() == ct.getRequestedDelDate()));

		if (!exists){
			countTransactionScheduledList.add(ct);
		}
	}

	/**
	 * Keeps the first transaction for each consumption point and date pair, dropping later
	 * duplicates.
	 */
	private void addCountTransactionToConsPointList(LACountTransactionDTO ct , List<LACountTransactionDTO> countTransactionConsPointList){

		boolean exists = countTransactionConsPointList.stream().
				anyMatch(countTrans -> (countTrans.getConsumptionPointID() == ct.getConsumptionPointID()) &&
						(countTrans.getRequestedDelDate() == ct.getRequestedDelDate()));

		if (!exists){
			countTransactionConsPointList.add(ct);
		}
	}

	/**
	 * A null list returns null without recording the device. Each uploaded row may carry several
	 * comma-separated ID codes and becomes one transaction per code; rows are then bucketed by
	 * type and each bucket is processed as its own batch in the fixed order 4, 2, other types as
	 * 1, then 5.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public LAResponseDTO processScanTransactions(DTOMobileDeviceInfo mobileDeviceInfo,
												 List<LAScanTransactionDTO> scanTransactions, String workstation) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();
		ArrayList<MultiReadScanBatchContents>  contentsListForInventoryScans = new ArrayList<>();
		ArrayList<MultiReadScanBatchContents>  contentsListForStockCountScans = new ArrayList<>();
		ArrayList<MultiReadScanBatchContents>  contentsListForReceiveFromLaundryScans = new ArrayList<>();
		ArrayList<MultiReadScanBatchContents>  contentsListForSendToLaundryScans = new ArrayList<>();

		if (scanTransactions == null) {
			return null;
		}

		ArrayList<LAScanTransactionDTO> scanTransactionsToProcess = new ArrayList<>();

		for(LAScanTransactionDTO st:scanTransactions){
			String idCodes = st.getIdCode();
			// String.split drops trailing empty strings, so "A,B," yields two codes while "A,,B"
			// yields three, one of them empty.
			String[] vIdCodes = idCodes.split(",");
			for(String idc:vIdCodes){
				LAScanTransactionDTO scanTransaction = new LAScanTransactionDTO();
				scanTransaction.setConsumptionPointID(st.getConsumptionPointID());
				scanTransaction.setCustomerID(st.getCustomerID());
				scanTransaction.setIdCode(idc);
				scanTransaction.setScanTimestamp(st.getScanTimestamp());
				scanTransaction.setTransactionType(st.getTransactionType());
				scanTransactionsToProcess.add(scanTransaction);
			}
		}

		long timestampDiff = -1;
		MultiReadScanBatchContents scanBatchContents = null;

		for (LAScanTransactionDTO st:scanTransactionsToProcess){

			scanBatchContents = new MultiReadScanBatchContents();
			scanBatchContents.setSubBatchNumber(1);
			scanBatchContents.setIDCode(st.getIdCode());
			scanBatchContents.setCustomer(new Customer(st.getCustomerID()));

			// Types 4 and 5 are stored without a distribution point; every other type uses the
			// row's consumption point.
			if (st.getTransactionType() == 4L
					// check all cases when you add a new transaction type in LA
					|| st.getTransactionType() == 5L){
				scanBatchContents.setDistributionPoint(null);
			} else {
				scanBatchContents.setDistributionPoint(new DistributionPoint(st.getConsumptionPointID()));
			}

			// The offset is fetched from the first transaction's customer and then reused for all
			// rows, whichever customer they belong to; a negative result leaves it unset, so the
			// lookup repeats.
			if(timestampDiff <0){
				timestampDiff = pdCustomer.getTimeZoneHrsDiff(st.getCustomerID());
			}

			// The offset is in hours: an offset of 2 adds 2 × 60 × 60 × 1000 = 7,200,000 ms to the
			// scan time.
			scanBatchContents.setTimestamp(new Timestamp(st.getScanTimestamp() + (timestampDiff * 60L * 60L * 1000L)));
			scanBatchContents.setSystemUserID(session.getSysUserProfile().getID());

			// Type 2 is a stock count, 4 and 5 get their own procedures, and any other type joins
			// the inventory bucket that is processed as type 1.
			switch ((int)st.getTransactionType()){
				case 2:
					contentsListForStockCountScans.add(scanBatchContents);
					break;
				case 4:
					contentsListForReceiveFromLaundryScans.add(scanBatchContents);
					break;
				case 5:
					contentsListForSendToLaundryScans.add(scanBatchContents);
					break;
				default:
					contentsListForInventoryScans.add(scanBatchContents);
					break;
			}

		}

		// Receipts from the laundry are processed first and sends to the laundry last, with counts
		// and inventory in between.
		processScanTransactionsForTransactionType(workstation, contentsListForReceiveFromLaundryScans, 4);

		processScanTransactionsForTransactionType(workstation, contentsListForStockCountScans, 2);

		processScanTransactionsForTransactionType(workstation, contentsListForInventoryScans, 1);

		processScanTransactionsForTransactionType(workstation, contentsListForSendToLaundryScans, 5);

		createOrUpdateRecordForAppPerMobileDevice(mobileDeviceInfo);

		responseDTO.setErrorCode("OK");

		return responseDTO;
	}

	/**
	 * Empty buckets create no batch. Each content row is inserted unless its ID code is already in
	 * this batch, so a code scanned twice in one upload is stored once. Then the matching database
	 * procedure runs, and the batch is removed afterwards, so batches do not outlive the call.
	 */
	private void processScanTransactionsForTransactionType(String workstation,
			ArrayList<MultiReadScanBatchContents> contentsListForTransactionType, int transactionType) throws Exception {

		long batchID;
		MultiReadScanBatch mrsb;

		if (!contentsListForTransactionType.isEmpty()){
			batchID = multiReadScanBatchCreate(workstation);

			mrsb = new MultiReadScanBatch(batchID);

			for (MultiReadScanBatchContents sc:contentsListForTransactionType){
				sc.setMultiReadScanBatch(mrsb);
				boolean alreadyExistsScanBatchContent = pdMultiReadScanBatchContents.
						alreadyExistsScanBatchContent(mrsb.getID(),sc.getIDCode());
				if(!alreadyExistsScanBatchContent){ // skip ID codes already in the batch
					pdMultiReadScanBatchContents.create(sc);
				}
			}

			if (transactionType == 5){

				callMultiReadScanProcessingForSendToLaundry(batchID);

			} else if (transactionType == 4) {

				callMultiReadScanProcessingForReceiveFromLaundry(batchID);

			} else if (transactionType == 1
					|| transactionType == 2){


				callMultiReadScanProcessingForCounts(batchID, transactionType);
			}

			pdMultiReadScanBatch.remove(batchID);

		}

	}

	/**
	 * The workstation ID is looked up by upper-cased code, so the match is case-insensitive; the
	 * new batch's generated ID is returned.
	 */
	private long multiReadScanBatchCreate(String workstation) throws ServerArchipelException {
		long sysUserId = session.getSysUserProfile().getSystemUserID();
		MultiReadScanBatch scanBatch = new MultiReadScanBatch();

		scanBatch.setBusinessUnit(session.getCurrentBusinessUnit());
		scanBatch.setSystemUserID(sysUserId);
		scanBatch.setTimestamp(new Timestamp(System.currentTimeMillis()));
		long idWorkstation = HelperService.getIDByCode("WORKSTATION", "upper(CODE)",
				"WORKSTATION_ID", workstation.toUpperCase());
		scanBatch.setWorkstation(new Workstation(idWorkstation));
		return pdMultiReadScanBatch.create(scanBatch);
	}

	/**
	 * Each department's occupancy level is cast to short before the update; a null list skips the
	 * updates but still refreshes the device record.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public LAResponseDTO processOccupationLevelsTransactions(DTOMobileDeviceInfo mobileDeviceInfo,
															 List <LAOccupancyLevelsTransactionDTO> olTransactions) throws Exception {
		LAResponseDTO responseDTO = new LAResponseDTO();

		if (olTransactions != null){
			for (LAOccupancyLevelsTransactionDTO occupationLevelTrans:olTransactions){
				pdDepartment.updateOccupancy(occupationLevelTrans.getDepartmentID(), (short) occupationLevelTrans.getOccupationLevel());
			}
		}

		createOrUpdateRecordForAppPerMobileDevice(mobileDeviceInfo);
		responseDTO.setErrorCode("OK");

		return responseDTO;

	}

	/**
	 * Transactions are grouped by consumption point in arrival order, then each group is
	 * renumbered by a call to updateSequence made through runThroughProxy(this) rather than
	 * directly; updateSequence carries its own REQUIRES_NEW annotation.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public LAResponseDTO processProductSeqChangeTransactions(DTOMobileDeviceInfo mobileDeviceInfo, List <LAProductSeqChangesTransactionDTO> pscTransactions) throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();
		responseDTO.setErrorCode("OK");
		HashMap<Long, ArrayList<LAProductSeqChangesTransactionDTO>> orderedTrans = new HashMap<>();

		// A null list returns "OK" at once without recording the device.
		if (pscTransactions == null) {
			return responseDTO;
		}

		for(LAProductSeqChangesTransactionDTO t: pscTransactions){

			if (orderedTrans.containsKey(t.getConsumptionPointID())){
				orderedTrans.get(t.getConsumptionPointID()).add(t);
			} else {
				ArrayList<LAProductSeqChangesTransactionDTO> prodSeqChanges = new ArrayList<>();
				prodSeqChanges.add(t);
				orderedTrans.put(t.getConsumptionPointID(), prodSeqChanges);
			}
		}

		Set<Long> depKeys = orderedTrans.keySet();

		for(Long dep:depKeys){
			runThroughProxy(this).updateSequence(dep, orderedTrans.get(dep));
		}

		createOrUpdateRecordForAppPerMobileDevice(mobileDeviceInfo);
		return responseDTO;
	}


	/**
	 * Locks the consumption point's sequence rows first, then runs three renumbering calls in this
	 * order with offsets 5001, 5000 and -5000. With three changed products the middle call gets 3
	 * + 1 + 5000 = 5004 as its third argument. Any exception is logged and rethrown unchecked.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)

	public void updateSequence(long consumptionPointID, ArrayList<LAProductSeqChangesTransactionDTO> productParams)

			throws ServerArchipelException {

		try {

			pdProductListPerDistributionPoint.selectWithLockCountSequenceForDistribPoint(consumptionPointID);
			pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(productParams, 5001, false);
			pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(consumptionPointID,
					5000, productParams.size() + 1 + 5000);
			pdProductListPerDistributionPoint.changeCountSequenceForDistribPoint(productParams, -5000, true);

		} catch (Exception ex) {

			logExceptions(ex);
			throw new RuntimeException(ex);
		}
	}


	/**
	 * Returns the customer's most recent packing notes as headers; a failure propagates as an
	 * exception.
	 */
	public LAResponseDTO downloadDeliveryDataLA(long customerID) throws Exception {

		LAResponseDTO responseDTO = new LAResponseDTO();

		responseDTO.setPackingNoteHeaders(pdPackingNote.getLastPackingNotesForCustomer(customerID));

		responseDTO.setErrorCode("OK");
		return responseDTO;

	}

	/**
	 * A non-OK status is wrapped and passed to ExceptionHandlerServer.handle; the status is
	 * returned either way.
	 */
	private int callMultiReadScanProcessingForCounts(long multiReadScanBatchID, int transactionType) throws Exception {

		int response = pdMultiReadScanBatch.callMultiReadScanProcessingForCounts(multiReadScanBatchID,transactionType);
		if (response != DATABASE_OPERATION_RESULT_CODE_OK) {
			ExceptionHandlerServer.handle(new ProcessingOnDatabaseSideException("callMultiReadScanProcessingForCounts", response));
		}

		return response;
	}

	/**
	 * Runs the send-to-laundry procedure on the batch; a non-OK status is wrapped and handed to
	 * the handler.
	 */
	private int callMultiReadScanProcessingForSendToLaundry(long multiReadScanBatchID) throws Exception {

		int response = pdMultiReadScanBatch.callMultiReadScanProcessingForSendToLaundry(multiReadScanBatchID);
		if (response != DATABASE_OPERATION_RESULT_CODE_OK) {
			ExceptionHandlerServer.handle(new ProcessingOnDatabaseSideException("callMultiReadScanProcessingForSendToLaundry", response));
		}

		return response;

	}

	/**
	 * Runs the receive-from-laundry procedure on the batch; a non-OK status is wrapped and handed
	 * to the handler.
	 */
	private int callMultiReadScanProcessingForReceiveFromLaundry(long multiReadScanBatchID) throws Exception {
		int response = pdMultiReadScanBatch.callMultiReadScanProcessingForReceiveFromLaundry(multiReadScanBatchID);
		if (response != DATABASE_OPERATION_RESULT_CODE_OK) {
			ExceptionHandlerServer.handle(new ProcessingOnDatabaseSideException("callMultiReadScanProcessingForReceiveFromLaundry", response));
		}

		return response;

	}

	/**
	 * Unchecked, so it can be built anywhere; the message names the operation and status, for
	 * example "...for callMultiReadScanProcessingForCounts with status code 3".
	 */
	private static final class ProcessingOnDatabaseSideException extends RuntimeException {
		public ProcessingOnDatabaseSideException(String operationName, int status) {
			super("Processing on database failed for " + operationName + " with status code " + status);
		}
	}

	/**
	 * If the handler itself throws ServerArchipelException, its message is written to the log
	 * instead, so that exception never reaches the caller.
	 */
	private void logExceptions(Exception ex) {
		try {
			ExceptionHandlerServer.handle(ex);
		} catch (ServerArchipelException se) {
			ExceptionHandlerServer.addToLog(se.getMessage());
		}
	}


	/**
	 * Returns two entries, module name to "true" or "false", for SHIPMENTCHECKSCAN and
	 * LASAEXTENDEDORDERING, and as a side effect sets the maximum order quantity and warning on
	 * the DTO from plant settings. Any exception becomes WebServicesException("GENERICERROR") and
	 * the original is not kept.
	 */
	public List<LAConfigurationDTO> exportConfigurationInfoForWebUserDTO(LAWebUserDTO webUserDTO ) throws WebServicesException {
		List<LAConfigurationDTO> configurationList = new LinkedList<>();

		try {
			Plant plant = pdPlant.getPlantByCode(webUserDTO.getPlantCode());
			// The loaded plant is given the DTO's code before the two setting reads below use it.
			plant.setCode(webUserDTO.getPlantCode());

			LAConfigurationDTO configDTO = null;
			configDTO = new LAConfigurationDTO(ABSModules.SHIPMENTCHECKSCAN.name(),
					Boolean.toString(systemSettingsAndModulesMgr.hasModuleForPlant(webUserDTO.getPlantCode(),
							ABSModules.SHIPMENTCHECKSCAN)));

			configurationList.add(configDTO);

			configDTO = new LAConfigurationDTO(ABSModules.LASAEXTENDEDORDERING.name(),
					Boolean.toString(systemSettingsAndModulesMgr.hasModuleForPlant(webUserDTO.getPlantCode(),
							ABSModules.LASAEXTENDEDORDERING)));
			configurationList.add(configDTO);

			webUserDTO.setMaxOrderQty(systemSettingsAndModulesMgr.getIntSettingValue(plant, "MAXORDERQTYWEBPDA"));
			webUserDTO.setMaxOrderWarning(systemSettingsAndModulesMgr.getIntSettingValue(plant, "WEBMAXORDERWARNING"));
		}catch (Exception ex){
			throw new WebServicesException("GENERICERROR");
		}
		return configurationList;
	}



}
