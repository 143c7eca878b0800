package obvatia.bl.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.garment.IPDStockRoomServicingBU;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dto.garment.DTOWorkOrderDelivery;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ExpectedDeliveryDateHelper implements MethodObject {

	private Session session = ServerSessionMgr.getCurrentSession();
	protected final Logger logger = Logger.getLogger(getClass());

	private IPDStockRoom pdStockRoom;;
	private IPDStockRoomServicingBU pdStockRoomServicingBU;
	private IPDWorkOrderLine pdWorkOrderLine;
	private IPDWorkOrder pdWorkOrder;
	private IPDWearerInventory pdWearerInventory;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDNonBusinessDay pdNonBusinessDay;
	private ContractService contractService;
	private DeliveryService deliveryService;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	
//	methods for computing and updating work order expected delivery date
	
	/**
	 * computes and stores the work order expected delivery date in DB;
	 * skipped for status 05 and for work order types 2, 91 and 7
	 *
	 * @param wo
	 * @throws ServerArchipelException
	 */
	public void updateWorkOrderExpectedDeliveryDate(WorkOrder wo) throws ServerArchipelException {

		// All four type and status checks must pass. Otherwise nothing is written and the stored
		// dates stay as they are.
		boolean hasExtendedCustomerService = systemSettingsAndModulesMgr.hasModule(ABSModules.EXTENDEDCUSTOMERSERVICE);
		
		if(hasExtendedCustomerService &&
				(!"05".equals(wo.getStatus().getCode())) && wo.getWorkOrderType() != 2 &&
				wo.getWorkOrderType() != 91 && wo.getWorkOrderType() != 7) {
			
			if(wo.getWorkOrderType() == 4) {
				storeWorkOrderExpectedDeliveryDateForSales(wo);
			} else {
				computeWorkOrderExpectedDeliveryDateForNotSales(wo, true);
			}
		}
	}
	
	
	/**
	 * similar to the function above but without storing the expected delivery date
	 *
	 * @param wo
	 * @return
	 * @throws ServerArchipelException
	 */
	public Date computeWorkOrderExpectedDeliveryDate(WorkOrder wo) throws ServerArchipelException {

		// Reloads the work order and its lines first, so the result reflects the stored state and
		// not the caller's in-memory copy.
		pdWorkOrder.loadInfo(wo);
		wo.setAllWorkOrderLines(pdWorkOrderLine.loadAll(wo.getID()));
		// for wo for sales (type 4), expected delivery date is computed once for the whole work order
		if(wo.getWorkOrderType() == 4) {
			return computeWorkOrderExpectedDeliveryDateForSales(wo, false);
		}
		return computeWorkOrderExpectedDeliveryDateForNotSales(wo, false);
		
	}	
	
	/*
	 * copies the work order expected complete date onto its work order lines
	 */
	private void storeWorkOrderExpectedDeliveryDateForSales(WorkOrder wo) throws ServerArchipelException {
		pdWorkOrderLine.updateExpectedDateForWorkOrder(wo.getID(), wo.getExpectedCompleteDate());
	}
	
	/**
	 * Sales work orders get one date for the whole order, computed with no wearer, no prewash,
	 * merchandise type 1 and the current time as start.
	 */
	private Date computeWorkOrderExpectedDeliveryDateForSales(WorkOrder wo, boolean update) throws ServerArchipelException {
		
		DTOWorkOrderDelivery dto = null; 
		long processingStockRoomId = wo.getProcessingStockRoom().getID();
		long customerId = wo.getCustomer() != null ? wo.getCustomer().getID() : -1;
		long wearerId = -1l;	// wearer is null
		long businessUnitId = wo.getBusinessUnit().getID();
		long lminimumFutureDate = ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis()));
		long processingBusinessUnitID = -1l;
		long departmentID = wo.getDistributionPoint() != null && 
				wo.getDistributionPoint().getDepartment() != null ? 
						wo.getDistributionPoint().getDepartment().getID() : -1; 
		int prewash = 0;
		
		dto = this.calculateExpectedDeliveryDateForExtendedCustomerService(
				processingStockRoomId, 
				customerId, 
				wearerId, 
				businessUnitId, 
				lminimumFutureDate, 
				false, 
				processingBusinessUnitID, 
				prewash, 
				departmentID, 
				1, 
				0);
		
		Date edd = dto.getDefaultDeliveryDate();
		
		// The work order column and all of its lines receive the same date.
		if(update) {
			
			// update on db
			pdWorkOrder.updateColumn("WORKORDER", "EXPECTEDCOMPLETEDATE", wo.getID(), edd);
			pdWorkOrderLine.updateExpectedDateForWorkOrder(wo.getID(), edd);
		} 
		return edd;
	}
	
	
	/**
	 * One date is computed per line, and the work order gets the latest of them. maxEDD starts at
	 * the ABS minimum date, so it is replaced by the first line with a later date.
	 */
	private Date computeWorkOrderExpectedDeliveryDateForNotSales(WorkOrder wo, boolean update) throws ServerArchipelException {
		
		if(ABSSystemUtils.isEmpty(wo.getAllWorkOrderLines())) {
			return null;
		}
		
		// When every line fails to get a date, the ABS minimum date is returned and, on update,
		// stored as the work order date.
		Date maxEDD = ABSDateUtils.getABSMinDate();
		for(WorkOrderLine wol : wo.getAllWorkOrderLines()) {
			DTOWorkOrderDelivery dto = null; 
			
			long processingStockRoomId = wo.getProcessingStockRoom().getID();
			long customerId = wo.getCustomer() != null ? wo.getCustomer().getID() : -1;
			long wearerId = wo.getWearerEmployment() != null && wo.getWearerEmployment().getWearer() != null ? 
					wo.getWearerEmployment().getWearer().getID() :-1 ;
			long businessUnitId = wo.getBusinessUnit().getID();
			long lminimumFutureDate = ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis()));
			// Falls back to the work order business unit when no processing unit is found for the
			// product and customer (-1).
			long processingBusinessUnitId = pdWearerInventory.getProcessingBUForWI(wol.getProduct().getID(), customerId);
			if(processingBusinessUnitId == -1) {
				processingBusinessUnitId = businessUnitId;
			}
			long departmentID = wo.getDistributionPoint() != null && 
					wo.getDistributionPoint().getDepartment() != null ? 
							wo.getDistributionPoint().getDepartment().getID() : -1; 
			int prewash = wol.getPrewash();
			// Origin 8 makes customerType 1, so the computed date wins over the delivery terms for
			// those work orders.
			int customerType = wo.getOrigin() == 8 ? 1 : 0;
			
			dto = this.calculateExpectedDeliveryDateForExtendedCustomerService(
					processingStockRoomId, 
					customerId, 
					wearerId, 
					businessUnitId, 
					lminimumFutureDate, 
					false, 
					processingBusinessUnitId, 
					prewash, 
					departmentID, 
					wol.getProduct().getTypeOfMerchandise(), 
					customerType);
			
			// Each line is written before the work order maximum is known. If a later line fails,
			// the earlier lines stay updated.
			if(update) {
				pdWorkOrderLine.updateExpectedDate(wol.getID(), dto.getDefaultDeliveryDate());
			}
			
			if(ABSDateUtils.compareSQLDates(maxEDD, dto.getDefaultDeliveryDate()) < 0) {
				maxEDD = dto.getDefaultDeliveryDate();
			}
		}
		
		if(update) {
			
			pdWorkOrder.updateColumn("WORKORDER", "EXPECTEDCOMPLETEDATE", wo.getID(), maxEDD);
		}
		return maxEDD;
		
	}
	
	
	/**
	 * updates the work order internal shipping date in DB;
	 * skipped for status 05 and for work order types 2, 91 and 7
	 *
	 * @param wo
	 * @throws ServerArchipelException
	 */	
	public void updateWorkOrderInternalShippingDate(WorkOrder wo) throws ServerArchipelException {

		boolean hasExtendedCustomerService = systemSettingsAndModulesMgr.hasModule(ABSModules.EXTENDEDCUSTOMERSERVICE);
		int calcMethodWOISD = systemSettingsAndModulesMgr.getIntSettingValue("CALCMETHODWOISD");
		
		if(hasExtendedCustomerService &&
				(!"05".equals(wo.getStatus().getCode())) && 
				wo.getWorkOrderType() != 2 &&
				wo.getWorkOrderType() != 91 && 
				wo.getWorkOrderType() != 7) {
			
			// for work orders for sales and if setting is used there - wo internal shipping date is copied into workorderline
			if(wo.getWorkOrderType() == 4	|| calcMethodWOISD == 1) {
				storeWorkOrderInternalShippingDateForSales(wo);
			} else {
				updateWorkOrderInternalShippingDateForNotSales(wo);
			}
		}
	
	}
	
	private void storeWorkOrderInternalShippingDateForSales(WorkOrder wo) throws ServerArchipelException {
		pdWorkOrderLine.updateInternalShippingDateForWorkOrder(wo.getID(), wo.getInternalShippingDate());
	}
	
	
	private void updateWorkOrderInternalShippingDateForNotSales(WorkOrder wo) throws ServerArchipelException {

		if(ABSSystemUtils.isEmpty(wo.getAllWorkOrderLines())) {
			return;
		}

		// must be the max internal shipping date for all it's work order lines
		Date maxISD = ABSDateUtils.getABSMinDate();
		// The stored work order date is the latest line date. Lines are updated one by one, so a
		// failure partway leaves earlier lines already changed.
		for(WorkOrderLine wol : wo.getAllWorkOrderLines()) {
			DTOWorkOrderDelivery dto = null; 
			
			long processingStockRoomId = wo.getProcessingStockRoom().getID();
			long customerId = wo.getCustomer() != null ? wo.getCustomer().getID() : -1;
			long businessUnitId = wo.getBusinessUnit().getID();
			long lminimumFutureDate = ABSDateUtils.fromDateToLong(new Date(System.currentTimeMillis()));
			
			int prewash = wol.getPrewash();
			
			dto = this.calculateInternalShippingDateForExtendedCustomerService(
					processingStockRoomId, 
					customerId, 
					businessUnitId, 
					lminimumFutureDate, 
					prewash);
			
			pdWorkOrderLine.updateInternalShippingDate(wol.getID(), dto.getDefaultDeliveryDate());
			
			if(ABSDateUtils.compareSQLDates(maxISD, dto.getDefaultDeliveryDate()) < 0) {
				maxISD = dto.getDefaultDeliveryDate();
			}
		}
		
		pdWorkOrder.updateColumn("WORKORDER", "INTERNALSHIPPINGDATE", wo.getID(), maxISD);
	}
	
	
	
	/**
	 * calculates the default needed date for extended customer service feature (contract -vs purchase order)
	 * based on work order line and stock room (work order)
	 * 
	 * 
	 * @param stockRoomID
	 * @param wearerID
	 * @param businessUnitID
	 * @param lminimumFutureDate
	 * @param workOrderLineID
	 * @param departmentID
	 * @return
	 * @throws ServerArchipelException
	 */
	public DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerServiceForWOL(
			long stockRoomID, 
			long customerID, 
			long wearerID, 
			long businessUnitID, 
			long lminimumFutureDate, 
			long workOrderLineID, 
			long departmentID) throws ServerArchipelException {
		
		long processingBusinessUnitID = -1l;
		int wolPreWashForGarments = 0;
		
		processingBusinessUnitID = pdWorkOrderLine.getProcessingBusinessUnitForWOL(workOrderLineID);
		// Prewash falls back to 0 when the line lookup gives no numeric value.
		wolPreWashForGarments = ABSNumberUtils.toInt(HelperService.getObjectByCode(
																				"WORKORDERLINE", 
																				"PREWASH", 
																				1,  
																				new String[] {"WORKORDERLINE_ID"},
																				new Long[] {workOrderLineID}), 0);
		
		return calculateExpectedDeliveryDateForExtendedCustomerService(
				stockRoomID, 
				customerID, 
				wearerID, 
				businessUnitID, 
				lminimumFutureDate, 
				false, 
				processingBusinessUnitID, 
				wolPreWashForGarments, 
				departmentID,
				2,
				0);
		
	}
	
	
	
	/**
	 * calculates the default needed date for extended customer service feature (contract -vs purchase order)
	 * based on wearer inventory and stock room (work order)
	 * 
	 * 
	 * @param stockRoomID
	 * @param wearerID
	 * @param businessUnitID
	 * @param lminimumFutureDate
	 * @param wearerInventoryID
	 * @param departmentID
	 * @return
	 * @throws ServerArchipelException
	 */
	public DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerServiceForWI(
			long stockRoomID, 
			long customerID, 
			long wearerID, 
			long businessUnitID, 
			long lminimumFutureDate, 
			long wearerInventoryID, 
			long departmentID) throws ServerArchipelException {

		int settingPrewashForGarments = 0;	
		boolean isPrewashForGarmentsDefault = false;
		int wolPreWashForGarments = 0;
		long processingBusinessUnitID = -1l;
		
		WearerInventory wi = new WearerInventory(wearerInventoryID);
		pdWearerInventory.loadInfo(wi);
		
		// Unlike the other callers, a -1 result is passed on here unchanged.
		processingBusinessUnitID = pdWearerInventory.getProcessingBUForWI(wi.getProduct().getID(), customerID);

		settingPrewashForGarments = systemSettingsAndModulesMgr.getIntSettingValue("PREWASHFORGARMENTS");			
		isPrewashForGarmentsDefault = systemSettingsAndModulesMgr.isSettingUsedAsDefault(
				session.getCurrentBusinessUnit().getPlant(), "PREWASHFORGARMENTS");
		
		
		ProductListPerCustomer plpc = null;
		// Prewash is looked up from the customer product list only when the setting is non-zero or
		// used as the default. Otherwise it stays 0, as it also does when no list entry exists.
		if(settingPrewashForGarments != 0 || isPrewashForGarmentsDefault ) {
			plpc = pdProductListPerCustomer.getProductListPerCustomer(
					new Date(System.currentTimeMillis()), 
					customerID, 
					wi.getProduct().getID(), 
					wi.getSizeDefinition().getID(), 
					wi.getFinishingMethod().getID(), 
					-1, 
					false, 
					true);
			wolPreWashForGarments = plpc != null ? plpc.getAllowPreWash() : 0;
		} 
		
		return calculateExpectedDeliveryDateForExtendedCustomerService(
				stockRoomID, 
				customerID, 
				wearerID, 
				businessUnitID, 
				lminimumFutureDate, 
				false, 
				processingBusinessUnitID, 
				wolPreWashForGarments, 
				departmentID, 
				2, 
				0);
		
	}


	
public DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerServiceForPSFM(
	long stockRoomID,
	long customerID,
	long wearerID,
	long productID,
	long businessUnitID,
	long lminimumFutureDate,
	int prewash,
	long departmentID,
	int typeOfMerchandise) throws ServerArchipelException {

	long processingBusinessUnitID = -1l;

	processingBusinessUnitID = pdWearerInventory.getProcessingBUForWI(productID, customerID);
	if(processingBusinessUnitID == -1) {
		processingBusinessUnitID = businessUnitID;
	}
	
	return calculateExpectedDeliveryDateForExtendedCustomerService(
			stockRoomID, 
			customerID, 
			wearerID, 
			businessUnitID, 
			lminimumFutureDate, 
			false, 
			processingBusinessUnitID, 
			prewash, 
			departmentID, 
			typeOfMerchandise, 
			0);
}

	
/**
 * calculate expected delivery date
 * (for extended customer service addon)
 *
 * @param stockRoomID
 * @param customerID
 * @param wearerID
 * @param businessUnitID
 * @param lminimumFutureDate
 * @param includePODeliveryTerms - if true, the ED returned will be the one from requisitions / purchase orders parametrized for the schema
 * @param processingBusinessUnitID
 * @param preWash
 * @param departmentID
 * @param typeOfMerchandise
 * @param customerType
 * @return
 * @throws ServerArchipelException
 * 
 * 
 * There is an important customerType difference:
 * 		- when == 0 normal workorder (from normal UI) is generated and preference will be given to the 
 * date resulted from contract vs. purchase order delivery terms algorithm
 * 		- when == 1 workorder from WearerApp is generated, and the preference will be given to the dynamically 
 * calculated date
 */
