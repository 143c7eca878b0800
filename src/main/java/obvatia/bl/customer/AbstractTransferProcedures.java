/*
 * Gives each customer-transfer procedure one shared set of data-access delegates plus the billing
 * service, and one way to name and place the log of a run. The delegates are protected fields that
 * this class never assigns, so a subclass or whoever builds it must fill the ones it uses before
 * calling them. createLogFile only builds the path and makes its folder; opening and writing the
 * file is left to the caller.
 */
package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.BillingService;
import obvatia.dal.applicationaccess.IPDPrintQueue;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDSoilTicket;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerInterface;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.dal.delivery.IPDWeighingTicket;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWearerInventoryCredit;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.pwb.IPDResidentialRent;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;
import obvatia.util.HelperTools;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * What the procedures that move customers between business units share: the delegates and services of the data
 * they check and move, and their log files.
 */
public abstract class AbstractTransferProcedures implements MethodObject {

	/**
	 * Each field starts as null and this class reads none of them itself, so which ones must be
	 * set depends on the procedure a subclass runs.
	 */
	protected BillingService billingService;
	protected IPDARTransaction pdARTransaction;
	protected IPDBusinessUnit pdBusinessUnit;
	protected IPDCustomer pdCustomer;
	protected IPDCustomerActivities pdCustomerActivities;
	protected IPDCustomerInterface pdCustomerInterface;
	protected IPDDeliveryScan pdDeliveryScan;
	protected IPDDepartment pdDepartment;
	protected IPDGDTransaction pdGDTransaction;
	protected IPDInvoiceFrequency pdInvoiceFrequency;
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDPackingNote pdPackingNote;
	protected IPDPlant pdPlant;
	protected IPDPlantDepartment pdPlantDepartment;
	protected IPDPrintQueue pdPrintQueue;
	protected IPDProduct pdProduct;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDResidentialRent pdResidentialRent;
	protected IPDRoute pdRoute;
	protected IPDRouteControl pdRouteControl;
	protected IPDRouteStop pdRouteStop;
	protected IPDSizeDefinition pdSizeDefinition;
	protected IPDSoilTicket pdSoilTicket;
	protected IPDStandardDelivery pdStandardDelivery;
	protected IPDStop pdStop;
	protected IPDStraightEvenReturn pdStraightEvenReturn;
	protected IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	protected IPDUniqueItem pdUniqueItem;
	protected IPDWearerInventory pdWearerInventory;
	protected IPDWearerInventoryCredit pdWearerInventoryCredit;
	protected IPDWeighingTicket pdWeighingTicket;
	protected IPDWorkOrder pdWorkOrder;

	/**
	 * The log file of a run, in the folder (under the processes log folder) made when missing, its name followed by
	 * the minute that the run started (e.g. TransferCustomer_1060_20260302_06h30.txt).
	 */
	protected File createLogFile(String fileName, String folderName) {
		// Formats the current ABSCalendar time down to the minute, so a run starting at 06:30 gets
		// a suffix ending in _06h30; two runs with the same name and folder that start in the same
		// minute get the same path.
		String logMask = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm").format(ABSCalendar.getInstance().getTime());
		// The processes folder name is appended straight to the log folder string, with
		// File.separator placed only between it and folderName.
		String folder = ABSFolders.getInstance().getLogFolder() + "processes" + File.separator + folderName;
		// Made before the File is returned, so the caller can create the file without checking its
		// parent folder first.
		HelperTools.makeFolder(folder);
		// new File only builds the path; no file exists on disk until the caller writes one.
		return new File(folder, fileName + "_" + logMask + ".txt");
	}
}
