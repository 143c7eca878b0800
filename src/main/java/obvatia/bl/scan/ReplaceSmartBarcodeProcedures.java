/*
 * Replaces a smart barcode during a scan. getAndValidateSmartBarcodeForScan checks the code and
 * wraps an unsaved UniqueItemNonPool in a RouteReturnsPO carrying the barcode, its customer and
 * its route number. validateAndBuildUI then selects the wearer employment using that customer.
 * processUniqueItemForScan creates the item through processNewSmartBarcodeForScan only when it has
 * no ID yet, and records a scan in every case. The session used throughout is inherited from
 * SmartBarcodesProcedures.
 */
package obvatia.bl.scan;

import obvatia.bl.delivery.Status;
import obvatia.bl.garment.Stay;
import obvatia.bl.session.AppServerCache;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.SmartBarcodeUtils;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Arrays;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ReplaceSmartBarcodeProcedures extends SmartBarcodesProcedures {

	public ReplaceSmartBarcodeProcedures() throws ServerArchipelException {
	}

	private ScanService scanService;
	
	private IPDUniqueItem pdUniqueItem;

	private IPDWearerInventory pdWearerInventory;
	
	private IPDUniqueItemNonPool pdUniqueItemNonPool;

	private IPDScan pdScan;
	
	private IPDNonUniqueItem pdNonUniqueItem;
	
	private IPDWorkstation pdWorkstation;

	private AppServerCache appServerCache;
	
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	public RouteReturnsPO getAndValidateSmartBarcodeForScan(String idCode) throws ServerArchipelException {
		// If the configuration check throws, no RouteReturnsPO is built.
		checkUniqueIdConfiguration(idCode);
		return validateNonExistingSmartBarcode(idCode);
	}

	private RouteReturnsPO validateNonExistingSmartBarcode(String idCode) throws ServerArchipelException {
		
		// The new item has no ID set here, and processUniqueItemForScan treats an ID of 0 or less as
		// "not yet created".
		UniqueItemNonPool ui = new UniqueItemNonPool();
		ui.setPrimaryID(idCode);
		
		RouteReturnsPO routeReturnsPO = new RouteReturnsPO(ui);
		routeReturnsPO.setSmartBarcode(idCode);
		// The customer and route number are derived from the scanned code itself;
		// validateAndBuildUI later reads the customer back from the PO.
		routeReturnsPO.setCustomerIdForSmartBarcode(getCustomerForSmartBarcode(idCode));
		routeReturnsPO.setRouteNumberFromSmartBarcode(SmartBarcodeUtils.getRouteNumber(idCode));
		
		return routeReturnsPO;
	}

	
	/**
	 * The PO must come from getAndValidateSmartBarcodeForScan, since the customer id is read from
	 * it.
	 */
	public RouteReturnsPO validateAndBuildUI(RouteReturnsPO routeReturnsPO, long routeControlId, Date routeDate) throws ServerArchipelException {
		return selectWearerEmployment(routeReturnsPO, routeReturnsPO.getCustomerIdForSmartBarcode(), routeControlId, routeDate);
	}
	

	@Override
	public void processNewSmartBarcodeForScan(RouteReturnsPO routeReturnsPO, long routeControlId) throws ServerArchipelException {
		
		// The printer check runs before anything is changed, so a workstation without a label
		// printer fails with no inventory update or item creation.
		boolean hasLabelPrinter = pdWorkstation.hasLabelPrinterInWorkstation(session.getWorkstationID());
		if(!hasLabelPrinter) {
			ABSResourceBundle res = ABSResourceBundle.getBundle("WebClient_ReplaceSmartBarcode_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
			throw new ServerArchipelException(res.getString("msgNoPrinterAvailable1"));
		}
		
		UniqueItemNonPool uinp = routeReturnsPO.getUniqueItemNonPool();
		fillUniqueItemNonPool(uinp);
		
		setStatusAndStayForSmartBarcode(uinp);
				
		// uifi is created before the non-unique step so that step can copy issue dates into it.
		UniqueItemFixedInfo uifi = createUniqueItemFixedInfo(uinp);

		// Processing for NonUniqueItem
		processingForNonUniqueItem(uinp, uifi);
		
		// The new code replaces the scanned barcode set as primary ID earlier, so the stored item
		// carries the generated code.
		String newIDCode = scanService.generateIdCodeBU(1, session.getCurrentBusinessUnit().getID(), session.getCurrentBusinessUnit().getCode());
		uinp.setPrimaryID(newIDCode);
		
		uinp.setUniqueItemFixedInfo(uifi);
		
		// create returns the new ID, which is stored on uinp before the loads and the modification
		// insert that depend on it.
		uinp.setID(pdUniqueItem.create(uinp));
		
		pdUniqueItem.load(uinp);
		pdUniqueItemNonPool.load(uinp);
		pdUniqueItem.insertModificationsFromNonUniqueItemForSmartBarcode(uinp.getID(), uinp.getWearerInventory().getID());
	}

	private void processingForNonUniqueItem(UniqueItemNonPool uinp, UniqueItemFixedInfo uifi) throws ServerArchipelException {
		
		// Get first NonUniqueItem for WI
		NonUniqueItem nonUniqueItem = pdNonUniqueItem.selectOneNonUniqueItemForWearerInventory(uinp.getWearerInventory().getID());
		
		// If there is one -> get IssueDate and Flag
		if(nonUniqueItem != null) {
			// The first and last issue dates both take the single issue date of the consumed
			// non-unique item.
			uifi.setFirstIssueDate(nonUniqueItem.getIssueDate());
			uifi.setLastIssueDate(nonUniqueItem.getIssueDate());
			
			// If there is a Flag -> set it to the new UniqueItem
			if(nonUniqueItem.getFlag() != null) {
				UniqueItemFlag uniqueItemFlag = new UniqueItemFlag(nonUniqueItem.getFlag().getID());
				uniqueItemFlag.setStartDate(Date.valueOf(LocalDate.now()));
				uniqueItemFlag.setDbFlag('I');
				// The item's flags are replaced by a one-element list holding only the copied
				// flag.
				uinp.setAllUniqueItemFlags(Arrays.asList(uniqueItemFlag));
			}
			
			// Remove first NonUniqueItem from WI
			pdNonUniqueItem.remove(nonUniqueItem.getID());
		} else {
			// No NonUniqueItem on WI
			int ssReplaceSmartSarcodeOption = systemSettingsAndModulesMgr.getIntSettingValue("REPLACESMARTBARCODEOPTION");
			
			// 0 adds 1 to CIRCINVENTORY; 1 adds 1 to both CIRCINVENTORY and MAXINVENTORY; 2 throws
			// before the item is created. Any other value leaves the inventory unchanged and
			// creation continues.
			switch(ssReplaceSmartSarcodeOption) {
			case 0:
				// WI.CircInventory = WI.CircInventory + 1
				pdWearerInventory.updateByAddingToColumn("WEARERINVENTORY", "WEARERINVENTORY_ID", uinp.getWearerInventory().getID(), "CIRCINVENTORY", 1);
				break;
			case 1:
				// WI.CircInventory = WI.CircInventory + 1
				// WI.MAXInventory = WI.MAXInventory + 1
				pdWearerInventory.updateByAddingToColumn("WEARERINVENTORY", "WEARERINVENTORY_ID", uinp.getWearerInventory().getID(), "CIRCINVENTORY", 1);
				pdWearerInventory.updateByAddingToColumn("WEARERINVENTORY", "WEARERINVENTORY_ID", uinp.getWearerInventory().getID(), "MAXINVENTORY", 1);
				break;
			case 2:
				ABSResourceBundle res = ABSResourceBundle.getBundle("WebClient_ReplaceSmartBarcode_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
				throw new ServerArchipelException(res.getString("msgWearerAlreadyHasAFullIssueOfThisProduct"));
			}
		}
		
	}

	private void setStatusAndStayForSmartBarcode(UniqueItemNonPool uinp) throws ServerArchipelException {
		uinp.setStatus(new Status(appServerCache.getStatusID("UI", "20", session.getLocale())));
		uinp.setStay(new Stay(appServerCache.getStayID(1, 33, session.getLocale())));
	}

	public RouteReturnsPO processUniqueItemForScan(RouteReturnsPO routeReturnsPO) throws ServerArchipelException {
		UniqueItemNonPool ui = routeReturnsPO.getUniqueItemNonPool();
		// An ID of 0 or less means the item was never stored, as with the PO built by
		// validateNonExistingSmartBarcode.
		if(ui.getID() <= 0) {
			checkForMBYO(routeReturnsPO);
			processNewSmartBarcodeForScan(routeReturnsPO, -1);
		}
		
		// The scan is created on every call, for both new and existing items.
		Scan scan = ui.makeScan(session.toUserSession(), 92L);
		pdScan.create(scan);
		return routeReturnsPO;
	}


}