@SuppressWarnings("deprecation")
public DTOWorkOrderDelivery calculateExpectedDeliveryDateForExtendedCustomerService(
		long stockRoomID, 
		long customerID, 
		long wearerID, 
		long businessUnitID, 
		long lminimumFutureDate, 
		boolean includePODeliveryTerms, 
		long processingBusinessUnitID, 
		int preWash, 
		long departmentID, 
		int typeOfMerchandise, 
		int customerType) throws ServerArchipelException {

	StockRoomServicingBU srbu;
	Date minimumFutureDate = ABSDateUtils.fromLongToDate(lminimumFutureDate);
	Date today = new Date(System.currentTimeMillis());
	minimumFutureDate = minimumFutureDate != null ? minimumFutureDate : today;
	
	// Any value other than 2, including 0 and negative values, is treated as 1, so the contract
	// and delivery lookups below only ever see 1 or 2.
	if(typeOfMerchandise != 2)
		typeOfMerchandise = 1;
	
	// CALCMETHODWOEDD = 0 - BU Configuration Methode A
	// CALCMETHODWOEDD = 1 - BU Configuration Methode B
	int calcMethodWOEDD = 0;
	// A failed setting read is only logged and leaves method A (0) in force, so a missing setting
	// never stops the calculation.
	try {
		calcMethodWOEDD = systemSettingsAndModulesMgr.getIntSettingValue("CALCMETHODWOEDD");
	} catch(ServerArchipelException sae) {
		ExceptionHandlerServer.handleWithLogOnly(sae, "");
	}
	
	
	Date defaultDeliveryDate = null;
	
	int addDays = 0;
	
	int serviceDays = 0; 
	int numberPrewashDaysPerBU = 0;
	int dayNo = 0;
	int logisticalDays = 0;
	try {

		srbu = pdStockRoomServicingBU.loadSRBU(stockRoomID, businessUnitID);
		
		// add service days
		serviceDays = srbu != null ? srbu.getServiceDays() : 0;
		// The offsets build up in order: service days, then stockroom non-business days inside
		// that span, then prewash and logistical days. Each non-business day lookup counts from
		// the date reached so far, so reordering the steps changes the result.
		addDays = serviceDays;
		
		// add non business days for Stockroom (between minimumFutureDate, minimumFutureDate + serviceDays)
		addDays += pdNonBusinessDay.addNonBusinessDaysForStockroom(addDays, stockRoomID, minimumFutureDate);
		
		// check day of week and add prewash days and non business days
		Date dateTemp = ABSDateUtils.getDatePlusDays(minimumFutureDate, addDays);
		dayNo = ABSDateUtils.getABSDayOfWeek(dateTemp);
		
		// Method A adds prewash before logistical days and takes prewash days from the business
		// unit that manages the stockroom. Method B adds logistical days first and takes prewash
		// days from processingBusinessUnitID. The weekday (dayNo) used by each step is the one
		// reached after the steps before it.
		if(calcMethodWOEDD == 0) {
			// BU Configuration Methode A:  BU Configuration / Contractual days of service / Logistical days
			
			// check if work order line is prewash and add prewash days
			if(preWash == 1) {
				
				DTOBusinessUnit managingBUForStockRoom = pdStockRoom.getManagedByBUForStockRoom(stockRoomID);
				numberPrewashDaysPerBU = pdBusinessUnit.getPrewashDays(managingBUForStockRoom.getID(), dayNo);
				addDays += numberPrewashDaysPerBU;
				addDays += pdNonBusinessDay.addNonBusinessDaysForProcessingBU(numberPrewashDaysPerBU, managingBUForStockRoom.getPlantId(), dateTemp);
			}
			
			// The weekday is taken again after prewash because the logistical days depend on the
			// weekday on which they start.
			dateTemp = ABSDateUtils.getDatePlusDays(minimumFutureDate, addDays);
			dayNo = ABSDateUtils.getABSDayOfWeek(dateTemp);
			logisticalDays = this.pdStockRoomServicingBU.getLogisticalDays(srbu, dayNo);
			
			addDays += logisticalDays; 
			addDays += pdNonBusinessDay.addNonBusinessDaysForStockroom(logisticalDays, stockRoomID, dateTemp);		
			
		} else {
			// BU Configuration Methode B: Contractual days of service / Processing time / BU Configuration
			
			logisticalDays = this.pdStockRoomServicingBU.getLogisticalDays(srbu, dayNo);
			addDays += logisticalDays; 
			addDays += pdNonBusinessDay.addNonBusinessDaysForStockroom(logisticalDays, stockRoomID, dateTemp);		
				
			dateTemp = ABSDateUtils.getDatePlusDays(minimumFutureDate, addDays);
			dayNo = ABSDateUtils.getABSDayOfWeek(dateTemp);
				
			// check if work order line is prewash and add prewash days
			if(preWash == 1) {
				
				// processingBusinessUnitID may be -1 when a caller passes no processing unit. In
				// that case the prewash lookups get -1, and the matching entry depends on the data
				// layer.
				long plantID = pdBusinessUnit.getPlantIdForBusinessUnitId(processingBusinessUnitID);
				numberPrewashDaysPerBU = pdBusinessUnit.getPrewashDays(processingBusinessUnitID, dayNo);
				addDays += numberPrewashDaysPerBU;
				addDays += pdNonBusinessDay.addNonBusinessDaysForProcessingBU(numberPrewashDaysPerBU, plantID, dateTemp);
				
			}				 					
		}
	} catch(ServerArchipelException e) {
		ExceptionHandlerServer.addToLog("Err. on calculateDefaultDeliveryDate: " + e.getMessage() + ABSStringUtils.getPrintStackTrace(0, -1));
	}
	
	// get needed date from possible purchase order, but not earlier than 'addDays' computed above and only for normal users
	if( customerType == 0) {
		try {
			// lminimumFutureDate is overwritten here and the debug log below prints this shifted
			// value rather than the caller's.
			lminimumFutureDate = ABSDateUtils.fromDateToLong( ABSDateUtils.getDatePlusDays(ABSDateUtils.fromLongToDate(lminimumFutureDate), addDays));
			
			DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);
			
			// minimum date - also from stockroom, never send back smaller date
			
			if(!includePODeliveryTerms) {
				defaultDeliveryDate = contractService.getNextDeliveryDate(
						deliverySchemeProcedures, 
						wearerID, 
						ABSDateUtils.fromLongToDate(lminimumFutureDate), 
						customerID, 
						departmentID, 
						typeOfMerchandise, 
						true);
			} else {
				defaultDeliveryDate = deliveryService.getNeededDateForWOrkOrderGeneration(
						lminimumFutureDate, 
						customerID, 
						departmentID, 
						typeOfMerchandise, 
						true, 
						wearerID, 
						addDays);
			}

		} catch(Exception e) {
			ExceptionHandler.handleWithLogOnly(e, e.getMessage());
		}
	}
	
	// This fallback counts from minimumFutureDate, which is today when the input was null, while
	// the shift above counts from the raw input.
	if(defaultDeliveryDate == null) {
		defaultDeliveryDate = ABSDateUtils.getDatePlusDays(minimumFutureDate, addDays);
		
	}
	
	logger.debug("calculateDefaultDeliveryDate: crt BU = " + session.getCurrentBusinessUnit() +
				", input params: stockRoomID / customerID / wearerID /  businessUnitID / lminimumFutureDate / departmentID ="  +
				stockRoomID + " / " + customerID + " / " + wearerID + " / " + businessUnitID + " / " + lminimumFutureDate+ " / " + departmentID +
				"/n defaultDeliveryDate, serviceDays, wolPreWash, numberPrewashDaysPerBU, dayNo, logisticalDays =  " +
				defaultDeliveryDate + " / " + serviceDays + " / " + preWash + " / " + numberPrewashDaysPerBU + " / " + dayNo+ " / " + logisticalDays);
	
	return new DTOWorkOrderDelivery(-1, defaultDeliveryDate, 0, serviceDays, preWash, numberPrewashDaysPerBU, dayNo, logisticalDays);
}



