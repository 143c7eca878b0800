package obvatia.bl.webservices.ra;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanService;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDRouteTransactionType;
import obvatia.dal.customer.IPDCommunicationMethod;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDDeliveryTerm;
import obvatia.dal.delivery.IPDShipmentType;
import obvatia.dal.delivery.IPDTruck;
import obvatia.dal.garment.IPDMobileDevice;
import obvatia.dal.garment.IPDOrderPriority;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDStockroomsPerReasonCode;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.plant.IPDEmployee;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dto.DTOMobileDeviceInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.WebServicesException;
import obvatia.server.SystemSettingsAndModulesMgr;

/**
 * The base of the route assistant's services that import the transactions of a device (one-off
 * orders, unique item services): the device and plant of the request (setMobileDeviceInfo), the
 * version of the route assistant on it, the plant's settings and modules that the imports read,
 * the delegates that they share, and the messages of an import, which go to the server log.
 */
public abstract class RouteAssistantMobileBasicWS implements MethodObject {

	/**
	 * The session is taken once, when the object is built.
	 */
	protected Session session = ServerSessionMgr.getCurrentSession();

	protected IPDRouteTransaction pdRouteTransaction;
	protected IPDRouteTransactionType pdRouteTransactionType;
	protected IPDRouteControl pdRouteControl;
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDCustomer pdCustomer;
	protected IPDContactPerson pdContactPerson;
	protected IPDStockReservationPerGrade pdStockReservationPerGrade;
	protected IPDOrderPriority pdOrderPriority;
	protected IPDQualityGrade pdQualityGrade;
	protected IPDReasonCode pdReasonCode;
	protected IPDStockroomsPerReasonCode pdStockroomsPerReasonCode;
	protected IPDWorkOrder pdWorkOrder;
	protected IPDTruck pdTruck;
	protected IPDCommunicationMethod pdCommunicationMethod;
	protected IPDShipmentType pdShipmentType;
	protected IPDDeliveryTerm pdDeliveryTerm;
	protected IPDEmployee pdEmployee;
	protected IPDPlantDepartment pdPlantDepartment;
	protected IPDPlant pdPlant;
	protected IPDMobileDevice pdMobileDevice;
	protected ScanService scanService;
	protected AppServerCache appServerCache;
	protected SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/** The device whose transactions are imported. */
	protected MobileDevice mobileDevice;
	/** Whether the route check-in screen approves the transactions (setting USEROUTECHECKINSCREEN); else they are approved when imported. */
	protected boolean useRouteCheckInScreen;

	private Plant plant;
	private double raVersion;

	/**
	 * Takes over the device of the request: its plant (ERR_LOGIN_002 for an unknown plant code), the
	 * device of the plant (ERR_LOGIN_003 for an unknown device), the version of the route assistant
	 * (0 when the device sends none) and the plant's check-in setting.
	 */
	public void setMobileDeviceInfo(DTOMobileDeviceInfo mobileDeviceInfo) throws ServerArchipelException, WebServicesException {
		// The plant is resolved first because the device is looked up by the plant's ID together
		// with its code. An unknown plant or device ends in a WebServicesException before anything
		// is loaded.
		long plantID;
		long mobileDeviceID;
		try {
			plantID = HelperService.getIDByCode("PLANT", "CODE", "PLANT_ID", mobileDeviceInfo.getPlantCode());
		} catch (ExhaustedResultSetException e) {
			throw new WebServicesException("ERR_LOGIN_002");
		}
		try {
			mobileDeviceID = HelperService.getIDByCode("MOBILEDEVICE", "MOBILEDEVICE_ID", "PLANT_ID", plantID, "CODE", mobileDeviceInfo.getMobileDeviceCode());
		} catch (ExhaustedResultSetException e) {
			throw new WebServicesException("ERR_LOGIN_003");
		}
		plant = new Plant(plantID);
		pdPlant.loadInfo(plant);
		mobileDevice = new MobileDevice(mobileDeviceID);
		pdMobileDevice.loadInfo(mobileDevice);
		try {
			// "3.2" gives 3.2. A missing version, or one that is not a single number such as
			// "3.2.1", gives 0.
			raVersion = mobileDeviceInfo.getAppVersion() == null ? 0 : Double.parseDouble(mobileDeviceInfo.getAppVersion());
		} catch (NumberFormatException e) {
			raVersion = 0;
		}
		try {
			// When the setting cannot be read, the failure is only logged and
			// useRouteCheckInScreen keeps its earlier value: false on a new object.
			useRouteCheckInScreen = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "USEROUTECHECKINSCREEN");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
	}

	/**
	 * Null until setMobileDeviceInfo has run.
	 */
	protected Plant getPlant() {
		return plant;
	}

	/** The version of the route assistant on the device, as the mobile date conversions take it. */
	protected double getRAVersion() {
		return raVersion;
	}

	/**
	 * Needs the plant from setMobileDeviceInfo; without it, plant.getCode() throws
	 * NullPointerException.
	 */
	protected boolean hasFacilityServiceModule() {
		return systemSettingsAndModulesMgr.hasModuleForPlant(plant.getCode(), ABSModules.FACILITYSERVICE);
	}

	protected void writeMessage(String message) {
		// Logs with priority 1.
		writeMessage(message, 1);
	}

	/** Writes the message to the server log with the log priority. */
	protected void writeMessage(String message, int logPriority) {
		ExceptionHandlerServer.addToLog(getClass().getSimpleName() + ": " + message, true, logPriority, true);
	}

	/**
	 * Errors are always logged with priority 1, prefixed with the class name and "error:".
	 */
	protected void writeError(String message) {
		ExceptionHandlerServer.addToLog(getClass().getSimpleName() + " error: " + message, true, 1, true);
	}

	/**
	 * The exception is logged with the message and not rethrown.
	 */
	protected void writeError(String message, Exception e) {
		ExceptionHandlerServer.handleWithLogOnly(e, getClass().getSimpleName() + " error: " + message);
	}
}