/**
 * calculate the expected date for work order lines linked to the confirmed purchase order line
 * update the expected date on  work order line
 *  (for extended customer service addon)
 *
 * @param purchaseOrderLineID
 * @param confirmDate
 * @param ssUpdateEddOnConfirmPO
 * @throws ServerArchipelException
 */
public void updateWOLExpectedDateAfterPOConfirmationForAdvancedPurchasing(
		long purchaseOrderLineID, 
		Date confirmDate, 
		int ssUpdateEddOnConfirmPO) throws ServerArchipelException {
	
	List <WorkOrderLine> woLines = new ArrayList <WorkOrderLine>();
	DTOWorkOrderDelivery dto = null; 
	boolean hasEXTENDEDCUSTOMERSERVICE = systemSettingsAndModulesMgr.hasModule(ABSModules.EXTENDEDCUSTOMERSERVICE);

		
		try {
			// the work order lines linked to the purchase order line
			woLines = pdWorkOrderLine.getWOLInfoForPOConfirmationForAdvancedPurchasing(
					purchaseOrderLineID, 
					ssUpdateEddOnConfirmPO);
			
			
			if(woLines == null || woLines.isEmpty()) {
				return;
			}
			
			
			for(WorkOrderLine wol: woLines) {
				
				long processingBusinessUnitID = pdWorkOrderLine.getProcessingBusinessUnitForWOL(wol.getID());
				long processingStockroomID = -1;
				if(wol.getWorkOrder().getProcessingStockRoom() != null) {
					processingStockroomID = wol.getWorkOrder().getProcessingStockRoom().getID();
				}
				long customerID = -1;
				if(wol.getWorkOrder().getCustomer() != null) {
					customerID = wol.getWorkOrder().getCustomer().getID();
				}
				long wearerID = -1;
				if(wol.getWorkOrder().getWearerEmployment() != null && wol.getWorkOrder().getWearerEmployment().getWearer() != null) {
					wearerID = wol.getWorkOrder().getWearerEmployment().getWearer().getID();
				}
				long businessUnitID = -1;
				if(wol.getWorkOrder().getBusinessUnit() != null) {
					businessUnitID = wol.getWorkOrder().getBusinessUnit().getID();
				}
				long departmentID = -1;
				if(wol.getWorkOrder().getWearerEmployment() != null &&
						wol.getWorkOrder().getWearerEmployment().getDistributionPoint() != null &&
						wol.getWorkOrder().getWearerEmployment().getDistributionPoint().getDepartment() != null) {
					
					departmentID = wol.getWorkOrder().getWearerEmployment().getDistributionPoint().getDepartment().getID();
				}
				
				try {
					if (hasEXTENDEDCUSTOMERSERVICE) {
						dto = this.calculateExpectedDeliveryDateForExtendedCustomerService(
								processingStockroomID, 
								customerID, 
								wearerID, 
								businessUnitID, 
								ABSDateUtils.fromDateToLong(confirmDate), 
								false, 
								processingBusinessUnitID, 
								wol.getPrewash(), 
								departmentID, 
								wol.getProduct().getTypeOfMerchandise(),
								0);

						Date edd = dto.getDefaultDeliveryDate();

						// without a computed date the confirm date is used, but not earlier than today
						if (edd == null) {
							// Without a computed date the confirm date is used, clamped to today.
							// The same clamp is used in
							// updateWOExpectedCompleteDateForExtendedCustomerService.
							edd = ABSDateUtils.compareSQLDates(confirmDate, (Date.valueOf(LocalDate.now()))) >= 0
									? confirmDate : Date.valueOf(LocalDate.now());
						}


						// calculate and update
						dto = this.calculateInternalShippingDateForExtendedCustomerService(
								processingStockroomID, 
								customerID, 
								businessUnitID, 
								ABSDateUtils.fromDateToLong(confirmDate), 
								wol.getPrewash());
						
						Date isd = dto.getDefaultDeliveryDate();
						
						pdWorkOrderLine.updateInternalShippingDateAndExpectedDeliveryDate(wol.getID(), isd, edd);
					} else {
						pdWorkOrderLine.updateExpectedDateForAdvancedPurchasing(wol.getID(), confirmDate);
					}
				} catch(ServerArchipelException sae) {
					ExceptionHandlerServer.addToLogOnly("Error on getExpectedDateForAdvancedPurchasing" + sae.getMessage());
				}
			}
		}catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
}




/**
 * return work order expected date;
 * the function computes the expected date for each work order line and returns the work order expected date
 * as the max from expected date of all work order lines
 *  (for extended customer service addon)
 *
 * @param purchaseOrderLineID
 * @param workorderID
 * @param lconfirmDate - all values from customer as long in ms
 * @return
 * @throws ServerArchipelException
 */
public Date getWOExpectedDateForCustomerService(long purchaseOrderLineID, 
		long workorderID, long lconfirmDate) throws ServerArchipelException {
	
	List <WorkOrderLine> woLines = new ArrayList <WorkOrderLine>();
	Date expectedWODate = null;
	Date crtExpectedWOLDate = null;
	DTOWorkOrderDelivery dto = null;
		
		try {
			// the query retrieves the work order lines that can be affected on purchase order line confirmation
			woLines = pdWorkOrderLine.getWOLInfoForExpectedDateForCustomerService(purchaseOrderLineID, workorderID);
			if(woLines == null || woLines.isEmpty()) {
				return null;
			}
			
			// return the max expected WO Date for all work order lines (for most work order expected date will be the same)
			for(WorkOrderLine wol: woLines) {
				// A line keeps the current time as its date when the calculation returns no DTO,
				// but gets null when it throws. Null lines are then skipped by the max.
				crtExpectedWOLDate = new Date(System.currentTimeMillis());
				
				long processingStockroomID = -1;
				if(wol.getWorkOrder().getProcessingStockRoom() != null) {
					processingStockroomID = wol.getWorkOrder().getProcessingStockRoom().getID();
				}
				long customerID = -1;
				if(wol.getWorkOrder().getCustomer() != null) {
					customerID = wol.getWorkOrder().getCustomer().getID();
				}
				long wearerID = -1;
				if(wol.getWorkOrder().getWearerEmployment() != null && wol.getWorkOrder().getWearerEmployment().getWearer() != null) {
					wearerID = wol.getWorkOrder().getWearerEmployment().getWearer().getID();
				}
				long businessUnitID = -1;
				if(wol.getWorkOrder().getBusinessUnit() != null) {
					businessUnitID = wol.getWorkOrder().getBusinessUnit().getID();
				}
				long departmentID = -1;
				if(wol.getWorkOrder().getWearerEmployment() != null &&
						wol.getWorkOrder().getWearerEmployment().getDistributionPoint() != null &&
						wol.getWorkOrder().getWearerEmployment().getDistributionPoint().getDepartment() != null) {
					
					departmentID = wol.getWorkOrder().getWearerEmployment().getDistributionPoint().getDepartment().getID();
				}
				
				try {

					dto = this.calculateExpectedDeliveryDateForExtendedCustomerServiceForWOL(
							processingStockroomID, 
							customerID, 
							wearerID, 
							businessUnitID, 
							lconfirmDate, 
							wol.getID(), 
							departmentID);
					if(dto != null)
						crtExpectedWOLDate = dto.getDefaultDeliveryDate();
					
				}catch(ServerArchipelException sae) {
					crtExpectedWOLDate = null;
					ExceptionHandlerServer.addToLogOnly("Error on getWOExpectedDateForCustomerService" + sae.getMessage());
				}
				
				expectedWODate = ABSDateUtils.getMaxDateAcceptNull(expectedWODate, crtExpectedWOLDate);
			}
			
		}catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	return expectedWODate;
}



/**
 * calculate work orders expected date 
 * update the expected date on  work order 
 *  
 * @param purchaseOrderLineID
 * @param ssUpdateEddOnConfirmPO
 * @throws ServerArchipelException
 */
public void updateWOExpectedCompleteDate(long purchaseOrderLineID, int ssUpdateEddOnConfirmPO)throws ServerArchipelException {
	Date dateExpected = null;
	Plant woPlant = null;
	List<WorkOrder> workOrders = new ArrayList<WorkOrder>();
		
	try{
		// find work orders which depend of the received purchase order
		workOrders = pdWorkOrder.getWOInfoForUpdateExpectedCompleteDate(purchaseOrderLineID, ssUpdateEddOnConfirmPO);
		
		if(workOrders.isEmpty()) {
			return;
		}
		
		// set the expected date on work order
		for(WorkOrder wo: workOrders) {
			woPlant = pdWorkOrder.getPlantForWOProcessingStockroom(wo.getID());
			// Falls back to the session's plant when the processing stockroom has no plant.
			Plant plant = woPlant == null ? session.getCurrentBusinessUnit().getPlant() : woPlant;
			dateExpected = wo.getExpectedCompleteDate();
			
			int defaultServiceDays = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEFAULTSERVICEDAYS");
			
			int numberOfDaysForPrewash = 0;
			if(wo.getCustomer() != null && wo.getCustomer().getPreWashForGarments() == 1 ) {
				numberOfDaysForPrewash = systemSettingsAndModulesMgr.getIntSettingValue(plant, "NUMBEROFDAYSFORPREWASH");
			}
			
			// Adds the plant's default service days, plus prewash days for customers flagged 1, to
			// the stored expected complete date.
			dateExpected = ABSDateUtils.getDatePlusDays(dateExpected, defaultServiceDays + numberOfDaysForPrewash);
			
			pdWorkOrder.updateExpectedDate(wo.getID(), dateExpected);
		}	
	} catch(Exception e) {
		ExceptionHandlerServer.handle(e);
	}
}



/**
 * calculate internal shipping date
 * (for extended customer service addon)
 *  
 * @param stockRoomID
 * @param customerID
 * @param businessUnitID
 * @param lminimumInternalShippingDate
 * @param wolPreWash
 * @return
 * @throws ServerArchipelException
 */
public DTOWorkOrderDelivery calculateInternalShippingDateForExtendedCustomerService(
		long stockRoomID, 
		long customerID, 
		long businessUnitID, 
		long lminimumInternalShippingDate, 
		int wolPreWash) throws ServerArchipelException {

	// Internal shipping date: service days plus stockroom non-business days, plus prewash only
	// when CALCMETHODWOISD is 0. No logistical days or delivery terms are involved. The returned
	// DTO carries the date in its default delivery date field and 0 as logistical days.
	StockRoomServicingBU srbu;
	int addDays = 0;
	
	int serviceDays = 0; 
	int numberPrewashDaysPerBU = 0;
	int dayNo = 0;
	int calcMethodWOISD = 0;
	Date minimumFutureDate = ABSDateUtils.fromLongToDate(lminimumInternalShippingDate);
	Date today = new Date(System.currentTimeMillis());
	minimumFutureDate = minimumFutureDate != null ? minimumFutureDate : today;

	try {
		// A failed setting read is logged only and keeps method A (0).
		try {
			calcMethodWOISD = systemSettingsAndModulesMgr.getIntSettingValue("CALCMETHODWOISD");
		} catch(ServerArchipelException sae) {
			ExceptionHandlerServer.handleWithLogOnly(sae, "");
		}
	
		srbu = pdStockRoomServicingBU.loadSRBU(stockRoomID, businessUnitID);
		
		// add service days
		serviceDays = srbu != null ? srbu.getServiceDays() : 0;
		addDays = serviceDays;
		
		// add non business days for Stockroom (between minimumFutureDate, minimumFutureDate + serviceDays)
		addDays += pdNonBusinessDay.addNonBusinessDaysForStockroom(addDays, stockRoomID, minimumFutureDate);
		
		if(calcMethodWOISD == 0) {
			// BU Configuration Methode A:  BU Configuration / Contractual days of service / Logistical days
			
			// check day of week and add prewash days and non business days
			Date dateTemp = ABSDateUtils.getDatePlusDays(minimumFutureDate, addDays);
			dayNo = ABSDateUtils.getABSDayOfWeek(dateTemp);
		
			// check if work order line is prewash and add prewash days
			if(wolPreWash == 1) {
				
				DTOBusinessUnit managingBUForStockRoom = pdStockRoom.getManagedByBUForStockRoom(stockRoomID);
				numberPrewashDaysPerBU = pdBusinessUnit.getPrewashDays(managingBUForStockRoom.getID(), dayNo);
				addDays += numberPrewashDaysPerBU;
				addDays += pdNonBusinessDay.addNonBusinessDaysForProcessingBU(numberPrewashDaysPerBU, managingBUForStockRoom.getPlantId(), dateTemp);
			}
		}
	} catch(ServerArchipelException e) {
		ExceptionHandlerServer.addToLog("Err. on calculateDefaultDeliveryDate: " + e.getMessage() + ABSStringUtils.getPrintStackTrace(0, -1));
	}
	
	// The offset is added to the raw input value, not to minimumFutureDate. The today fallback
	// above only feeds the non-business day lookups.
	lminimumInternalShippingDate = ABSDateUtils.fromDateToLong(ABSDateUtils.getDatePlusDays(
			ABSDateUtils.fromLongToDate(lminimumInternalShippingDate), addDays));
	
		
	logger.debug("calculateInternalShippingDate: crt BU = " + session.getCurrentBusinessUnit() +
			", input params: stockRoomID / customerID / businessUnitID / lminimumInternalShippingDate="  +
					stockRoomID + " / " + customerID + " / " + businessUnitID + " / " + lminimumInternalShippingDate +
				"/n serviceDays, wolPreWash, numberPrewashDaysPerBU, dayNo =  " +
				 serviceDays + " / " + wolPreWash + " / " + numberPrewashDaysPerBU + " / " + dayNo+ " / ");
			
	return new DTOWorkOrderDelivery(-1, ABSDateUtils.fromLongToDate(lminimumInternalShippingDate), 0, serviceDays, wolPreWash, numberPrewashDaysPerBU, dayNo, 0);
}


/**
 * called by method 'updateExpectedDateForPOLConfirmation' below
 * calculate work orders expected date and internal shipping date and 
 * update them on work order and work order line
 *  
 * @param purchaseOrderLineID
 * @param confirmedDate
 * @param ssUpdateEddOnConfirmPO
 * @throws ServerArchipelException
 */
public void updateWOExpectedCompleteDateForExtendedCustomerService(long purchaseOrderLineID, Date confirmedDate, int ssUpdateEddOnConfirmPO
		)throws ServerArchipelException {
	
	List<WorkOrder> workOrders;
	DTOWorkOrderDelivery dto; 
	
	workOrders = pdWorkOrder.getWOInfoForUpdateExpectedCompleteDateForExtendedCustomerService(purchaseOrderLineID, ssUpdateEddOnConfirmPO);
	
	for(WorkOrder wo : workOrders) {
		
		// calculate and update
		long processingStockRoomId = wo.getProcessingStockRoom().getID();
		long customerId = wo.getCustomer() != null ? wo.getCustomer().getID() : -1;
		long lminimumFutureDate = ABSDateUtils.fromDateToLong(confirmedDate);
		long departmentID = wo.getDistributionPoint() != null && 
				wo.getDistributionPoint().getDepartment() != null ? 
						wo.getDistributionPoint().getDepartment().getID() : -1; 
		
		long businessUnitId = wo.getBusinessUnit().getID();
		
		// origin 6: same dates for all lines, without wearer and prewash
		if(wo.getOrigin() == 6) {
			long wearerId = -1l;	// wearer is null
			long processingBusinessUnitId = -1;
			int prewash = 0;
				
				dto = this.calculateExpectedDeliveryDateForExtendedCustomerService(
						processingStockRoomId, 
						customerId, 
						wearerId, 
						businessUnitId, 
						lminimumFutureDate, 
						false, 
						processingBusinessUnitId, 
						prewash, 
						departmentID,
						1, 
						0);
			
			
			Date edd = dto.getDefaultDeliveryDate();

			// without a computed date the confirmed date is used, but not earlier than today
			if (edd == null) {
				edd = ABSDateUtils.compareSQLDates(confirmedDate, (Date.valueOf(LocalDate.now()))) >= 0
						? confirmedDate : Date.valueOf(LocalDate.now());
			}

			
			// prepare ISD
			dto = this.calculateInternalShippingDateForExtendedCustomerService(
					processingStockRoomId, 
					customerId, 
					businessUnitId, 
					lminimumFutureDate, 
					prewash);
			
			Date isd = dto.getDefaultDeliveryDate();
			
			// update all work order lines
			for(WorkOrderLine wol : wo.getAllWorkOrderLines()) {
				
				pdWorkOrderLine.updateInternalShippingDateAndExpectedDeliveryDate(wol.getID(), isd, edd);
			}
		} else {
			for(WorkOrderLine wol : wo.getAllWorkOrderLines()) {
				
				long wearerId = wo.getWearerEmployment() != null && wo.getWearerEmployment().getWearer() != null ? 
						wo.getWearerEmployment().getWearer().getID() :-1 ;
				int customerType = wo.getOrigin() == 8 ? 1 : 0;
				
				long processingBusinessUnitId = pdWearerInventory.getProcessingBUForWI(wol.getProduct().getID(), customerId);
				if(processingBusinessUnitId == -1) {
					processingBusinessUnitId = businessUnitId;
				}
				int prewash = wol.getPrewash();
				
				dto = this.calculateExpectedDeliveryDateForExtendedCustomerService(
						processingStockRoomId, 
						customerId, 
						wearerId, 
						businessUnitId, 
						lminimumFutureDate, 
						false,																			
						processingBusinessUnitId, 
						prewash, 
						departmentID, 
						wol.getProduct().getTypeOfMerchandise(), 
						customerType);

				Date edd = dto.getDefaultDeliveryDate();

				// without a computed date the confirmed date is used, but not earlier than today
				if (edd == null) {
					edd = ABSDateUtils.compareSQLDates(confirmedDate, (Date.valueOf(LocalDate.now()))) >= 0
							? confirmedDate : Date.valueOf(LocalDate.now());
				}


				// calculate and update	
				// ISD
				dto = this.calculateInternalShippingDateForExtendedCustomerService(
						processingStockRoomId, 
						customerId, 
						businessUnitId, 
						lminimumFutureDate, 
						prewash);

				Date isd = dto.getDefaultDeliveryDate();

				pdWorkOrderLine.updateInternalShippingDateAndExpectedDeliveryDate(wol.getID(), isd, edd);
			}
			
			
		}
		
		// The work order dates are recalculated by the data layer after the lines are written, so
		// this must stay after the line loop.
		pdWorkOrder.updateWOExpectedCompleteDate(wo.getID(), false);
		pdWorkOrder.updateWOInternalShippingDate(wo.getID(), false);
	}
}


public void updateExpectedDateForPOLConfirmation(PurchaseOrderLine pol) throws ServerArchipelException {
	int ssUpdateEddOnConfirmPO = systemSettingsAndModulesMgr.getIntSettingValue(
			session.getCurrentBusinessUnit().getPlant(), "UPDATEEDDONCONFIRMPO");
	
	// A setting value of 1 turns off every update on purchase order confirmation, as does a line
	// with no confirmed date.
	if(ssUpdateEddOnConfirmPO != 1 && pol.getConfirmedDate() != null) {
		boolean hasExtendedCustomerService = systemSettingsAndModulesMgr.hasModule(ABSModules.EXTENDEDCUSTOMERSERVICE);
		
		if(hasExtendedCustomerService) {
			this.updateWOExpectedCompleteDateForExtendedCustomerService(pol.getID(), pol.getConfirmedDate(), ssUpdateEddOnConfirmPO);
		} else {
			// Without the module the lines take the confirmed date directly, and the work orders
			// are then shifted by the setting-based day counts.
			pdWorkOrderLine.updateExpectedDate(pol.getID(), pol.getConfirmedDate(), ssUpdateEddOnConfirmPO);
			updateWOExpectedCompleteDate(pol.getID(), ssUpdateEddOnConfirmPO);
		}
	}
}



/**
 * updates the expected dates of the work order lines and work orders linked to the
 * confirmed purchase order line (advanced purchasing)
 *
 * @param pol
 * @throws ServerArchipelException
 */
public void updateExpectedDateForPOLConfirmationAdvancedPurchasing(
		PurchaseOrderLine pol) throws ServerArchipelException {
	int ssUpdateEddOnConfirmPO = systemSettingsAndModulesMgr.getIntSettingValue(
			session.getCurrentBusinessUnit().getPlant(), "UPDATEEDDONCONFIRMPO");
	
	if(ssUpdateEddOnConfirmPO != 1 &&
			pol.getConfirmedDate() != null) {
		this.updateWOLExpectedDateAfterPOConfirmationForAdvancedPurchasing(pol.getID(), pol.getConfirmedDate(), ssUpdateEddOnConfirmPO);
		// The work orders are updated after their lines, which are written first by the call
		// above.
		pdWorkOrder.updateExpectedDateAfterPOConfirmationForAdvancedPurchasing(pol.getID(), ssUpdateEddOnConfirmPO);
	}
}// updateExpectedDateForPOLConfirmationAdvancedPurchasing
	

}
