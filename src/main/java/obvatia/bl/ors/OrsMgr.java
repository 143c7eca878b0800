/*
 * Server-side manager for OR packs. It covers cart and business unit lookups, assembling packs
 * against packing note lines, label printing, recalls and cancellations, confirming and rejecting
 * sterilization runs, and cleanroom batch handling. Most methods forward straight to one of the
 * IPD data access fields or to orsService, converting long millisecond dates to java.sql.Date
 * through ABSDateUtils on the way in and back to long on the way out. The heavier workflows
 * (processTSORSUniquePack, processTSORSNonUniquePackContent, scanPacks, the reject methods and
 * processOrders) chain several data access calls in a fixed order and read the current session for
 * employee, locale, workstation and business unit. Printing, recall and cancel jobs are beans
 * fetched from Main.getBean, initialized first and then run.
 */
package obvatia.bl.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.GenericManager;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.SoilLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FlexibleStorageCleanroomBatch;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.bl.scan.UniqueORPack;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDLabelPrinter;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.ors.CleanroomBatchPDHelper;
import obvatia.dal.ors.IPDCart;
import obvatia.dal.ors.IPDCartType;
import obvatia.dal.ors.IPDCleanroomBatch;
import obvatia.dal.ors.IPDCleanroomBatchContent;
import obvatia.dal.ors.IPDCleanroomBatchCountContent;
import obvatia.dal.ors.IPDCleanroomBatchCustomer;
import obvatia.dal.ors.IPDCleanroomBatchPKBox;
import obvatia.dal.ors.IPDOrLabelsPerWorkstation;
import obvatia.dal.ors.IPDProductORPack;
import obvatia.dal.ors.IPDSterilizationRun;
import obvatia.dal.ors.IPDSterilizer;
import obvatia.dal.ors.IPDUniqueItemsPerSterilizationRun;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dal.ors.IPDUniqueORPackCart;
import obvatia.dal.ors.IPDUniqueORPackContents;
import obvatia.dal.ors.IPDUniqueORPackSterile;
import obvatia.dal.ors.PDCleanroomBatch;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dal.product.IPDMachineCompartment;
import obvatia.dal.product.IPDMachineCompartmentLimit;
import obvatia.dal.product.IPDPackContents;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDTreatmentType;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.DTOActive;
import obvatia.dto.DTODouble;
import obvatia.dto.DTONumber;
import obvatia.dto.ors.DTOAssemblePackContents;
import obvatia.dto.ors.DTOAssemblePacks;
import obvatia.dto.ors.DTOCleanroomBatch;
import obvatia.dto.ors.DTOCleanroomBatchContent;
import obvatia.dto.ors.DTOCleanroomBatchDetails;
import obvatia.dto.ors.DTOCleanroomBatchPerCustomer;
import obvatia.dto.ors.DTODepositORPackContents;
import obvatia.dto.ors.DTODepositORPacks;
import obvatia.dto.ors.DTOORPackStatusControlCustomerDetails;
import obvatia.dto.ors.DTOORPackStatusControlLabels;
import obvatia.dto.ors.DTOORPackStatusControlPacks;
import obvatia.dto.ors.DTOORPackStatusControlShowOrders;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.PackingNoteLineAssembledException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProcessCancelledException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service bean behind a class-based (CGLIB) proxy, so calls that arrive
 * through the proxy can be intercepted for the AbsTransactional markers on the class and on
 * individual methods. The instance fields are all collaborators and none holds per-request data,
 * so every request-specific value comes from the arguments or from getSession().
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional() 
public class OrsMgr extends GenericManager implements IOrsMgr
{
	/**
	 * Data access objects for the tables this manager touches. Each public method usually forwards
	 * to one or more of these. The order in which a method calls them is the order in which its
	 * reads and writes happen.
	 */
	private IPDSterilizer pdSterilizer;
	private IPDCartType pdCartType;
	private IPDCart pdCart;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	private IPDProductORPack pdProductORPack;
	private IPDUniqueItem pdUniqueItem;
	private IPDWorkstation pdWorkstation;
	private IPDUniqueORPack pdUniqueORPack;
	private IPDUniqueORPackContents pdUniqueORPackContents;
	private IPDPackContents pdPackContents;
	private IPDSterilizationRun pdSterilizationRun;
	private IPDOrLabelsPerWorkstation pdOrLabelsPerWorkstation;
	private IPDUniqueORPackSterile pdUniqueORPackSterile;
	private IPDScan pdScan;
	private IPDUniqueORPackCart pdUniqueORPackCart;
	private IPDLabelPrinter pdLabelPrinter;
	private IPDReasonCode pdReasonCode;
	private IPDTreatmentType pdTreatmentType;
	private IPDSysUserProfile pdSysUserProfile;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDPackingNote pdPackingNote;
	private IPDProduct pdProduct;
	private IPDUniqueItemsPerSterilizationRun pdUniqueItemsPerSterilizationRun;
	/**
	 * getCollectionPerCustomerForCleanroomBatchPacking casts this field to PDCleanroomBatch. It
	 * must therefore hold that implementation or a subclass, or that call throws
	 * ClassCastException.
	 */
	private IPDCleanroomBatch pdCleanroomBatch;
	private IPDMachineCompartmentLimit pdMachineCompartmentLimit;
	private IPDCleanroomBatchContent pdCleanroomBatchContent;
	private IPDCleanroomBatchCustomer pdCleanroomBatchCustomer;
	private IPDCleanroomBatchCountContent pdCleanroomBatchCountContent;
	private IPDMachineCompartment pdMachineCompartment;
	private IPDRouteControl pdRouteControl;
	private IPDCleanroomBatchPKBox pdCleanroomBatchPKBox;
	private IPDFlexibleStorageLocation pdFlexibleStorageLocation;
	
	/**
	 * Holds the per-session registration of the packing note line a session is assembling.
	 * registerPackingNoteLinePerSession and unregisterPackingNoteLinePerSession write it, and
	 * getDataForAssemblePacks reads it to flag lines held by another session.
	 */
	private ServerSessionMgr serverSessionMgr;
	
	/**
	 * Resolves status IDs from a group and code, and stay IDs from a type and number, for a
	 * locale. The workflows compare against or assign these resolved IDs instead of literal
	 * database IDs.
	 */
	private AppServerCache appServerCache;
	/**
	 * Read only by scanPacks, to decide whether its timing log lines are written.
	 */
	private DatabaseSettingsCache databaseSettingsCache;
	/**
	 * Answers module checks through hasModule and integer settings through getIntSettingValue. The
	 * assemble workflows, scanPacks and hasFlexibleStorageLocationForDistribPoint branch on its
	 * answers.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Returns ArrayList of cart's current content
	 * 
	 * @param sc Selection criteria Object
	 * @param id The cart ID
	 * @return ArrayList of cart's current content
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getCurrentContents(SelectionCriteria sc, final long id) throws ServerArchipelException
	{
		// Pure delegation. The raw ArrayList is returned as the data layer built it, which is why
		// the method suppresses unchecked warnings.
		return pdCart.getCurrentContents(sc, id);
	}
	
	/**
	 * Returns the next cart number for the plant
	 * 
	 * @param plantID long value containing a plant ID
	 * @return the next cart number
	 * @throws ServerArchipelException
	 */
	public int getNextValueForCartNumber(long plantID) throws ServerArchipelException
	{
		// No check on plantID here; the data layer alone decides the next number, including for
		// unknown plants.
		return pdCart.getNextValueForCartNumber(plantID);
	}
	
	/**
	 * Returns the UniqueIDConfiguration for the given package type
	 * 
	 * @param packageType integer value containing the package type
	 * @return UniqueIDConfiguration object
	 * @throws ServerArchipelException
	 */
	public UniqueIdConfiguration getUniqueIdConfiguration(final int packageType) throws ServerArchipelException
	{
		return pdUniqueIdConfiguration.getGenerateConfiguration(packageType);
	}
	
	/**
	 * Returns all cart types for combo box 
	 * 
	 * @return All cart types for combo box
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllCartTypesForComboBox(SelectionCriteria sc) throws ServerArchipelException
	{
		return pdCartType.getAllCartTypesForComboBox(sc);
	}
	
	/**
	 * Returns all cart types for carts table 
	 * 
	 * @return All cart types for carts table
	 * @throws ServerArchipelException
	 */
	public ArrayList getCollectionForCartsTable(SelectionCriteria sc) throws ServerArchipelException
	{
		return pdCartType.getCollectionForCartsTable(sc);
	}
	
	/**
	 * Returns all business units
	 * 
	 * @return all business units
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllBusinessUnits() throws ServerArchipelException
	{
		// The result is the data layer's raw list, with no filtering by session or plant.
		return pdBusinessUnit.getAllBusinessUnits();
	}
	
	/**
	 * Returns if the business unit is a deliver to Business Unit
	 * 
	 * @param businessUnitID The business unit ID
	 * @return If the business unit is a deliver to Business Unit
	 * @throws ServerArchipelException
	 */
	public boolean isDeliverToBU(final long businessUnitID) throws ServerArchipelException
	{
		return pdBusinessUnit.isDeliverToBU(businessUnitID);
	}
	
	/**
	 * Returns all businessUnits that are delivered by another OR business unit
	 * @param orBUID Another OR business unit ID
	 * @return All businessUnits that are delivered by another OR business unit
	 * @throws ServerArchipelException
	 */
	public ArrayList getAllORDeliverToBU(final long orBUID) throws ServerArchipelException
	{
		return pdBusinessUnit.getAllORDeliverToBU(orBUID);
	}
	
	/**
	 * Removes a delivery to BU
	 * 
	 * @param orBUID The OR business unit ID
	 * @param deliverToBUID The to be delivered OR business unit ID
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public void removeORDeliverToBU(final long orBUID, final long deliverToBUID) throws ServerArchipelException
	{
		pdBusinessUnit.removeORDeliverToBU(orBUID, deliverToBUID);
	}
	
	/**
	 * Returns all products with expiration code defined for OR packs (active or non active)
	 * @param expirationCodeID The expiration code ID
	 * @param sc Selection criteria object
	 * @return Collection
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getAllProductsByExpirationCode(final long expirationCodeID, SelectionCriteria sc) throws ServerArchipelException
	{
		// Active and inactive products both come back; any narrowing comes only from sc.
		return pdProductORPack.getAllProductsByExpirationCode(expirationCodeID, sc);
	}
	
	/**
	 * Pure delegation. isRaggedItem is passed unchanged to the pack data access object, as it is
	 * in getORHistory.
	 */
	public UniqueORPack getUniqueORPackWithContents(long uniqueItemID, boolean isRaggedItem) throws ServerArchipelException
	{
		return pdProductORPack.getUniqueORPackWithContents(uniqueItemID, isRaggedItem);
	}
	
	/**
	 * Returns the ORPack given it's unique item ID
	 * @param uniqueItemID The unique item ID
	 * @return The ORPack given it's unique item ID
	 * @throws ServerArchipelException
	 */
	public UniqueORPack getUniqueORPack(long uniqueItemID) throws ServerArchipelException
	{
		return pdProductORPack.getUniqueORPack(uniqueItemID);
	}
	
	/**
	 * Returns the OR pack history
	 * @return The OR pack history
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getORHistory(SelectionCriteria sc, long orPackID, boolean isRagged) throws ServerArchipelException
	{
		return pdProductORPack.getORHistory(sc, orPackID, isRagged);
	}
	
	/**
	 * Returns the loaded uniqueORPack that contains the given unique item
	 * @param loadPack Not used
	 * @param uniqueItemID The unique item ID
	 * @param checkDelivered Set to true to check delivered packs
	 * @return uniqueORPack
	 * @throws ServerArchipelException
	 */
	public UniqueORPack isORPackContents(boolean loadPack, long uniqueItemID, boolean checkDelivered) throws ServerArchipelException
	{
		// A null result means the item is not found in any pack under the delivered filter. It is
		// returned as is, so callers must check for null before using the pack.
		UniqueORPack up = pdProductORPack.isORPackContents(uniqueItemID, checkDelivered);
		if (up != null)
		{
			// The lookup only identifies the pack. load fills in its remaining fields on the same
			// object, which is why that same reference is returned.
			pdUniqueORPack.load(up);
		}
		return up;
	}
	
	/**
	 * Same lookup as the overload above but without the full load, so the returned pack carries
	 * only what the lookup itself set.
	 */
	public UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered) throws ServerArchipelException
	{
		return pdProductORPack.isORPackContents(uniqueItemID, checkDelivered);
	}
	
	/**
	 * Returns a pack if the given unique item id is part of an OR pack (contents)
	 * @param uniqueItemID
	 * @param checkDelivered
	 * @param checkInscan
	 * @param checkCancelled
	 * @param checkRecalled
	 * @return ORPack
	 * @throws ServerArchipelException
	 */
	public UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered, boolean checkInscan, boolean checkCancelled, boolean checkRecalled) throws ServerArchipelException
	{
		// Each check flag is forwarded unchanged. Which pack states are excluded depends on which
		// flags are true.
		return pdProductORPack.isORPackContents(uniqueItemID, checkDelivered, checkInscan, checkCancelled, checkRecalled);
	}

	@AbsTransactional(doCommit = true)
	public void updateCartForPackScan(Cart cart) throws ServerArchipelException
	{
		// Pure delegation. The cart object is handed over as the caller built it.
		pdCart.updateCartForPackScan(cart);
	}
	
	/**
	 * Returns the cart given an ID code or Cart number
	 * @param idCode The ID code
	 * @return The cart
	 * @throws ServerArchipelException
	 */
	public CartInfo getCartByIDCodeOrNumberCheck(String idCode) throws ServerArchipelException
	{
		return pdCart.getCartByIDCodeOrNumberCheck(idCode);
	}
	
	public CartInfo getCartByIDCodeOrNumberCheck(String idCode, boolean checkForCounterSterilizationProcesses) throws ServerArchipelException
	{
		// -1L and null fill the two middle arguments of the data access call. Only idCode and the
		// counter-sterilization flag come from the caller.
		return pdCart.getCartByIDCodeOrNumberCheck(idCode, -1L, null, checkForCounterSterilizationProcesses);
	}
	
	/**
	 * Loads on cart 
	 * @param cartID The cart ID
	 * @param uniqueItemId The unique item ID
	 * @param loadEmployeeID The load employee ID
	 * @param assembleEmployeeID The assemble employee ID
	 * @param timestamp The timestamp
	 * @param stay The stay
	 * @param type The type
	 * @param treatmentTypeID The treatment type ID
	 * @param relatedCustomer The related customer
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public void loadOnCart(long cartID, long uniqueItemId, long loadEmployeeID, long assembleEmployeeID, Timestamp timestamp, Stay stay, int type, long treatmentTypeID, long relatedCustomer) throws ServerArchipelException
	{
		// The incoming Stay only carries its type and number. It is replaced by a Stay built from
		// the ID that appServerCache resolves for that pair under the JVM default locale, so
		// orsService.loadOnCart receives a stay with its ID set. A null stay throws
		// NullPointerException here.
		stay = new Stay(appServerCache.getStayID(stay.getStayType(), stay.getStayNr(), Locale.getDefault()));
		orsService.loadOnCart(cartID, uniqueItemId, loadEmployeeID, assembleEmployeeID, timestamp, stay, type, treatmentTypeID, relatedCustomer);
	}
	
	/**
	 * Get the number of printing labels for this workstation
	 * 
	 * @param workstationID
	 * @return number of labels
	 * @throws ServerArchipelException
	 */
	public int getNoOfPrintingLabelsPerWorkstation(final long workstationID) throws ServerArchipelException 
	{
		// Returns whatever count the data layer holds for the workstation; no default is applied
		// here.
		return pdWorkstation.getNoOfPrintingLabelsPerWorkstation(workstationID); 
	}
	
	/**
	 * Print labels for selected OR packs
	 * @param co The CallbackObject
	 * @param workstation The work station
	 * @param noOfORLW The number of OR labels per workstation
	 * @return print queue
	 * @throws ServerArchipelException
	 */
	public ArrayList<PrintQueue> printLabels(CallbackObject co, final long workstation, final long employeeID, final int noOfORLW) throws ServerArchipelException
	{
		// Each call fetches an executor from Main.getBean and configures it through initialize
		// before printLabels runs, so the executor works only on these arguments. The null second
		// argument is the slot that reprintLabels fills with pack IDs.
		PrintLabelsExecutor printLabelsExecutor = Main.getBean(PrintLabelsExecutor.class);
		printLabelsExecutor.initialize(co, null, workstation, employeeID, noOfORLW);
		return printLabelsExecutor.printLabels();
	}
	
	/**
	 * Approves the charge of a sterilization run
	 * @param sterilizationRunID The sterilization run ID
	 * @param chargeNumber The charge number
	 * @param treatmentTypeID The treatment type ID
	 * @param cleanRoomCharge Set to true if approve charge is a clean room charge
	 * @return print queue
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public ArrayList<PrintQueue> approveCharge(long sterilizationRunID, String chargeNumber, long treatmentTypeID, boolean cleanRoomCharge, long employeeID) throws ServerArchipelException
	{
		PrintLabelsExecutor printLabelsExecutor = Main.getBean(PrintLabelsExecutor.class);
		// Initialized with no callback, no IDs, the session workstation's ID, -1L as employee and
		// 0 labels. The approving employee is passed to approveCharge itself instead.
		printLabelsExecutor.initialize(null, null, getSession().getWorkstation().getID(), -1L, 0);
		return printLabelsExecutor.approveCharge(sterilizationRunID, chargeNumber, treatmentTypeID, cleanRoomCharge, employeeID);
	}
	
	/**
	 * Print clean room charge labels for selected OR packs
	 * @param co The CallbackObject
	 * @param workstation The work station
	 * @param noOfORLW The number of OR labels per workstation
	 * @param orLabelsPerWorkstation The OR label list
	 * @return print queue
	 * @throws ServerArchipelException
	 */
	public ArrayList<PrintQueue> printCleanroomLabels(CallbackObject co, final long workstation, final long employeeID, final int noOfORLW, final List orLabelsPerWorkstation) throws ServerArchipelException
	{
		PrintLabelsExecutor printLabelsExecutor = Main.getBean(PrintLabelsExecutor.class);
		// Same initialization as printLabels. The label list goes to printCleanRoomLabels rather
		// than to initialize.
		printLabelsExecutor.initialize(co, null, workstation, employeeID, noOfORLW);
		return printLabelsExecutor.printCleanRoomLabels(orLabelsPerWorkstation);
	}
	
	/**
	 * Recall OR packs for sterilization run
	 * @param sterilizationRunID The sterilization run ID
	 * @param employee The employee
	 * @param reasonCode The reason code
	 * @param createPackingNotes Boolean true/false
	 * @param freeOfCharge Boolean true/false
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public ArrayList recallPacks(CallbackObject co, long sterilizationRunID, Employee employee, ReasonCode reasonCode, boolean createPackingNotes, boolean freeOfCharge, boolean printPackingNotes, boolean printRecallReport, boolean pageBreak) throws ServerArchipelException
	{
		// The packs of the run are collected first and handed to initialize, so the executor
		// receives the same kind of pack list as the overload that takes packs directly.
		ArrayList packs = pdUniqueORPack.getPacksForRecallSterilizationRun(sterilizationRunID);
		RecallPacksExecutor recallPacksExecutor = Main.getBean(RecallPacksExecutor.class);
		recallPacksExecutor.initialize(co, packs, employee, reasonCode, createPackingNotes, freeOfCharge);
		
		// A SterilizationRun holding only its ID is given the recall employee, reason code and
		// printRecallReport as its report-printed flag. It is set on the executor together with
		// the run-recall flag. The overload below sets neither.
		SterilizationRun sr = new SterilizationRun(sterilizationRunID);
		sr.setRecallEmployee(employee);
		sr.setRecallReasonCode(reasonCode);
		sr.setRecallReportPrinted(printRecallReport);
		recallPacksExecutor.setIsRecallSterilizationRun(true);
		recallPacksExecutor.setSterilizationRun(sr);
		
		return recallPacksExecutor.recallPacks();
	}
	
	/**
	 * Recall OR packs
	 * @param packs List of packs
	 * @param employee The employee
	 * @param reasonCode The reason code
	 * @param createPackingNotes Boolean true/false
	 * @param freeOfCharge Boolean true/false
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public ArrayList recallPacks(CallbackObject co, ArrayList packs, Employee employee, ReasonCode reasonCode, boolean createPackingNotes, boolean freeOfCharge, boolean printPackingNotes, boolean printRecallReport, boolean pageBreak) throws ServerArchipelException
	{
		// Works on the caller's pack list exactly as given, without a sterilization run or the
		// run-recall flag on the executor.
		RecallPacksExecutor recallPacksExecutor = Main.getBean(RecallPacksExecutor.class);
		recallPacksExecutor.initialize(co, packs, employee, reasonCode, createPackingNotes, freeOfCharge);
		return recallPacksExecutor.recallPacks();
	}
	
	/**
	 * Get ORLabels info
	 * 
	 * @return ArrayList of available OR Labels
	 * @throws ServerArchipelException
	 */
	public ArrayList getORLabelsInfo(SelectionCriteria sc, final int sterile, final int showLabels, final long customerID, final long deliveryPointID, final long procBusinessUnitID, final long intBusinessUnitID, final int dateType, final long fromDate, final long toDate) throws ServerArchipelException
	{
		// fromDate and toDate arrive as epoch-millisecond longs and are converted by
		// ABSDateUtils.fromLongToDate before the query. All other filters pass through unchanged.
		return pdProductORPack.getORLabelsInfo(sc, sterile, showLabels, customerID, deliveryPointID, procBusinessUnitID, intBusinessUnitID, dateType, ABSDateUtils.fromLongToDate(fromDate), ABSDateUtils.fromLongToDate(toDate));
	}
	
	/**
	 * Get customer info for ORPack Status Control
	 * @return The get customer info
	 * @throws ServerArchipelException
	 */
	public ArrayList getORCustomerInfo(SelectionCriteria sc, final int sterile, final int showLabels, final long customerID, final long deliveryPointID, final long procBusinessUnitID, final long intBusinessUnitID, final int dateType, final long fromDate, final long toDate) throws ServerArchipelException
	{
		// Same filter set and date conversion as getORLabelsInfo, but it returns the
		// customer-level rows.
		return pdProductORPack.getORCustomerInfo(sc, sterile, showLabels, customerID, deliveryPointID, procBusinessUnitID, intBusinessUnitID, dateType, ABSDateUtils.fromLongToDate(fromDate), ABSDateUtils.fromLongToDate(toDate));
	}
	
	/**
	 * Get ORCustomer Details Info for ORPack Status Control
	 * @param packingNoteID The packing note ID
	 * @return The ORCustomer Details Info
	 * @throws ServerArchipelException
	 */
	public List<DTOORPackStatusControlCustomerDetails> getORCustomerDetailsInfo(final long packingNoteID) throws ServerArchipelException
	{
		return pdProductORPack.getORCustomerDetailsInfo(packingNoteID);
	}
	
	/**
	 * Get OR orders
	 * @param productID The product ID
	 * @param sizeDefinitionID The size definition ID
	 * @param finishingMethodID The finishing method ID
	 * @param procBUID The processing business unit ID
	 * @param intBUID The internal business unit ID
	 * @return The OR orders
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getOROrders(final long productID, final long sizeDefinitionID, final long finishingMethodID, final long procBUID, final long intBUID, SelectionCriteria sc) throws ServerArchipelException
	{
		// All five IDs and sc go to the data layer unchanged; no ID is checked for sign here.
		return pdProductORPack.getOROrders(productID, sizeDefinitionID, finishingMethodID, procBUID, intBUID, sc);
	}
	
	/**
	 * Stores DTO OR labels for workstation
	 * @param dto The DTO OR labels for workstation
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public void saveOrUpdateORLabelsPerWorkstation(DTOORPackStatusControlLabels dto, boolean deleteAll) throws ServerArchipelException
	{
		// deleteAll is forwarded unchanged, so whether existing labels are removed first is
		// decided in the data layer.
		pdProductORPack.saveOrUpdateORLabelsPerWorkstation(dto, deleteAll);
	}
	
	/**
	 * Assembles uniqueORPackContents
	 * 
	 * @param uniqueORPackContents ORPackContents to be assembled
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public void assembleORPackContents(UniqueORPackContents uniqueORPackContents, UniqueItemScanInfo uniqueItemScanInfo) throws ServerArchipelException
	{
		// Assembles one content row with the scan info as given. processTSORSUniquePack calls the
		// same data access method after finding or creating the row.
		pdUniqueORPackContents.assembleORPackContents(uniqueORPackContents, uniqueItemScanInfo);
	}
		
	@AbsTransactional(doCommit = true)
	public long addUniqueORPackContents(PersistentObject obj) throws ServerArchipelException
	{
		return  pdUniqueORPackContents.addUniqueORPackContents(obj);
	}
	
	/**
	 * Adds one scanned unique item to an OR pack being assembled for a packing note line. When
	 * uniqueORPackId is zero or negative, the pack is created first. Returns a DTOActive carrying
	 * the pack ID, with active true when every content of the pack is now packed complete, in
	 * which case the pack is also loaded and the line's assembled count raised.
	 */
	@AbsTransactional(doCommit = true)
	public DTOActive processTSORSUniquePack(UniqueItemScanInfo uniqueItemScanInfo, DTOAssemblePacks dtoAssemblePack, long uniqueORPackId, DTOAssemblePackContents packContentToBeProcessed, PackContentsAlternative packContentsAlternative) throws ServerArchipelException
	{
		DTOActive ret = null;
		PackingNoteLine pnl = new PackingNoteLine(dtoAssemblePack.getID());
		// lockAndGetUpdateInfo runs before loadInfo, and the quantity check below uses the values
		// loaded here, not those carried in dtoAssemblePack.
		pdPackingNoteLine.lockAndGetUpdateInfo(pnl);
		pdPackingNoteLine.loadInfo(pnl);
		
		// Once the assembled quantity reaches the to-be-delivered amount, for example 5 of 5,
		// another item is refused with PackingNoteLineAssembledException before anything is
		// written.
		if((pnl.getToBeDeliveredAmount() <= pnl.getAssembledQuantity()))
			throw new PackingNoteLineAssembledException("");
		
		//Trazenje unique pack-a prema uniqueItem-u
		UniqueORPack uop = pdProductORPack.isORPackContents(uniqueItemScanInfo.getId());
		// Runs only when the scanned item is already found in a pack and its status equals the
		// status resolved for group OR, code 10. The product list is then read for today's date
		// and that pack's customer, product, size and finishing method.
		if (uop != null && uniqueItemScanInfo.getStatusID() == appServerCache.getStatusID("OR", "10", getSession().getLocale()))
			pdProductListPerCustomer.getProductListPerCustomer(new Date(System.currentTimeMillis()), uop.getCustomer().getID(), uop.getProduct().getID(), uop.getSizeDefinition().getID(), uop.getFinishingMethod().getID()); 
		
		// The session user's employee is stored on a newly generated pack and passed to loadOnCart
		// when the pack is complete.
		Employee employee = getSession().getSysUserProfile().getEmployee();
		
		UniqueORPack uniqueORPack = new UniqueORPack(uniqueORPackId);
		boolean b = systemSettingsAndModulesMgr.hasModule(ABSModules.ORSCUSTOMERRELATED);
		// A delivery point is given to a new pack only when the ORSCUSTOMERRELATED module is
		// active and the DTO carries one; otherwise null is passed.
		DeliveryPoint deliveryPoint = (b && dtoAssemblePack.getDeliveryPoint() != null ? new DeliveryPoint(dtoAssemblePack.getDeliveryPoint().getID()) : null);
		// An ID of zero or less means no pack yet. The OR pack and product data are loaded, a
		// unique item is generated for the distribution point, size, finishing method and delivery
		// date, the pack is generated from that item and a scan record is written. Each step uses
		// the result of the one before it.
		if (uniqueORPackId <= 0)
		{
			ProductORPack productORPack = new ProductORPack(dtoAssemblePack.getProduct().getID());
			pdProductORPack.load(productORPack);
			pdProduct.loadInfo(productORPack);
			
			UniqueItem ui = orsService.generateUniqueItemForORS(dtoAssemblePack.getDistributionPoint().getID(), productORPack, dtoAssemblePack.getSizeDefinition().getID(), dtoAssemblePack.getFinishingMethod().getID(), dtoAssemblePack.getDeliveryDate());
			uniqueORPack = orsService.generateUniqueORPackForORS(productORPack, ui, employee, deliveryPoint, dtoAssemblePack.getID());
			
			orsService.generateScanRecordForORS(ui, uniqueORPack);
		} else pdUniqueORPack.loadInfo(uniqueORPack);
		
		long uniqueORPackContentsID = 0;
		// Looks for an existing content row matching the pack, row, position, sequence, product,
		// size and finishing method. Row, position and sequence values of zero or less are matched
		// as null: row 0 becomes null, while row 3 stays 3.
		String[] columns = {"UNIQUEITEM_ID", "ROWNUMBER", 		"POSITIONNUMBER", 		"PACKSEQUENCE",		    "PRODUCT_ID", "SIZEDEFINITION_ID", 					"FINISHINGMETHOD_ID"};
		Object[] values = {uniqueORPack.getID(),   new Integer(packContentToBeProcessed.getRowNumber()).intValue() > 0? packContentToBeProcessed.getRowNumber():null, new Integer(packContentToBeProcessed.getPositionNumber()).intValue() > 0? packContentToBeProcessed.getPositionNumber():null, 
						   new Integer(packContentToBeProcessed.getPackSequence()).intValue() > 0? packContentToBeProcessed.getPackSequence():null,   packContentToBeProcessed.getProduct().getID(), packContentToBeProcessed.getSizeDefinition().getID(), packContentToBeProcessed.getFinishingMethod().getID()};
		
		try 
		{
			// 7 is the number of column/value pairs. Any exception from the lookup is treated as
			// finding nothing: the ID is set to 0 and a new row is created below.
			uniqueORPackContentsID = HelperService.getIDByCode("UNIQUEORPACKCONTENTS", "UNIQUEORPACKCONTENTS_ID", 7, columns, values);
		}
		catch(Exception e) 
		{
			uniqueORPackContentsID = 0;
		}
		
		UniqueORPackContents uniqueORPackContents = new UniqueORPackContents();
		// The content points at the pack by ID, with the scanned item's primary ID set on that
		// reference for assembleORPackContents.
		uniqueORPackContents.setUniqueItem(new UniqueORPack(uniqueORPack.getID()));
		uniqueORPackContents.getUniqueItem().setPrimaryID(uniqueItemScanInfo.getPrimaryID());
		// A row is created only when none matched. An alternative, when given, replaces only the
		// product and size. Finishing method, sequence, row, position and remark always come from
		// the planned content, and the non-unique quantity is 0.
		if (uniqueORPackContentsID == 0)
		{
			if (packContentsAlternative == null)
			{
				uniqueORPackContents.setProduct(new Product(packContentToBeProcessed.getProduct().getID()));
				uniqueORPackContents.setSizeDefinition(new SizeDefinition(packContentToBeProcessed.getSizeDefinition().getID()));
			} else
			{
				uniqueORPackContents.setProduct(new Product(packContentsAlternative.getProduct().getID()));
				uniqueORPackContents.setSizeDefinition(new SizeDefinition(packContentsAlternative.getSizeDefinition().getID()));
			}
			uniqueORPackContents.setFinishingMethod(new FinishingMethod(packContentToBeProcessed.getFinishingMethod().getID()));
			uniqueORPackContents.setQtyNonUnique(0);
			uniqueORPackContents.setPackSequence(packContentToBeProcessed.getPackSequence());
			uniqueORPackContents.setRowNumber(packContentToBeProcessed.getRowNumber());
			uniqueORPackContents.setPositionNumber(packContentToBeProcessed.getPositionNumber());
			uniqueORPackContents.setRemark(packContentToBeProcessed.getRemark());
			
			uniqueORPackContentsID = pdUniqueORPackContents.create(uniqueORPackContents);
		}
		// Both a found and a newly created ID end up on the object, so assembleORPackContents
		// always receives a row ID obtained from the database.
		uniqueORPackContents.setID(uniqueORPackContentsID);
		pdUniqueORPackContents.assembleORPackContents(uniqueORPackContents, uniqueItemScanInfo);
		
		boolean completePack = true;
		// Completeness is recomputed from the stored contents after this assembly, and the loop
		// stops at the first content still not packed complete. A null list leaves completePack
		// true.
		ArrayList<DTOAssemblePackContents> packContents = pdUniqueORPackContents.getAllPackConetntsForAssemblePack(uniqueORPack.getID(), dtoAssemblePack.getProduct().getID(), dtoAssemblePack.getDeliveryDate());
		if (packContents != null)
		{
			Iterator it = packContents.iterator();
			
			DTOAssemblePackContents dto = null;
			while(completePack && it.hasNext()) 
			{
				dto = (DTOAssemblePackContents)it.next();
				if(dto.isNotPackedComplete())
					completePack = false;
			}
		}
		
		// On completion the pack goes through loadOnCart with -1 for cart and load employee and
		// with the session employee as assembler. The line's assembled quantity rises by one, for
		// example from 2 of 5 to 3 of 5.
		if(completePack) 
		{
			boolean hasOrsDeposit = systemSettingsAndModulesMgr.hasModule(ABSModules.ORSDEPOSIT);
			long treatmentTypeId = uniqueORPack.getTreatmentType() == null ? -1 : uniqueORPack.getTreatmentType().getID();
			
			Stay stay = null;
			// All three conditions must hold to select the stay for type 3, number 45: the
			// ORSDEPOSIT module is active, the pack has no treatment type (ID of zero or less, -1
			// when the pack has none), and the current business unit has a non-empty non-sterile
			// deposit location. Anything else selects type 3, number 30.
			if(hasOrsDeposit && treatmentTypeId <= 0 && !ABSStringUtils.isEmpty(getSession().getCurrentBusinessUnit().getDepositLocationNonSterile()))
				stay = new Stay(appServerCache.getStayID(3, 45, getSession().getLocale()));
			else
				stay = new Stay(appServerCache.getStayID(3, 30, getSession().getLocale()));
			
			orsService.loadOnCart(uniqueORPack, -1, -1, employee.getID(), new Timestamp(System.currentTimeMillis()), stay, 1, treatmentTypeId, -1);
			
			pnl.setAssembledQuantity(pnl.getAssembledQuantity()+1);
			pdPackingNoteLine.storeInfo(pnl);
		}
		
		// The pack ID is returned even for a pack created in this call, so the caller can pass it
		// back as uniqueORPackId for the next content. active reports completion.
		ret = new DTOActive(uniqueORPack.getID());
		ret.setActive(completePack);
		return ret;
	}
	
	@AbsTransactional(doCommit = true)
	public PrintQueue printORSPackLabel(long uniqueORPackId) throws ServerArchipelException
	{
		// The pack and its unique item pool entry share one ID. Both are loaded, plus the pool
		// entry's business unit, before the print queue is built from them.
		UniqueORPack uniqueORPack = new UniqueORPack(uniqueORPackId);
		UniqueItemPool uip = new UniqueItemPool(uniqueORPackId);
		
		pdUniqueORPack.loadInfo(uniqueORPack);
		pdUniqueItem.loadInfo(uip);
		pdBusinessUnit.load(uip.getBusinessUnit());
		
		return orsService.createPrintQueueForTSORS(uniqueORPack,  uip);
	}
	
	/**
	 * Same flow as processTSORSUniquePack, but for content counted by quantity with a lot number.
	 * A content row is added directly instead of being matched against existing rows, and no
	 * scanned item is assembled. deliveryDateL is converted for the completeness query, while pack
	 * generation uses the DTO's own delivery date.
	 */
	@AbsTransactional(doCommit = true)
	public DTOActive processTSORSNonUniquePackContent(long uniqueORPackId, DTOAssemblePacks dtoAssemblePack, long deliveryDateL, DTOAssemblePackContents dtoPackContent, PackContentsAlternative packContentsAlternative, String lotNumber, int quantity) throws ServerArchipelException
	{
		Date deliveryDate = ABSDateUtils.fromLongToDate(deliveryDateL);
		DTOActive ret = null;
		//lock and reload packing note line
		PackingNoteLine pnl = new PackingNoteLine(dtoAssemblePack.getID());
		// Same lock, reload and full-line check as the unique path, so a line already at its
		// to-be-delivered amount refuses further content.
		pdPackingNoteLine.lockAndGetUpdateInfo(pnl);
		pdPackingNoteLine.loadInfo(pnl);
		
		if((pnl.getToBeDeliveredAmount() <= pnl.getAssembledQuantity()))
			throw new PackingNoteLineAssembledException("");
		
		Employee employee = getSession().getSysUserProfile().getEmployee();
		
		UniqueORPack uniqueORPack = new UniqueORPack(uniqueORPackId);
		
		//no pack yet: generate a new one
		if (uniqueORPackId <= 0)
		{
			//try to load in all product info
			ProductORPack productORPack = new ProductORPack(dtoAssemblePack.getProduct().getID());
			
			pdProductORPack.load(productORPack);
			pdProduct.loadInfo(productORPack);
			
			boolean b = systemSettingsAndModulesMgr.hasModule(ABSModules.ORSCUSTOMERRELATED);
			// The delivery point is decided only inside the creation branch here, since it is
			// given only to a newly generated pack.
			DeliveryPoint deliveryPoint = (b && dtoAssemblePack.getDeliveryPoint() != null ? new DeliveryPoint(dtoAssemblePack.getDeliveryPoint().getID()): null);
			UniqueItem ui = orsService.generateUniqueItemForORS(dtoAssemblePack.getDistributionPoint().getID(), productORPack, dtoAssemblePack.getSizeDefinition().getID(), dtoAssemblePack.getFinishingMethod().getID(), dtoAssemblePack.getDeliveryDate());
			uniqueORPack = orsService.generateUniqueORPackForORS(productORPack, ui, employee, deliveryPoint, dtoAssemblePack.getID());
			
			orsService.generateScanRecordForORS(ui, uniqueORPack);
		} else pdUniqueORPack.loadInfo(uniqueORPack);
		
		
		//add the non-unique pack content
		UniqueORPackContents uniqueORPackContents = new UniqueORPackContents();
		uniqueORPackContents.setUniqueItem(new UniqueORPack(uniqueORPack.getID()));
		uniqueORPackContents.setPackSequence(dtoPackContent.getPackSequence());
		uniqueORPackContents.setRowNumber(dtoPackContent.getRowNumber());
		uniqueORPackContents.setPositionNumber(dtoPackContent.getPositionNumber());
		// An alternative, when given, replaces only the product and size. Finishing method,
		// sequence, row, position and remark come from the planned content.
		if (packContentsAlternative == null)
		{
			uniqueORPackContents.setProduct(new Product(dtoPackContent.getProduct().getID()));
			uniqueORPackContents.setSizeDefinition(new SizeDefinition(dtoPackContent.getSizeDefinition().getID()));
		} else
		{
			uniqueORPackContents.setProduct(new Product(packContentsAlternative.getProduct().getID()));
			uniqueORPackContents.setSizeDefinition(new SizeDefinition(packContentsAlternative.getSizeDefinition().getID()));
		}
		uniqueORPackContents.setFinishingMethod(new FinishingMethod(dtoPackContent.getFinishingMethod().getID()));
		uniqueORPackContents.setQtyNonUnique(quantity);
		uniqueORPackContents.setRemark(dtoPackContent.getRemark());
		uniqueORPackContents.setLotNumber(lotNumber);
		// The row goes straight to addUniqueORPackContents, and the ID it returns is set back on
		// the object. Quantity and lot number travel on the same row.
		uniqueORPackContents.setID(pdUniqueORPackContents.addUniqueORPackContents(uniqueORPackContents));
		
		boolean completePack = true;
		// The completion check, stay choice and assembled-quantity increment below repeat the
		// unique path step for step, except that this query uses the converted deliveryDateL.
		ArrayList<DTOAssemblePackContents> packContents = pdUniqueORPackContents.getAllPackConetntsForAssemblePack(uniqueORPack.getID(), dtoAssemblePack.getProduct().getID(), deliveryDate);
		if (packContents != null)
		{
			Iterator it = packContents.iterator();
			
			DTOAssemblePackContents dto = null;
			while(completePack && it.hasNext()) 
			{
				dto = (DTOAssemblePackContents)it.next();
				if(dto.isNotPackedComplete())
					completePack = false;
			}
		}
		
		if(completePack) 
		{
			boolean hasOrsDeposit = systemSettingsAndModulesMgr.hasModule(ABSModules.ORSDEPOSIT);
			long treatmentTypeId = uniqueORPack.getTreatmentType() == null ? -1 : uniqueORPack.getTreatmentType().getID();
			
			Stay stay = null;
			if(hasOrsDeposit && treatmentTypeId <= 0 && !ABSStringUtils.isEmpty(getSession().getCurrentBusinessUnit().getDepositLocationNonSterile()))
				stay = new Stay(appServerCache.getStayID(3, 45, getSession().getLocale()));
			else
				stay = new Stay(appServerCache.getStayID(3, 30, getSession().getLocale()));
			
			orsService.loadOnCart(uniqueORPack, -1, -1, employee.getID(), new Timestamp(System.currentTimeMillis()), stay, 1, treatmentTypeId, -1);
			
			pnl.setAssembledQuantity(pnl.getAssembledQuantity()+1);
			pdPackingNoteLine.storeInfo(pnl);
		}
		
		ret = new DTOActive(uniqueORPack.getID());
		ret.setActive(completePack);
		return ret;
	}
	
	/**
	 * Checks whether the specified lot nr. has already been defined for a specific product and size
	 * @param packID The pack ID
	 * @param productID The product ID
	 * @param sizeID The size ID
	 * @param lotNr The lot nr.
	 * @return result of the lot number check
	 * @throws ServerArchipelException
	 */
	public int lotNumberDefined(long packID, long productID, long sizeID, String lotNr) throws ServerArchipelException
	{
		// The int result is passed through unchanged from the data layer; its values are defined
		// there.
		return pdUniqueORPackContents.lotNumberDefined(packID, productID, sizeID, lotNr);
	}
	
	/**
	 * Checks whether the specified lot nr. has already been defined for a specific product and size
	 * @param productId The product ID
	 * @param sizeDefinitionId The size definition ID
	 * @param lotNr The lot number
	 * @return result of the lot number check
	 * @throws ServerArchipelException
	 */
	public int lotNumberDefinedForPackContent(long productId, long sizeDefinitionId, String lotNr) throws ServerArchipelException
	{
		// Same check as lotNumberDefined without a pack ID, so it is not limited to one pack.
		return pdUniqueORPackContents.lotNumberDefinedForPackContent(productId, sizeDefinitionId, lotNr);
	}
	
	public void cancelPacks(CallbackObject co, List<List<Object>> ids, long reasonCodeID, long employeeID) throws ServerArchipelException
	{
		CancelPacksJob cancelPacksJob = Main.getBean(CancelPacksJob.class);
		// ids is a list of rows, each itself a list of objects, handed unchanged to the job along
		// with a trailing 0. A ProcessCancelledException ends the call with only a log line, while
		// other exceptions propagate to the caller.
		cancelPacksJob.initialize(co, ids, reasonCodeID, employeeID, 0);
		try {
			cancelPacksJob.cancelPacks();
		}catch(ProcessCancelledException pce){
			ExceptionHandlerServer.addToLog("Process cancelPacks by user!");
		}
	}
	
	/**
	 * Print labels for selected OR packs
	 * @param ids The selected pack IDs
	 * @return The print queue
	 * @throws ServerArchipelException
	 */
	public ArrayList<PrintQueue> reprintLabels(CallbackObject co, List<Long> ids) throws  ServerArchipelException
	{
		PrintLabelsExecutor printLabelsExecutor = Main.getBean(PrintLabelsExecutor.class);
		// Unlike printLabels, the executor is given the pack IDs and -1L for both workstation and
		// employee, and reprintLabels then runs.
		printLabelsExecutor.initialize(co, ids, -1L, -1L, 0);
		return printLabelsExecutor.reprintLabels();
	}
	
	/**
	 * Stop assemble of OR pack
	 * @param uniqueORPackID
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public void stopAssembleORPackContents(long uniqueORPackID) throws ServerArchipelException
	{
		// Forwards the pack ID only; what stopping resets is defined in the data layer.
		pdUniqueORPackContents.stopAssembleORPackContents(uniqueORPackID);
	}
	
	/**
	 * Get pack's list for Deposit OR Pack Status Control View
	 * @param sc Selection criteria
	 * @param intBusinessUnitID The interal business unit ID
	 * @param procBusinessUnitID The processing business unit ID
	 * @param dateType The date type
	 * @param fromDate The from date
	 * @param toDate The to date
	 * @return List of packs
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getORPacks(SelectionCriteria sc, final long intBusinessUnitID, final long procBusinessUnitID, final int dateType, final long fromDate, final long toDate, final boolean forDepositORPack) throws ServerArchipelException
	{
		// Same long-to-date conversion as the status control queries; forDepositORPack is
		// forwarded unchanged.
		return pdUniqueORPack.getORPacks(sc, intBusinessUnitID, procBusinessUnitID, dateType, ABSDateUtils.fromLongToDate(fromDate), ABSDateUtils.fromLongToDate(toDate), forDepositORPack);
	}
	
	/**
	 * Get pack contents for Deposit OR Pack Status Control View
	 * @param sc Selection criteria
	 * @return List of pack contents
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getORPackContents(SelectionCriteria sc) throws ServerArchipelException
	{
		return pdUniqueORPack.getORPackContents(sc);
	}
	
	/**
	 * Gets the unique item info for scan in pack module
	 * @param idCode Id code of the scan
	 * @param packageType Configuration package type
	 * @param allowPackContents Whether pack and/or contents are allowed
	 * @return The unique item info for scan in pack module
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int packageType, long packContentsID, byte allowPackContents, boolean useForMultiScan, long parentPackID, long packID, boolean checkPackContents) throws ServerArchipelException
	{
		// Every argument, including the allowPackContents byte, is forwarded unchanged to the
		// unique item data access object.
		return pdUniqueItem.getUniqueItemInfoForScanInPack(idCode, packageType, packContentsID, allowPackContents,  useForMultiScan, parentPackID, packID, checkPackContents);
	}
	
	/**
	 * Get ORProcess orders
	 * @param businessUnitID The business unit ID
	 * @param productID The product ID
	 * @param sterile The sterile type
	 * @param packingDate The packing date
	 * @return The ORProcess orders
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getORProcessOrders(final long businessUnitID, final long productID, final int sterile, final Long packingDate) throws ServerArchipelException
	{
		// packingDate is a boxed Long and is forwarded as is, so null reaches the data layer
		// unchanged.
		return pdProductORPack.getORProcessOrders(businessUnitID, productID, sterile, packingDate);
	}
	
	public ArrayList getAllORProductsMinimalInfo() throws ServerArchipelException
	{
		// Takes no filter; the data layer returns the full minimal-info product list.
		return pdProductORPack.getAllORProductsMinimalInfo();
	}
	
	/**
	 * Get cart by ID code or cart number and check
	 * @param idCode The ID code
	 * @param cartNumber The cart number
	 * @return The cart
	 * @throws ServerArchipelException
	 */
	public CartInfo getCartByIDCodeOrNumberCheckForConfirmStrilization(String idCode, int cartNumber, long sterilizerID, CartInfo firstScannedCart) throws ServerArchipelException
	{
		// The lookup receives idCode, the sterilizer and the first cart scanned in this
		// confirmation.
		return pdCart.getCartByIDCodeOrNumberCheck(idCode, sterilizerID, firstScannedCart);
	}
	
	/**
	 * Confirms or rejects sterilization, depending on the action
	 * @param carts List of carts
	 * @param characteristics List of characteristics
	 * @param chargeNumber The charge number
	 * @param treatmentTypeID The treatment type ID
	 * @param action 1 confirm, 2 reject and cancel packs, 3 reject and resterilize, 4 reject and unload cart
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public long processingConfirmSterilization(ArrayList carts, ArrayList characteristics, long sterilizerID, String chargeNumber, long treatmentTypeID, long employeeID, long rejectReasonCodeID, int action) throws ServerArchipelException
	{
		// action selects one ConfirmSterilizationProcessing call. The characteristics reach only
		// the confirm path, and the three reject paths take the reject reason code instead. An
		// action outside 1 to 4 runs nothing and returns -1.
		long sterilizationRun = -1;
		
		ConfirmSterilizationProcessing csp = Main.getBean(ConfirmSterilizationProcessing.class);
		
		switch(action)
		{
			case 1:
				sterilizationRun = csp.confirmSterilization(carts, characteristics, sterilizerID, chargeNumber, treatmentTypeID, employeeID);
				break;
			case 2:
				sterilizationRun = csp.rejectSterilizationCancelPacks(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID, rejectReasonCodeID);
				break;
			case 3:
				sterilizationRun = csp.rejectSterilizationResterilize(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID, rejectReasonCodeID);
				break;
			case 4:
				sterilizationRun = csp.rejectSterilizationUnloadCart(carts, sterilizerID, chargeNumber, treatmentTypeID, employeeID, rejectReasonCodeID);
				break;
		}
		
		return sterilizationRun;
	}
	
	/**
	 * Process orders
	 * @param clearQueue Set to true if clear queue
	 * @param allOrdered Set to true if all orders are ordered
	 * @param productID
	 * @param deliveryPointID
	 *
	 * @throws ServerArchipelException
	 */
	@AbsTransactional(doCommit = true)
	public void processOrders(ArrayList list, boolean allOrdered, boolean clearQueue, long productID, int sterileType, long deliveryPointID) throws ServerArchipelException
	{
		// Accumulates label demand from open OR pack lines of the given packing notes, keyed by
		// whatever orsService.addPNLToHashMap chooses. Unless allOrdered is set, labels already
		// available are subtracted, and entries that stay positive are written as this
		// workstation's OR labels for deliveryPointID.
		HashMap<String,DTOOrLabelsPerWorkstation> productMap = new HashMap<String, DTOOrLabelsPerWorkstation>();
		
		// With clearQueue, the workstation's existing label rows are deleted before the new demand
		// is written.
		if(clearQueue)
			pdWorkstation.deleteOrLabelsPerWorkstation(getSession().getWorkstation().getID());
		
		for(int i = 0; i < list.size(); i++) 
		{
			// Each list entry's ID is used as a packing note ID; the note is loaded and all its
			// lines attached to it.
			DTOORPackStatusControlShowOrders object = (DTOORPackStatusControlShowOrders)list.get(i);
			
			PackingNote packingNote = new PackingNote(object.getID()); 
			pdPackingNote.load(packingNote);
			
			List packLines  = pdPackingNoteLine.loadAll(packingNote.getID());
			packingNote.setAllPackingNoteLines(packLines);
			
			if(packLines != null)
			{
				for(int k = 0; k < packLines.size(); k ++)
				{
					PackingNoteLine packLine = (PackingNoteLine)packLines.get(k);
					pdProduct.loadInfo(packLine.getProduct());
					
					// Only lines still short of delivery whose product has pack type 2 contribute;
					// for example, 3 of 5 delivered qualifies, 5 of 5 does not.
					if(packLine.getDeliveredAmount() < packLine.getToBeDeliveredAmount() && packLine.getProduct().getPackType() == 2) 
					{
						// productID > 0 restricts to that product. productID < 0 takes every
						// product with OR pack data. productID 0 matches neither branch here or in
						// the contents loop, so nothing is added.
						if(productID > 0 && packLine.getProduct().getID() == productID)
							orsService.addPNLToHashMap(productMap, packLine, null);
						else if(productID < 0) 
						{
							//skip products without OR pack data
							ProductORPack productOR = new ProductORPack(packLine.getProduct().getID());
							try 
							{
								pdProductORPack.load(productOR);
							}
							catch(Exception e) 
							{
								// This continue moves to the next packing note line, so the
								// contents of a line whose product has no OR pack data are skipped
								// too.
								continue;
							}
							orsService.addPNLToHashMap(productMap, packLine, null);
						}
						
						// The line's pack contents go through the same product filter, each adding
						// to the map with the content as third argument.
						ArrayList packContents =  pdPackingNoteLine.getAllORPackingNoteLineContents(packLine.getID());
						if(packContents != null)
						{
							for(int j = 0; j < packContents.size(); j++) 
							{
								PackContents content = (PackContents)packContents.get(j);
								if(productID > 0 && content.getProduct().getID() == productID)	
									orsService.addPNLToHashMap(productMap, packLine, content);
								else if(productID < 0) 
								{
									//skip contents without OR pack data
									ProductORPack productOR = new ProductORPack(content.getProduct().getID());
									try 
									{
										pdProductORPack.load(productOR);
									}
									catch(Exception e) 
									{
										// This continue moves only to the next content of the same
										// line.
										continue;
									}
									orsService.addPNLToHashMap(productMap, packLine, content);
								}
							}
						}
					}
				}
			}
		}
		
		// Subtracts the labels available now for each entry's product, size and finishing method.
		// A quantity of 10 with 4 available leaves 6; 3 with 5 available leaves -2, which the
		// filter below drops.
		if(!allOrdered)
		{
			Set<String> keys = productMap.keySet();
			Iterator<String> it = keys.iterator();
			String key = null;
			DTOOrLabelsPerWorkstation label = null;
			while(it.hasNext())
			{
				key = it.next();
				label = productMap.get(key);
				double availableNow = pdProductORPack.getAvailableLabelsForProductID(label.getProductID(), label.getSizeDefinitionID(), label.getFinishingMethodID());
				label.setQuantity(label.getQuantity() - availableNow);
			}
		}
		
		// Only entries with a positive quantity are written.
		List<DTOOrLabelsPerWorkstation> orders = productMap.values().stream().filter(label1 -> label1.getQuantity() > 0).collect(Collectors.toList());
		pdWorkstation.updateORLabelsPerWorkstation(orders, deliveryPointID);
	}
	
	/**
	 * Return true if the specified charge number isn't used jet
	 * @param chargeNumber The charge number
	 * @return true if the specified charge number isn't used jet
	 * @throws ServerArchipelException
	 */
	public boolean isChargeNumberUnique(String chargeNumber) throws ServerArchipelException
	{
		// The check is by charge number alone, with no business unit or sterilizer narrowing it.
		return pdSterilizationRun.isChargeNumberUnique(chargeNumber);
	}
	
	/**
	 * Returns true if cart is already loaded for sterilization
	 * @param treatmentTypeID The treatment type ID
	 * @return true if cart is already loaded for sterilization
	 * @throws ServerArchipelException
	 */
	public boolean isCartLoaded(long treatmentTypeID) throws ServerArchipelException
	{
		 return pdCart.isCartLoaded(treatmentTypeID);
	}
	
	/**
	 * Return the number of labels defined for this OR pack
	 * @param productID The product ID
	 * @return The number of labels defined for this OR pack
	 * @throws ServerArchipelException
	 */
	public int getLabelsPerORPack(long productID) throws ServerArchipelException
	{
		return pdProductORPack.getLabelsPerORPack(productID);
	}
	
	/**
	 * Returns the first date (date part only) from which a date filed with assemblePackstimestmap exists  in the database
	 * @param sc Selection criteria
	 * @return the first date (date part only) from which a date filed with assemblePackstimestmap exists  in the database
	 * @throws ServerArchipelException
	 */
	public long getFirstDateWithAssemblePacksData(SelectionCriteria sc) throws ServerArchipelException
	{
		// The data layer's date is converted to epoch milliseconds for the caller.
		return ABSDateUtils.fromDateToLong(pdProductORPack.getFirstDateWithAssemblePacksData(sc));
	}
	
	/**
	 * register packing note line in ServerSession
	 */
	public void registerPackingNoteLinePerSession(long packingNoteLineId)
	{
		// The registration is keyed by the current session; getDataForAssemblePacks checks it from
		// other sessions.
		serverSessionMgr.registerPackingNoteLinePerSession(getSession(), packingNoteLineId);
	} 

	/**
	 * unregister packing note line in ServerSession
	 */
	public void unregisterPackingNoteLinePerSession( )
	{
		// Identifies the registration to remove by session alone.
		serverSessionMgr.unregisterPackingNoteLinePerSession(getSession());
	}
	
	/**
	 * returns packing notes data
	 * @param sc Selection criteria
	 * @return ArrayList of DTOAssemblePacks
	 * @throws ServerArchipelException
	 */
	public ArrayList<DTOAssemblePacks> getDataForAssemblePacks(SelectionCriteria sc) throws ServerArchipelException
	{
		ArrayList<DTOAssemblePacks> ret = null;
		boolean perPackingNoteLine = false;
		if(sc != null)
		{
			// GROUP_TYPE defaults to 1 when sc has no such condition; only value 3 turns on the
			// per-session check below. With null sc the data layer still runs, but no rows are
			// flagged.
			int groupType = 1;
			SelectionCriteria.ConditionObject co = sc.getConditionForField("GROUP_TYPE");
			if(co != null)
				groupType = (Integer)co.value;
			
			perPackingNoteLine = (groupType == 3);
		}
		ret = pdProductORPack.getDataForAssemblePacks(sc);
		if(perPackingNoteLine && (ret != null))
		{
			Iterator<DTOAssemblePacks> it = ret.iterator();
			DTOAssemblePacks dto = null;
			while (it.hasNext())
			{
				dto = it.next();
				// Each row's ID is taken as a packing note line ID and flagged when another
				// session has registered that line.
				dto.setProcessedByAnotherWorkstation(serverSessionMgr.isPackingNoteLineProcessedByOtherSession(getSession(), dto.getID()));
			}
		}
		return ret;
	}
	
	/**
	 * Puts the packing note of the given line in progress and returns the line's quantities
	 * @param packingNoteLineId
	 * @return DTOAssemblePacks
	 */
    @AbsTransactional(doCommit = true)
	public DTOAssemblePacks putPackingNoteInProgressForTSORS(long packingNoteLineId) throws ServerArchipelException 
	{
    	DTOAssemblePacks dto = null;
		PackingNoteLine pnl = new PackingNoteLine(packingNoteLineId);
		pdPackingNoteLine.loadInfo(pnl);
		pdPackingNote.loadInfo(pnl.getPackingNote());
		
		boolean statusChanged = false;
		// A packing note whose status equals the status for group PN, code 10 is moved to the
		// status for code 20, and the DTO reports the change. A note in any other status is left
		// unchanged.
		long statusId = appServerCache.getStatusID("PN", "10", getSession().getLocale());		
		
		if (pnl.getPackingNote().getStatus().getID() == statusId)
		{
			statusId = appServerCache.getStatusID("PN", "20", getSession().getLocale());	
			pdPackingNote.updatePackingNoteStatus(pnl.getPackingNote().getID(), statusId);
			statusChanged = true;
		}
		
		dto = new DTOAssemblePacks(packingNoteLineId);
		dto.setToBeDeliveredQuantity(pnl.getToBeDeliveredAmount());
		dto.setAssembledQuantity(pnl.getAssembledQuantity());
		// To-do is to-be-delivered minus assembled: 5 and 2 give 3. It is not clamped, so an
		// over-assembled line yields a negative value.
		dto.setToDoQuantity(pnl.getToBeDeliveredAmount() - pnl.getAssembledQuantity());
		dto.setPackingNoteStatusChanged(statusChanged);
		
		return dto;
	}
	
	/**
	 * Gets all packcontents of a DTOAssemblePack
	 * 
	 * @param uniqueORPackId
	 * @param packProductId
	 * @return packcontents for DTOAssemblePacks dto
	 * @throws ServerArchipelException
	 */
	public ArrayList<DTOAssemblePackContents> getAllPackConetntsForAssemblePack (long uniqueORPackId, long packProductId, final long deliveryDateL) throws ServerArchipelException
	{
		// Converts the long delivery date the same way processTSORSNonUniquePackContent does
		// before the same contents query.
		Date deliveryDate = ABSDateUtils.fromLongToDate(deliveryDateL);
		 ArrayList<DTOAssemblePackContents> ret = null;
		 ret = pdUniqueORPackContents.getAllPackConetntsForAssemblePack(uniqueORPackId, packProductId,  deliveryDate);
		return ret;
	}
	
	/**
	 * Return product list for the product lot number
	 * @param productID The product ID
	 * @param lotNumber The lot number
	 * @param showOnlyAvailable Set to true if show only available
	 * @return The product list for the product lot number
	 * @throws ServerArchipelException
	 */
	public ArrayList getCollectionForProductLotNumber(long productID, String lotNumber, boolean showOnlyAvailable, long businessUnitID) throws ServerArchipelException
	{
		// showOnlyAvailable and businessUnitID are forwarded unchanged to the product data access
		// object.
		return pdProduct.getCollectionForProductLotNumber(productID, lotNumber, showOnlyAvailable, businessUnitID);
	}
	
	/**
	 * Return the details of the product lot number
	 * @param businessUnitID The business unit ID
	 * @param productID The product ID
	 * @param lotNumber The lot number
	 * @param receivedOrUsed Received or used
	 * @return The details of the product lot number
	 * @throws ServerArchipelException
	 */
	public ArrayList getCollectionForProductLotNumberDetails(long businessUnitID, long productID, String lotNumber, long sizeDefinitionID, int receivedOrUsed) throws ServerArchipelException
	{
		// receivedOrUsed is forwarded as an int; its meaning is defined in the data layer.
		return pdProduct.getCollectionForProductLotNumberDetails(businessUnitID, productID, lotNumber, sizeDefinitionID, receivedOrUsed);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList getAllSterilizationRun(SelectionCriteria sc) throws ServerArchipelException
	{
		// Uses the generic collection query of the sterilization run data access object, filtered
		// only by sc.
		return pdSterilizationRun.getCollection(sc);
	}
	
	public ArrayList getAllPacksForSterilizationRun(long sterilizationRunID) throws ServerArchipelException
	{
		return pdUniqueORPack.getAllPacksForSterilizationRun(sterilizationRunID);
	}
	
	public DTOORPackStatusControlPacks loadPackForSterilizationRunStatusControl(long packID) throws ServerArchipelException
	{
		// Loads a single pack as a status-control DTO by its ID.
		return pdUniqueORPack.loadPackForSterilizationRunStatusControl(packID);
	}
	
	public ArrayList loadPacksPrintRecallReportForSterilizatioRun(long sterilizationRunID) throws ServerArchipelException
	{
		return pdUniqueORPack.loadPacksPrintRecallReportForSterilizatioRun(sterilizationRunID);
	}
	
	public void updateSterilizationRunReprintRecallReport(long sterilizationRunID) throws ServerArchipelException {
		// Forwards the run ID only; the data layer decides what marks the report as reprinted.
		pdSterilizationRun.updateSterilizationRunReprintRecallReport(sterilizationRunID);
	}

	@AbsTransactional(doCommit = true)
	public void unloadFromCart(long uiID, long empID) throws ServerArchipelException
	{
		// Both IDs go to the pack data access object unchanged; no stay or status is resolved
		// here.
		pdUniqueORPack.unloadFromCart(uiID, empID);
	}
	
	public void loadOrLAbelsPerWorkstation(PersistentObject obj) throws ServerArchipelException
	{
		// The argument is cast to OrLabelsPerWorkstation, so any other PersistentObject throws
		// ClassCastException.
		pdOrLabelsPerWorkstation.load((OrLabelsPerWorkstation)obj);
	}
	
	@AbsTransactional(doCommit = true)
	public void removeOrLAbelsPerWorkstation(PersistentObject obj) throws ServerArchipelException
	{
		pdOrLabelsPerWorkstation.removeObject(obj);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateORLabelForWorkstation(OrLabelsPerWorkstation orLabelsPerWorkstation, OrLabelsPerWorkstation prevOrLabel) throws ServerArchipelException
	{
		// Both the new and the previous label rows are forwarded, so the data layer can compare
		// them.
		pdOrLabelsPerWorkstation.updateORLabelForWorkstation(orLabelsPerWorkstation, prevOrLabel);
	}
	
	@AbsTransactional(doCommit = true)
	public void completeCharge(long sterilizationRunID) throws ServerArchipelException
	{
		// Order: the run's carts are made available, its sterile pack records get their status
		// update, then the run itself is set to status 6.
		pdCart.updateCartToAvailable(sterilizationRunID);
		pdUniqueORPackSterile.updateStatusPacks(sterilizationRunID);
		pdSterilizationRun.updateStatus(sterilizationRunID, 6);
	}
	
	@AbsTransactional(doCommit = true)
	public void disconnectCart(long cartID) throws ServerArchipelException
	{
		pdCart.disconnectCart(cartID);
	}
	
	@AbsTransactional(doCommit = true)
	public void rejectCancelPacks(long srID, String chargeNumber, long reasonCodeID, long employeeID) throws ServerArchipelException
	{
		// Selects every sterile pack record of the run through a STERILIZATIONRUN_ID condition.
		// Each is cancelled with the given reason, employee and charge number and a final argument
		// of 2. Then the carts are freed and the rejection is recorded. A null collection skips
		// the cancel loop but still frees the carts.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("STERILIZATIONRUN_ID", 1, Long.valueOf(srID), 9);
		
		ArrayList uniqueorpacksterile = pdUniqueORPackSterile.getCollection(sc);
		if(uniqueorpacksterile != null)
		{
			UniqueORPackSterile uorps = null;
			for(int i = 0; i < uniqueorpacksterile.size(); i++)
			{
				uorps = (UniqueORPackSterile)uniqueorpacksterile.get(i);
				
				pdUniqueORPack.cancelPack(uorps.getUniqueItem().getID(), reasonCodeID, employeeID, chargeNumber, 2);
			}
		}
		
		pdCart.updateCartToAvailable(srID);
		pdSterilizationRun.updateRejectionStatusReasonCodeAndEmployee(srID, reasonCodeID, employeeID);
	}
	
	@AbsTransactional(doCommit = true)
	public void rejectUnloadCarts(long srID, String chargeNumber, long reasonCodeID, long empID) throws ServerArchipelException
	{
		// The stay for type 3, number 40 is resolved once per call and reused for every pack and
		// scan.
		long stayConfirmSterilization =  appServerCache.getStayID(3, 40, getSession().getLocale());
		 
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("STERILIZATIONRUN_ID", 1, Long.valueOf(srID), 9);
		
		// Each sterile pack record is updated to that stay with the charge number. A scan with
		// transaction type 633 records the move from the record's stay, with the reason code and
		// the charge number as batch number. Afterwards the run's carts are freed and the
		// rejection reason and employee stored.
		ArrayList uniqueorpacksterile = pdUniqueORPackSterile.getCollection(sc);
		if(uniqueorpacksterile != null)
		{
			UniqueORPackSterile uorps = null;
			for(int i = 0; i < uniqueorpacksterile.size(); i++)
			{
				uorps = (UniqueORPackSterile)uniqueorpacksterile.get(i);
				
				pdSterilizationRun.updatePackForSterilizationRun(uorps, stayConfirmSterilization, chargeNumber);
				
				Scan scan = new Scan();
				scan.setTransactionType(new TransactionType(633L));
				scan.setReasonCode(new ReasonCode(reasonCodeID));
				scan.setStay(new Stay(stayConfirmSterilization));
				scan.setPrevStay(new Stay(uorps.getStay().getID()));
				scan.setTimestamp(new Timestamp(System.currentTimeMillis()));
				scan.setBatchnumber(chargeNumber);
				
				pdScan.create(scan);
			}
		}
		pdCart.updateCartToAvailable(srID);
		pdSterilizationRun.updateRejectionStatusReasonCodeAndEmployee(srID, reasonCodeID, empID);
	}
	
	@AbsTransactional(doCommit = true)
	public void rejectSR(long srID, String chargeNumber, long reasonCodeID, long empID) throws ServerArchipelException
	{
		// Same steps and order as rejectUnloadCarts, but the scans carry transaction type 631.
		long stayConfirmSterilization =  appServerCache.getStayID(3, 40, getSession().getLocale());
		 
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("STERILIZATIONRUN_ID", 1, Long.valueOf(srID), 9);
		
		ArrayList uniqueorpacksterile = pdUniqueORPackSterile.getCollection(sc);
		if(uniqueorpacksterile != null)
		{
			UniqueORPackSterile uorps = null;
			for(int i = 0; i < uniqueorpacksterile.size(); i++)
			{
				uorps = (UniqueORPackSterile)uniqueorpacksterile.get(i);
				
				pdSterilizationRun.updatePackForSterilizationRun(uorps, stayConfirmSterilization, chargeNumber);
				
				Scan scan = new Scan();
				scan.setTransactionType(new TransactionType(631L));
				scan.setReasonCode(new ReasonCode(reasonCodeID));
				scan.setStay(new Stay(stayConfirmSterilization));
				scan.setPrevStay(new Stay(uorps.getStay().getID()));
				scan.setTimestamp(new Timestamp(System.currentTimeMillis()));
				scan.setBatchnumber(chargeNumber);
				
				pdScan.create(scan);
			}
		}
		pdCart.updateCartToAvailable(srID);
		pdSterilizationRun.updateRejectionStatusReasonCodeAndEmployee(srID, reasonCodeID, empID);
	}
	
	@AbsTransactional(doCommit = true)
	public void resterilizeSR(long srID, String chargeNumber, long reasonCodeID, long empID) throws ServerArchipelException
	{
		// Same pack updates and type 631 scans as rejectSR, but the run's carts are not passed to
		// updateCartToAvailable; only the rejection reason and employee are stored on the run.
		long stayConfirmSterilization =  appServerCache.getStayID(3, 40, getSession().getLocale());
		 
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("STERILIZATIONRUN_ID", 1, Long.valueOf(srID), 9);
		
		ArrayList uniqueorpacksterile = pdUniqueORPackSterile.getCollection(sc);
		if(uniqueorpacksterile != null)
		{
			UniqueORPackSterile uorps = null;
			for(int i = 0; i < uniqueorpacksterile.size(); i++)
			{
				uorps = (UniqueORPackSterile)uniqueorpacksterile.get(i);
				
				pdSterilizationRun.updatePackForSterilizationRun(uorps, stayConfirmSterilization, chargeNumber);
				
				Scan scan = new Scan();
				scan.setTransactionType(new TransactionType(631L));
				scan.setReasonCode(new ReasonCode(reasonCodeID));
				scan.setStay(new Stay(stayConfirmSterilization));
				scan.setPrevStay(new Stay(uorps.getStay().getID()));
				scan.setTimestamp(new Timestamp(System.currentTimeMillis()));
				scan.setBatchnumber(chargeNumber);
				
				pdScan.create(scan);
			}
		}
		
		pdSterilizationRun.updateRejectionStatusReasonCodeAndEmployee(srID, reasonCodeID, empID);
	}
	
	@AbsTransactional(doCommit = true)
	public void completeChargeSR(long srID) throws ServerArchipelException
	{
		// Same order as completeCharge, but status 6 is written through
		// updateStatusSRForRejection.
		pdCart.updateCartToAvailable(srID);
		pdUniqueORPackSterile.updateStatusPacks(srID);
		pdSterilizationRun.updateStatusSRForRejection(srID, 6L);
	}
	
	/**
	 * Records one pack scanned into a sterilization run. It sets the pack's treatment type, moves
	 * the unique item to the status for group OR, code 30 and the stay for type 3, number 40, and
	 * stamps it with the run's charge number. It then creates the sterile record when absent,
	 * links the pack to the run's first cart, writes a scan of transaction type 630 and, when
	 * PACKLABELPRINTING equals the after-assembly value, queues one label. Returns that print
	 * queue entry or null.
	 */
	@AbsTransactional(doCommit = true)
	public PrintQueue scanPacks(SterilizationRun sterilizationRun, UniqueItemScanInfo uis) throws ServerArchipelException
	{
		long beginTime = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
		boolean isScansLoggingEnabled = false;
		// If the extra-logging flag cannot be read, the timing log lines are turned off; the scan
		// itself continues.
		try{
			isScansLoggingEnabled = databaseSettingsCache.isScansExtraloggingEnabled();
		}catch(Exception e){
			isScansLoggingEnabled = false;
		}
		
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog(ABSStringUtils.getHeaderForExtralogging(uis.getPrimaryID()));
		
		PrintQueue pq = null;
		int settingPackLabelPrinting = 0;
		
		// A failed PACKLABELPRINTING read is logged and taken as 0, so a label is queued only if 0
		// equals SS_PACKLABELPRINTING_AFTER_PACK_ASSEMBLY.
		try 
		{
			settingPackLabelPrinting = systemSettingsAndModulesMgr.getIntSettingValue("PACKLABELPRINTING");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			settingPackLabelPrinting = 0;
		}
		
		// One timestamp is shared by the status, stay and last-scan dates and by the scan, so they
		// all carry the same instant. date feeds the week, year and day numbers.
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());

		// Checked before the item changes, and decides below whether the sterile record is loaded
		// or created.
		boolean existUniqueORPackSterile = pdUniqueORPackSterile.existUniqueORPackSterileForUniqueItem(uis.getId());
		
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog("2. BEFORE UPDATE TREATMENT TYPE "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		pdUniqueORPack.updateTreatmentType(sterilizationRun.getTreatmentType().getID(),uis.getId());
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog("3. AFTER UPDATE TREATMENT TYPE "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		
		// The changes here are made only on the in-memory item. The previous status and stay are
		// copied before being overwritten, so the scan below can record both.
		UniqueItem uniqueItem = new UniqueItemPool(uis.getId());
		pdUniqueItem.load(uniqueItem); 
		uniqueItem.setPrevStatus(uniqueItem.getStatus());
		long statusId = appServerCache.getStatusID("OR", "30", getSession().getLocale());
		uniqueItem.setStatus(new Status(statusId));
		uniqueItem.setStatusChangeDate(timestamp);
		//Stay
		uniqueItem.setPrevStay(uniqueItem.getStay());
		long stayId = appServerCache.getStayID(3, 40, getSession().getLocale()); 
		uniqueItem.setStay(new Stay(stayId));
		uniqueItem.setStayChangeDate(timestamp);
		uniqueItem.setLastScanDate(timestamp);
		//InternalBatchnumber
		uniqueItem.setBatchNumber(sterilizationRun.getChargeNumber());
		
		// Only the first cart returned for the run is used, both for a new sterile record and for
		// the cart link.
		Cart cart = pdCart.getFirstCartForSterilizationRun(sterilizationRun.getID());

		UniqueORPackSterile urps = new UniqueORPackSterile(uis.getId());
		if(existUniqueORPackSterile){ //postoji samo update na pdorpacksterile
			pdUniqueORPackSterile.load(urps);
			urps.setSterilizationRun(sterilizationRun);
			urps.setSterilizationTimestamp(sterilizationRun.getTimestamp());
			urps.setSterilizationEmployee(sterilizationRun.getEmployee());
		}else{  //ne postoji istanca uniqueORPackSterile
			// A new sterile record gets the run, its timestamp and employee, the first cart and
			// the pack itself before it is created.
			urps.setSterilizationRun(sterilizationRun);
			urps.setSterilizationTimestamp(sterilizationRun.getTimestamp());
			urps.setSterilizationEmployee(sterilizationRun.getEmployee());
			urps.setCart(cart);
			urps.setUniqueItem(new UniqueORPackSterile(uis.getId()));
			
			pdUniqueORPackSterile.create(urps);
		}
		
		UniqueORPackCart uniqueORPackCart = new UniqueORPackCart(); 
		uniqueORPackCart.setCart(cart);
		uniqueORPackCart.setUniqueItem(uniqueItem);
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog("4. BEFORE EXIST/CREATE AND LOAD CARTS "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		// Scanning the same pack onto the same cart again throws PackAllreadyScanned. A pack
		// already linked to another cart throws PackAllreadyScannedOnANotherCart with that cart's
		// number. Only a pack on no cart (-1) gets a new link.
		if(!pdUniqueORPackCart.existUniqueORPackCartForUniqueItem(uniqueItem.getID(), cart.getID())){
			long cardID = pdUniqueORPackCart.existUniqueORPackForUniqueItem(uniqueItem.getID());
	 		if(cardID == -1){
	 			pdUniqueORPackCart.create(uniqueORPackCart);
	 			if(isScansLoggingEnabled)
	 				ExceptionHandlerServer.addToLog("5. AFTER EXIST/CREATE AND LOAD CARTS "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
	 		}else{
	 			Cart c = new Cart(cardID);
	 			pdCart.loadInfo(c);
	 			throw new ServerArchipelException("PackAllreadyScannedOnANotherCart",String.valueOf(c.getCartNumber()));
	 		} 
		}else{ //postoji  uniqueORPackCart
			throw new ServerArchipelException("PackAllreadyScanned");
		}
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog("6. BEFORE GET CUST DIP FOR OR PACK "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		ArrayList<PersistentObject> customerData = pdUniqueORPack.getCustDepDistribPointForUniqueORPack(uniqueItem.getID());
		
		// The first element is cast to Customer when present; an empty list leaves the scan
		// without a customer link.
		Customer cust = customerData.isEmpty() ? null : (Customer)customerData.get(0);
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog("7. AFTER GET CUST DIP FOR OR PACK "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog("8. BEFORE CREATE SCAN RECORD "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		// makeScan seeds the scan from the item and session with transaction type 630. The setters
		// then fill business unit, scan timestamp, links, status, stays, station, week, year, day,
		// batch number and treatment type from the values prepared above.
		Scan scan = uniqueItem.makeScan(getSession().toUserSession(), 630L);
		scan.setBusinessUnit(getSession().getCurrentBusinessUnit());
		scan.setPrimaryID(uniqueItem.getPrimaryID());
	 
		scan.setScanTimestamp(timestamp);
		// A distribution point link is set only for a positive ID.
		if(uniqueItem.getDistributionPointID() > 0)
			scan.setDistributionPointLink(new DistributionPointLink(uniqueItem.getDistributionPointID()));
		scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
		scan.setStatus(uniqueItem.getStatus());
		
		scan.setStay(uniqueItem.getStay());
		scan.setScanStation(getSession().getWorkstationCode());
		
		scan.setWeek(ABSDateUtils.getWeekNumber(date));
		scan.setYear(ABSDateUtils.getYearNumber(date));
		scan.setDayNo(ABSDateUtils.getABSDayOfWeek(date));
		
		scan.setPrevStay(uniqueItem.getPrevStay());
		scan.setUniqueItemLink(new UniqueItemLink(uis.getId()));
		scan.setBatchnumber(sterilizationRun.getChargeNumber());
		scan.setTreatmentType(sterilizationRun.getTreatmentType());
	 		
		if(cust != null)
			scan.setCustomerLink(new CustomerLink(cust.getID()));
		
		pdScan.create(scan);
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog("9. AFTER CREATE SCAN RECORD "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		
		// The item's business unit and plant are loaded before the print branch, which builds the
		// queue record from this item.
		pdBusinessUnit.loadInfoAndPlant(uniqueItem.getBusinessUnit());
		if(settingPackLabelPrinting == SystemSettingValues.SS_PACKLABELPRINTING_AFTER_PACK_ASSEMBLY)
		{
			if(isScansLoggingEnabled)
				ExceptionHandlerServer.addToLog("10. BEFORE CREATE PRINT QUEUE "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
			if(isScansLoggingEnabled)
				ExceptionHandlerServer.addToLog("BEFORE getAssemblyLabelLayoutIDFromProductORPack "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
			long labelLayoutID = pdProductORPack.getAssemblyLabelLayoutIDFromProductORPack(uniqueItem.getProduct().getID());
			if(isScansLoggingEnabled)
				ExceptionHandlerServer.addToLog("AFTER getAssemblyLabelLayoutIDFromProductORPack "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
			if(isScansLoggingEnabled)
				ExceptionHandlerServer.addToLog("BEFORE getConfiguredLabelPrinter "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
			// With no printer configured for the layout and this workstation, no queue entry is
			// made; the scan still completes and null is returned.
			LabelPrinter labelPrinter = pdLabelPrinter.getConfiguredLabelPrinter(labelLayoutID, getSession().getWorkstation().getID());
			if(isScansLoggingEnabled)
				ExceptionHandlerServer.addToLog("AFTER getConfiguredLabelPrinter "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
			if(labelPrinter != null)
			{
				pq = applicationAccessService.createPrinterQueueRecord(uniqueItem, 6, labelPrinter.getID(), labelLayoutID, 1, null, -1, null, true, false);
			}	
			if(isScansLoggingEnabled)
				ExceptionHandlerServer.addToLog("11. AFTER CREATE PRINT QUEUE "+uis.getPrimaryID()+" TIME: "+dateFormat.format(new java.util.Date(System.currentTimeMillis())));
		}
		// The item is stored last, so if any earlier step throws, this store never runs.
		pdUniqueItem.store(uniqueItem);
		if(isScansLoggingEnabled)
			ExceptionHandlerServer.addToLog(ABSStringUtils.getFooterForExtralogging(uis.getPrimaryID(), beginTime));
		return pq;
	}
	
	@AbsTransactional(doCommit = true)
	public void addSterilizationRunForChargeFile(String sterilizerCode, String chargeNumber, String[] tratmentTypeCodes, boolean sterilizationOK, long sterilizationOrRejectTimestamp) throws ServerArchipelException
	{
		// The run's employee and system user come from the profile found under the fixed user code
		// in MMM_USER, not from the session.
		String MMM_USER = "MMM";
		// If the sterilizer already has a clean-room charge run, that run is reloaded and updated;
		// otherwise a new run is built. The final check on a positive ID chooses store or create.
		SterilizationRun sr = pdSterilizationRun.findSterilizationRunCleanRoomChargeForSterilizer(sterilizerCode);
		if (sr == null)
			sr = new SterilizationRun();
		else
			pdSterilizationRun.loadInfo(sr);
		
		// orsService picks one code from the array, and that code is then mapped to a treatment
		// type ID.
		String treatmentTypeCode = orsService.getTreatmentTypeForCode(tratmentTypeCodes);
		long treatmentTypeID = pdTreatmentType.getTreatmentTypeForCode(treatmentTypeCode);
		Sterilizer s = null;
		
		try 
		{
			// An unknown sterilizer code is logged with the current stack frame and the
			// NoDataFoundException rethrown, before any run is stored or created.
			s = pdSterilizer.getSterilizerByCode(sterilizerCode);
		}
		catch (NoDataFoundException ndfEx) 
		{
			ExceptionHandlerServer.addToLogOnly(String.format("%s %s: No Sterilizer found for [sterilizerCode= %s] / [code.Line= %s]" ,ABSStringUtils.getCurrentDateTimeToString(),"No data found Exception Warning",sterilizerCode,Thread.currentThread().getStackTrace()[1]) );
			throw ndfEx;
		}
		SysUserProfile mmmUser = pdSysUserProfile.findSysUser(MMM_USER);
		pdSysUserProfile.loadDetails(mmmUser);
		Employee em = mmmUser.getEmployee();
		
		sr.setBusinessUnit(s.getBusinessUnit());
		sr.setEmployee(em);
		sr.setTreatmentType(new TreatmentType(treatmentTypeID));
		sr.setSterilizer(s);
		sr.setSystemUserID(mmmUser.getID());
		sr.setChargeNumber(chargeNumber);
		// A successful run gets the sterilization timestamp and status 1. A rejected run gets
		// status 2, the reject date, the same employee as rejecter and a reason code.
		if (sterilizationOK)
		{
			sr.setSterilizationTimestamp(new Timestamp(sterilizationOrRejectTimestamp));
			sr.setStatus(1);
		}else
		{
			sr.setStatus(2);
			sr.setRejectTimestamp(new Date(sterilizationOrRejectTimestamp));
			sr.setRejectEmployee(em);
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("orpackreason", 1, "Y", 9);
			List<ReasonCode> list = pdReasonCode.getCollection(sc);
			ReasonCode rejectionReasonCode = null;
			// Among reason codes flagged orpackreason Y, the last one whose code equals REJECT
			// ignoring case wins; with none, the first in the list is used. An empty list makes
			// list.get(0) throw IndexOutOfBoundsException.
			for (ReasonCode rc : list) 
			{
				if ("REJECT".equalsIgnoreCase(rc.getCode()))
					rejectionReasonCode = rc;
			}
			if (rejectionReasonCode == null)
				rejectionReasonCode = list.get(0);
			
			sr.setRejectReasonCode(rejectionReasonCode);
		}
		if (sr.getID() > 0)
			pdSterilizationRun.store(sr);
		else pdSterilizationRun.create(sr);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateCoolDownTime(long sterilizationRunID, int coolDownTime) throws ServerArchipelException
	{
		pdSterilizationRun.updateCoolDownTime(sterilizationRunID, coolDownTime);
	}
	
	/**
	 * Get a list of Workstations for TCP listening
	 * @return list of workstations
	 * @throws ServerArchipelException
	 */
	public ArrayList<Workstation> getWorkstationsForTCPListen() throws ServerArchipelException
	{
		return pdWorkstation.getWorkstationsForTCPListen(); 
	}
	
	/**
	 * Get a list of Workstations for TCP listening for sterilizers
	 * @return list of workstations
	 * @throws ServerArchipelException
	 */
	public ArrayList<Workstation> getWorkstationsForTCPListenForSterilizers() throws ServerArchipelException
	{
		return pdWorkstation.getWorkstationsForTCPListenForSterilizers();
	}

	/**
	 *  Return sterilizationRun for Dock
	 * @param cartID
	 * @return SR
	 * @throws ServerArchipelException
	 */
	public SterilizationRun getSterilizationRunForDock(long cartID) throws ServerArchipelException
	{
		return pdSterilizationRun.getSterilizationRunForDock(cartID);
	}
	
	/**
	 *  Return current SR status
	 * @param sterilizationRunID
	 * @return the SR status
	 * @throws ServerArchipelException
	 */
	public int getSRStatus(long sterilizationRunID) throws ServerArchipelException
	{
		return pdSterilizationRun.getSRStatus(sterilizationRunID);
	}
	
	public SterilizationRun getSterilizationRunForSterilizerScan(String ipAddress, long port, long cartID) throws ServerArchipelException 
	{
		return pdSterilizationRun.getSterilizationRunForSterilizerScan(ipAddress, port, cartID);
	} 
	
	@AbsTransactional(doCommit = true)
	public long createSterilizationRunWithCartsAttached(SterilizationRun sr, ArrayList cartsToBeAdded) throws ServerArchipelException
	{
		// The run is created first and its new ID set back, so carts can be connected to it. Cart
		// connection and cool-down setup happen only for a non-empty list. Their exceptions are
		// caught and passed to ExceptionHandlerServer.handle, and the run ID is returned
		// afterwards.
		sr.setID(pdSterilizationRun.create(sr)); 
	
		if(cartsToBeAdded != null && !cartsToBeAdded.isEmpty())
		{
			ArrayList<Long> cartsIDs = new ArrayList<Long>();
			for(int i = 0; i < cartsToBeAdded.size(); i ++)
				cartsIDs.add(((Cart)cartsToBeAdded.get(i)).getID());
			
			try
			{
				pdCart.connectCartToSterilizationRun(sr.getID(), cartsIDs);
				// Cool-down time is written only when the run has no cool-down start yet. Details
				// are reloaded first, so the treatment type's cool-down time is used, or 0 when
				// the run has no treatment type.
				if(sr.getCoolDownStartTime() == null) //cool down not started yet
				{
					pdSterilizationRun.loadDetails(sr);
					pdSterilizationRun.updateCoolDownTime(sr.getID(), sr.getTreatmentType() != null ? sr.getTreatmentType().getCooldowntime() : 0);						
				}
			} catch(Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
		return sr.getID();
	}
	
	/**
	 * Checks the finishing method defined in the pack contents for the unique item
	 * @param packContentsID pack content ID
	 * @param uiID uniqueItem ID
	 * @return result of the finishing method check
	 * @throws ServerArchipelException
	 */
	public boolean isFMDefinedInPackContents(long packContentsID, long uiID) throws ServerArchipelException 
	{
		return pdPackContents.isFMDefinedInPackContents(packContentsID, uiID);
	}
	
	@AbsTransactional(doCommit = true)
	public UniqueItemsPerSterilizationRun storeIDCodePerSterilizationRun(String idCode, SterilizationRun sr, Workstation ws) throws ServerArchipelException
	{
		// Pure delegation with the run and workstation objects as given.
		return pdUniqueItemsPerSterilizationRun.storeIDCodePerSterilizationRun(idCode, sr, ws);
	}
	
	public int getQtyIDCodesPerSterilizationRun(SterilizationRun sr, long productID, long sizeID, long fmID) throws ServerArchipelException
	{
		// Counts per product, size and finishing method within the run, in the data layer.
		return pdUniqueItemsPerSterilizationRun.getQtyIDCodesPerSterilizationRun(sr, productID, sizeID, fmID);
	}
	
	@AbsTransactional(doCommit = true)
	public void disconnectUniqueItem(long sterilizationRunID, long uniqueItemID, long productID, long sizeID, long fmID) throws ServerArchipelException
	{
		// All five identifiers are forwarded, so the data layer can match the row by run, item and
		// product key.
		pdUniqueItemsPerSterilizationRun.disconnectUniqueItem(sterilizationRunID, uniqueItemID, productID, sizeID, fmID);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateAassembleTimestamp(long uniqueORPackID, boolean endAssemble) throws ServerArchipelException
	{
		// endAssemble is forwarded unchanged; the data layer decides which timestamp it sets.
		pdUniqueORPack.updateAssembleTimestamp(uniqueORPackID, endAssemble);
	}

	@AbsTransactional(doCommit = true)
	public void updateChargeNumber(long sterilizationRunID, String chargeNumber) throws ServerArchipelException
	{
		// Overwrites the charge number of the run without checking uniqueness here;
		// isChargeNumberUnique is a separate call.
		pdSterilizationRun.updateChargeNumber(sterilizationRunID, chargeNumber);
	}
	
	public int getNumberOfCarts(long sterilizationRunID) throws ServerArchipelException
	{
		return pdSterilizationRun.getNumberOfCarts(sterilizationRunID);
	}

	public boolean isCartStillAvailable(long cartID) throws ServerArchipelException 
	{
		return pdCart.isCartStillAvailable(cartID);
	}

	public List<Cart> getCollectionForCartComboBox(SelectionCriteria sc) throws ServerArchipelException 
	{
		return pdCart.getCollectionForComboBox(sc);
	}
	
	public List<Cart> getCollectionForCartComboBoxModifyBatch(SelectionCriteria sc, long batchId) throws ServerArchipelException 
	{
		return pdCart.getCollectionForComboBoxModifyBatch(sc,batchId);
	}
	
	public List<DTOCleanroomBatchContent> getCleanroomBatchContent(long cleanroomBatchID) throws ServerArchipelException 
	{
		// Goes through orsService rather than a data access object directly.
		return orsService.getCleanroomBatchContent(cleanroomBatchID);
	}

	public DTOCleanroomBatchDetails getCleanroomBatchScannedContent(long cleanroomBatchID, long cleanroombatchCustomerId, long cleanroombatchContentId) throws ServerArchipelException 
	{
		// The three IDs are forwarded unchanged to the content data access object.
		return pdCleanroomBatchContent.getCleanroomBatchScannedDetails(cleanroomBatchID, cleanroombatchCustomerId, cleanroombatchContentId);
	}

	public DTODouble getPiecesAndWeight(long cleanroomBatchID, long machineCompartmentID) throws ServerArchipelException
	{
		DTODouble dto = null;
		// number2 is the weight. A colour is looked up only for a weight of 0 or more and a
		// positive compartment ID; otherwise the name stays as returned. A null DTO would throw
		// here.
		dto = pdCleanroomBatch.getPiecesAndWeight(cleanroomBatchID, false);
		if (dto.getNumber2() >= 0 && machineCompartmentID > 0) {
			dto.setName(pdMachineCompartmentLimit.getColorForWeight(machineCompartmentID, dto.getNumber2()));
		}
		return dto;
	}
	
	public DTODouble getMaxAndCurrentWeight(long cleanroomBatchID, long machineCompartmentID) throws ServerArchipelException
	{
		DTODouble dto = null;
		dto = pdCleanroomBatch.getPiecesAndWeight(cleanroomBatchID, false);
		if (dto.getNumber2() >= 0 && machineCompartmentID > 0) 
			dto.setName(pdMachineCompartmentLimit.getColorForWeight(machineCompartmentID, dto.getNumber2()));
		// The same DTO is then reused: its ID takes the former number value, and number is
		// replaced by the compartment's maximum load. For example, 12 and a maximum of 40 give ID
		// 12, number 40, with number2 still the current weight.
		dto.setID(dto.getNumber());
		dto.setNumber(pdMachineCompartment.getMaxLoad(machineCompartmentID));
		return dto;
	}

	public int getMaxLoadForMachineCompartment(long machineCompartmentID) throws ServerArchipelException 
	{
		// Same maximum load that getMaxAndCurrentWeight places in the DTO's number.
		return pdMachineCompartment.getMaxLoad(machineCompartmentID);
	}
	
	public String getColorFromMachineCompartmentLimit(long machineCompartmentID,
			double weight) throws ServerArchipelException
	{
		// Same colour lookup getPiecesAndWeight applies, usable for any weight the caller
		// supplies.
		return pdMachineCompartmentLimit.getColorForWeight(machineCompartmentID, weight);
	}

	public List<DTOCleanroomBatch> getCollectionForCleanroomBatchControl(SelectionCriteria sc) throws ServerArchipelException 
	{
		// Goes through orsService rather than the batch data access object directly.
		return orsService.getCollectionForCleanroomBatchControl(sc);
	}

	public List<DTOCleanroomBatchDetails> getCleanroomBatchViewDetails(long cleanroomBatchID, long cleanroomBatchCustomerId) throws ServerArchipelException 
	{
		// Both IDs are forwarded unchanged to the content data access object.
		return pdCleanroomBatchContent.getCleanroomBatchDetails(cleanroomBatchID, cleanroomBatchCustomerId);
	}

	public String getCustomerContainerForCleanroombatch(long cleanroomBatchId, long customerNo) throws ServerArchipelException
	{
		// customerNo is forwarded as a long together with the batch ID.
		return pdCleanroomBatch.getCustomerContainerForCleanroombatch(cleanroomBatchId, customerNo);
	}

	public String getCustomerContainerForOutscan(UniqueItemScanInfo uisi, long cbId) throws ServerArchipelException
	{
		// The customer number is read from the scan info itself.
		return orsService.getCustomerContainerForOutscan(uisi, cbId, uisi.getCustomerNumber());
	}

	@AbsTransactional(doCommit = true)
	public void updateCleanroomBatch(DTOCleanroomBatch cleanroomBatchDto) throws ServerArchipelException 
	{
		// Called with -1L as cart and the batch ID, the reverse of
		// disconnectCartFromCleanroomBatch below. The DTO's internal batch cart is then connected,
		// and only after that are the batch fields updated.
		pdCart.disconnectCartFromCleanroombatch(-1L, cleanroomBatchDto.getID());
		pdCart.connectCartToCleanroombatch(cleanroomBatchDto.getID(), cleanroomBatchDto.getInternalBatchCardID());
		pdCleanroomBatch.updateCleanroomBatch(cleanroomBatchDto);
	}

	@AbsTransactional(doCommit = true)
	public boolean disconnectCartFromCleanroomBatch(long cleanRoomBatchID, long cartID) throws ServerArchipelException 
	{
		// Identifies the link by cart only, passing -1L for the batch.
		return pdCart.disconnectCartFromCleanroombatch(cartID, -1L);
	}

	@AbsTransactional(doCommit = true)
	public long addCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException 
	{
		long id = -1;
		// The cart is connected using the ID read back from the object, while the caller receives
		// the ID returned by create.
		id = pdCleanroomBatch.create(cleanroomBatch);
		if (cleanroomBatch.getInternalCart() != null)
			pdCart.connectCartToCleanroombatch(cleanroomBatch.getID(), cleanroomBatch.getInternalCart().getID());
		return id;
	}
	
	@AbsTransactional(doCommit = true)
	public void storeCleanroomBatch(CleanroomBatch cleanroomBatch, boolean cartChanged) throws ServerArchipelException
	{
		// The cart link is rebuilt only when cartChanged, in which case the internal cart must be
		// non-null.
		if (cartChanged) {
			pdCart.disconnectCartFromCleanroombatch(-1L, cleanroomBatch.getID());
			pdCart.connectCartToCleanroombatch(cleanroomBatch.getID(), cleanroomBatch.getInternalCart().getID());
		}
		
		// The batch is stored whether or not the cart changed.
		pdCleanroomBatch.store(cleanroomBatch);
	}
	
	@AbsTransactional(doCommit = true)
	public void updatePrintedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException 
	{
		// Disconnects by both cart and batch, and the internal cart must be non-null; the printed
		// update follows.
		pdCart.disconnectCartFromCleanroombatch(cleanroomBatch.getInternalCart().getID(), cleanroomBatch.getID());
		pdCleanroomBatch.updatePrintedCleanroomBatch(cleanroomBatch);		
	}

	public CleanroomBatch.CustomerValidation validateCustomerForCleanroomBatch(long customerID, long cleanroomBatchID) throws ServerArchipelException
	{
		// Checks run in order: market segment, own batch, not-own batch. The first failure decides
		// the result and skips the later checks; NO_ERROR is returned only when all three pass.
		CleanroomBatch.CustomerValidation result = CleanroomBatch.CustomerValidation.NO_ERROR;
		boolean validMarketSegment = pdCleanroomBatch.validateMarketSegment(customerID, cleanroomBatchID);

		if (!validMarketSegment) {
			result = CleanroomBatch.CustomerValidation.ERROR_FOR_MARKET_SEGMENT;
		}
		else {
			boolean validOwnBatch = pdCleanroomBatch.validateOwnBatchCustomer(customerID, cleanroomBatchID);
			if (!validOwnBatch) {
				result = CleanroomBatch.CustomerValidation.ERROR_FOR_OWN_BATCH;
			}
			else {
				boolean validNotOwnBatch = pdCleanroomBatch.validateNotOwnBatchCustomer(customerID, cleanroomBatchID);
				if (!validNotOwnBatch) {
					result = CleanroomBatch.CustomerValidation.ERROR_FOR_ALREADY_EXIST_OWNBATCHCUSTOMER_IN_BATCH;
				}
			}
		}
		return result;
	}

	public boolean isWashingProcesAlternative(String washingProcessCode, String cleanroomWashingProcessCode) throws ServerArchipelException
	{
		// Returns the data layer's comparison of the two washing process codes unchanged.
		return pdCleanroomBatch.validateWashingProcess(washingProcessCode, cleanroomWashingProcessCode);
	}

	@AbsTransactional(doCommit = true)
	public void updateCleanroomBatchToNextStatus(List<Long> cleanroomBatchIDList, int currentStatus, int cleanroomBatchCompletionSystemSetting) throws ServerArchipelException
	{
		// The next status is computed inside orsService from currentStatus and the completion
		// setting.
		orsService.updateCleanroomBatchToNextStatus(cleanroomBatchIDList, currentStatus, cleanroomBatchCompletionSystemSetting);
	}

	public boolean existsPickUpContainersForThisDateAndCustomer(long collectionDate, long distrPointID) throws ServerArchipelException 
	{
		// The collection date is converted from a long before the route query.
		return pdRouteControl.existsPickUpContainersForThisDateAndCustomer(ABSDateUtils.fromLongToDate(collectionDate), distrPointID);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateCleanroomBatchToPreviousStatus(List<Long> cleanroomBatchIDList, int currentStatus, int cleanroomBatchCompletionSystemSetting)
			throws ServerArchipelException 
	{
		// Mirror of updateCleanroomBatchToNextStatus, with the same three arguments.
		orsService.updateCleanroomBatchToPreviousStatus(cleanroomBatchIDList, currentStatus, cleanroomBatchCompletionSystemSetting);
	}

	@AbsTransactional(doCommit = true)
	public void updateRepairBatch(long cleanroomBatchID, boolean isRepairBatch) throws ServerArchipelException 
	{
		// isRepairBatch is forwarded unchanged for the batch ID.
		pdCleanroomBatch.updateRepairBatch(cleanroomBatchID, isRepairBatch);
	}

	public boolean validateWashingProcessForBatchItems(long cleanroomBatchID, long washingProcessID) throws ServerArchipelException
	{
		// Checks every item of the batch against one washing process in the data layer.
		return pdCleanroomBatch.validateWashingProcessForBatchItems(cleanroomBatchID, washingProcessID);
	}
	
	public long isItemScannedInOtherBatch(long uisiId, long cleanroomBatchID) throws ServerArchipelException
	{
		// Returns a long from the data layer, which compares this batch against other batches.
		return pdCleanroomBatch.isItemOutscanedInOtherBatch(uisiId, cleanroomBatchID);
	}
	
	public List<CleanroomBatch.ItemValidation> validateOutscannedItemInCleanroomBatch(UniqueItemScanInfo uisi, CleanroomBatch cleanroomBatch, boolean fromOutscanPool, long selectedCustomerID, long selectedDistributionPointID, boolean fromFlagScanPool, int ssUnexpAllowanceCRBOutScan)
	{
		ArrayList<CleanroomBatch.ItemValidation> result = new ArrayList<CleanroomBatch.ItemValidation>();
		try
		{
			// Does not throw: any exception is logged and reported as a one-element list holding
			// ERROR, so callers receive failures as validation results.
			return orsService.validateOutscannedItemInCleanroomBatch(uisi, cleanroomBatch, fromOutscanPool, selectedCustomerID, selectedDistributionPointID, fromFlagScanPool, ssUnexpAllowanceCRBOutScan);
		} 
		catch (Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
			result.add(CleanroomBatch.ItemValidation.ERROR);
			return result;
		}
	}

	public int getCleanroomBatchStatus(long cleanroomBatchID) throws ServerArchipelException
	{
		// Reads BATCHSTATUS by a direct query. 0 is the default handed to ABSNumberUtils.toInt for
		// a value it cannot convert.
		return ABSNumberUtils.toInt(pdCleanroomBatch.selectOneColumnGeneric("select CB.BATCHSTATUS from CLEANROOMBATCH CB where CB.CLEANROOMBATCH_ID = " + cleanroomBatchID), 0);
	}

	public List<DTOCleanroomBatchDetails> getCleanroomBatchViewContents(long cleanroomBatchID, boolean forPacking) throws ServerArchipelException 
	{
		// forPacking is forwarded unchanged to select the view variant in the data layer.
		return pdCleanroomBatchContent.getCleanroomBatchViewContents(cleanroomBatchID, forPacking);
	}
	
	@AbsTransactional(doCommit = true)
	public void deleteCleanroomBatchContent(List<DTOCleanroomBatchDetails> dtoCleanroomBatchDetails) throws ServerArchipelException 
	{
		// Deletion of the listed rows is done in orsService.
		orsService.deleteCleanroomBatchContent(dtoCleanroomBatchDetails);
	}

	@AbsTransactional(doCommit = true)
	public void updateStatusForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException 
	{
		CleanroomBatch batch = new CleanroomBatch(cleanroomBatchID);
		// Status 8 is set directly here, the same value that the autocomplete methods write into
		// BATCHSTATUS.
		batch.setBatchStatus(8);
		pdCleanroomBatch.changeCleanroomBatchStatus(batch);
	}

	public List<CleanroomBatchCountContent> getCleanroomBatchCountContents(long cleanroomBatchCustomerID)
			throws ServerArchipelException
	{
		// Reads the count rows of one batch customer, not of the whole batch.
		return pdCleanroomBatchCountContent.getCleanroomBatchCountContents(cleanroomBatchCustomerID);
	}

	@AbsTransactional(doCommit = true)
	public void deleteCleanroomBatchCountContent(List<CleanroomBatchCountContent> cleanroomBatchCountContents)
			throws ServerArchipelException 
	{
		// The second argument is fixed to true for this entry point.
		orsService.deleteCleanroomBatchCountContent(cleanroomBatchCountContents, true);
	}

	@AbsTransactional(doCommit = true)
	public void modifyCleanroomBatchCountContent(CleanroomBatchCountContent cbcc) throws ServerArchipelException 
	{
		// The modification is done in orsService.
		orsService.modifyCleanroomBatchCountContent(cbcc);
	}

	@AbsTransactional(doCommit = true)
	public void updateBatchWhenReopen(long cleanroomBatchID) throws ServerArchipelException 
	{
		// Only the batch ID is given; the reopen rules are defined in the data layer.
		pdCleanroomBatch.updateBatchWhenReopen(cleanroomBatchID);
	}

	@AbsTransactional(doCommit = true)
	public void updateDeliveryDateForCleanroomBatchCustomer(CleanroomBatchCustomer cleanroomBatchCustomer) throws ServerArchipelException 
	{
		// The delivery date update is done in orsService.
		orsService.updateDeliveryDateForCleanroomBatchCustomer(cleanroomBatchCustomer);
	}

	public int getQuantityForSoilCountLine(long cleanroomBatchID, SoilCountLine scl, String customerContainer) throws ServerArchipelException 
	{
		// customerContainer narrows the count along with the batch and soil count line.
		return pdCleanroomBatchCountContent.getQuantityForSoilCountLine(cleanroomBatchID, scl, customerContainer);
	}

	public List<DTOCleanroomBatch> getCollectionForCleanroomBatchPacking(SelectionCriteria sc) throws ServerArchipelException 
	{
		// Returns the data layer's packing list for sc.
		return pdCleanroomBatch.getCollectionForCleanroomBatchPacking(sc);
	}

	public List<TreatmentType> getTreatmentTypesForSterilizer(Sterilizer s) throws ServerArchipelException
	{
		// The sterilizer object is forwarded as given.
		return pdTreatmentType.getTreatmentTypesForSterilizer(s);
	}

	public SterilizationRun findSterilizationRunForCleanroomBatchOrItem(long cleanroomBatchID,
			DTOCleanroomBatchDetails cleanroomBatchDetailsDto, boolean redisplaySterilizationForCurrentProduct)
			throws ServerArchipelException 
	{
		// The redisplay flag is forwarded to orsService unchanged.
		return orsService.findSterilizationRunForCleanroomBatchOrItem(cleanroomBatchID, cleanroomBatchDetailsDto, redisplaySterilizationForCurrentProduct);
	}
	
	@AbsTransactional(doCommit = true)
	public void createSterilizationRunAndUpdateCleanRoomBatch(SterilizationRun sterilizationRun, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException
	{
		// Run creation and batch update are both done inside orsService.
		orsService.createSterilizationRunAndUpdateCleanRoomBatch(sterilizationRun, cleanroomBatchDetailsDto, cleanroomBatchId);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateSterilizationRunAndUpdateCleanRoomBatch(SterilizationRun sterilizationRun, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException
	{
		// Only the run's ID is passed on; the rest of the run object is not read here.
		orsService.addSterilizationRunForCleanRoomBatchProduct(sterilizationRun.getID(), cleanroomBatchDetailsDto, cleanroomBatchId);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateAfterBatchRejection(CleanroomBatch cleanroomBatch, long cartID) throws ServerArchipelException
	{
		// The cart ID travels with the batch to orsService.
		orsService.rejectAndUpdateCleanroomBatch(cleanroomBatch, cartID);
	}

	@AbsTransactional(doCommit = true)
	public void updateSterilizationRunAndCountForAutocomplete(SterilizationRun sterilizationRun, List<DTOCleanroomBatchDetails> productsForAutocompleteWithSterilizationRequired, long cleanroomBatchId, List<DTOCleanroomBatchDetails> cleanroomBatchDetails) throws ServerArchipelException 
	{
		// Order: runs are added for the products that need sterilization, clean counts are updated
		// with this run's ID and true, then BATCHSTATUS 8 is written through updateColumn.
		orsService.addSterilizationForAutocomplete(sterilizationRun, productsForAutocompleteWithSterilizationRequired, cleanroomBatchId);
		pdCleanroomBatchContent.updateCleanCountsForCleanroomBatch(cleanroomBatchId, cleanroomBatchDetails, true, sterilizationRun.getID());
		pdCleanroomBatch.updateColumn("CLEANROOMBATCH", "CLEANROOMBATCH_ID", Long.valueOf(cleanroomBatchId), "BATCHSTATUS", Integer.valueOf(8), 1);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateCleanCountForCleanroomBatchDetails(long sterilizationRunID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException 
	{
		// Wraps the single DTO in a list so the same clean-count update serves one row, with false
		// where the autocomplete paths pass true.
		pdCleanroomBatchContent.updateCleanCountsForCleanroomBatch(cleanroomBatchId, Arrays.asList(cleanroomBatchDetailsDto), false, sterilizationRunID);
	}
	
	@AbsTransactional(doCommit = true)
	public void updateCleanCountDeliveryForAutocomplete(long cleanroomBatchId, List<DTOCleanroomBatchDetails> cleanroomBatchDetails) throws ServerArchipelException 
	{
		// Clean counts are written with -1L as run ID and true, then BATCHSTATUS 8, as in the
		// sterilization autocomplete path but without a run.
		pdCleanroomBatchContent.updateCleanCountsForCleanroomBatch(cleanroomBatchId, cleanroomBatchDetails, true, -1L);
		pdCleanroomBatch.updateColumn("CLEANROOMBATCH", "CLEANROOMBATCH_ID", Long.valueOf(cleanroomBatchId), "BATCHSTATUS", Integer.valueOf(8), 1);
	}

	@AbsTransactional(doCommit = true)
	public void updateBatchStatusToCompleted(long batchId) throws ServerArchipelException
	{
		// A one-element list lets the list-based completion update serve a single batch.
		List<Long> cleanroomBatchIDList = new ArrayList<Long>();
		cleanroomBatchIDList.add(batchId);
		pdCleanroomBatch.updateCleanroomBatchStatusToCompleted(cleanroomBatchIDList);
	}
	
	@AbsTransactional(doCommit = true)
	public void closeCleanroomBatch(CleanroomBatch batch, int status) throws ServerArchipelException
	{
		// status is forwarded to orsService unchanged.
		orsService.closeCleanroomBatch(batch, status);
	}

	public List<DistributionPoint> getDistributionPointsForBatch(long cleanroomBatchID) throws ServerArchipelException
	{
		// Distribution points are read through the batch customer data access object.
		return pdCleanroomBatchCustomer.getDistributionPointsForBatch(cleanroomBatchID);
	}

	public int getNextBoxLabelNumber(long cleanroomBatchID) throws ServerArchipelException 
	{
		// Numbering is per batch, in the data layer.
		return pdCleanroomBatchPKBox.getNextBoxLabelNumber(cleanroomBatchID);
	}
	
	public List<CleanroomBatchPKBoxQty> getProductsForBoxLabel(long cleanroomBatchID,
			long distributionPointID, int boxNumber, boolean showAdditionalBatches)
			throws ServerArchipelException
	{
		// The showAdditionalBatches flag is forwarded unchanged.
		return pdCleanroomBatchPKBox.getProductsForBoxLabel(cleanroomBatchID,
				distributionPointID, boxNumber, showAdditionalBatches);
	}
	
	@AbsTransactional(doCommit = true)
	public long createOrUpdateBoxLabel(List<CleanroomBatchPKBoxQty> boxQuantitiesList)
			throws ServerArchipelException
	{
		// Create-or-update is decided inside orsService for the whole list, and the long it
		// returns is passed back.
		return orsService.createOrUpdateBoxLabel(boxQuantitiesList);
	}
	
	public DTOCleanroomBatchContent getBatchInfoForBoxNumber(long cleanroomBatchId, int boxNumber)
			throws ServerArchipelException
	{
		// Looks up by batch and box number together.
		return pdCleanroomBatchCustomer.getBatchInfoForBoxNumber(cleanroomBatchId, boxNumber);
	}

	public List<DTOCleanroomBatchDetails> getCleanroomBatchViewSummary(long cleanroomBatchId)
			throws ServerArchipelException 
	{
		// Summary rows for the batch come from the content data access object.
		return pdCleanroomBatchContent.getCleanroomBatchSummary(cleanroomBatchId);
	}
	
	public java.util.List<String> getDepositInSterileOrNonSterile(long buId, boolean isSterile)
			throws ServerArchipelException 
	{
		// isSterile selects the sterile or non-sterile locations in the data layer.
		return pdBusinessUnit.getDepositInSterileOrNonSterile(buId, isSterile);
	}

	public ArrayList getAllBUORDeliverToBU(long orBUID) throws ServerArchipelException 
	{
		// Same business unit data access object as getAllORDeliverToBU, via a separate query
		// method.
		return pdBusinessUnit.getAllBUORDeliverToBU(orBUID);
	}
	
	public ArrayList getAllBUORProducingForBU(long orBUID) throws ServerArchipelException
	{
		// The reverse-direction business unit query, on the same data access object.
		return pdBusinessUnit.getAllBUORProducingForBU(orBUID);
	}

	public int existsORPackOnProducingDepositLocation(long businessUnitID, String oldSterileLocation, String oldNonSterileLocation) throws ServerArchipelException
	{
		// Both old locations are forwarded so the check can cover either one.
		return orsService.existsORPackOnProducingDepositLocation(businessUnitID, oldSterileLocation, oldNonSterileLocation);
	}

	public boolean existsORPackOnDeliveryDepositLocation(long buID, long deliveryBUID, String oldLocation, int locationType) throws ServerArchipelException
	{
		// locationType is forwarded unchanged alongside both business unit IDs.
		return pdUniqueORPack.existsORPackOnDeliveryDepositLocation(buID, deliveryBUID, oldLocation, locationType);
	}

	@AbsTransactional(doCommit = true)
	public void updateDeliveryDepositLocationForORPack(long buID, long deliveryBUID, String oldLocation, String newLocation, int locationType) throws ServerArchipelException
	{
		// Replaces oldLocation with newLocation for the given business unit pair and location
		// type.
		pdUniqueORPack.updateDeliveryDepositLocationForORPack(buID, deliveryBUID, oldLocation , newLocation, locationType);
	}

	public ORDeliverBusinessUnit getORDeliveryBU(long orBusinessUnitID, long deliveryToBusinessUnitID) throws ServerArchipelException
	{
		// Looks up by the pair of business unit IDs.
		return pdBusinessUnit.getORDeliverBU(orBusinessUnitID, deliveryToBusinessUnitID);
	}

	public ArrayList<DTODepositORPacks> getDepositORPacks(SelectionCriteria sc) throws ServerArchipelException
	{
		// Returns the deposit pack rows for sc unchanged.
		return pdUniqueORPack.getDepositORPacks(sc);
	}
	
	public ArrayList<DTODepositORPackContents> getDepositORPackDetails(SelectionCriteria sc, 
	      long productID, long sizeDefinitionID, long finishingMethodID, long prodBUID, long deliveryBUID) throws ServerArchipelException
	{
		// The product key and both business unit IDs narrow the details alongside sc.
		return pdUniqueORPack.getDepositORPackDetails(sc, productID, sizeDefinitionID, finishingMethodID, prodBUID, deliveryBUID);
	}

	public long getSterilizationDateIfRequired(long cleanroomBatchId, long distributionPointId) throws ServerArchipelException
	{
		// The date is converted with ABSDateUtils.fromDateToLong without a null check here, unlike
		// getMaxSoilCountDateForCleanRoomBatch.
		return ABSDateUtils.fromDateToLong(pdCleanroomBatchCustomer.getSterilizationDateIfRequired(cleanroomBatchId, distributionPointId));
	}
	
	@AbsTransactional(doCommit = true)
	public void updateSterilizationDateForBatch(CallbackObject callbackObj, long newSterilizationDateLong, long cleanroomBatchID) throws ServerArchipelException
	{
		// The callback object is forwarded so orsService can report progress.
		orsService.updateSterilizationDateForBatch(callbackObj, newSterilizationDateLong, cleanroomBatchID);
	}
	
	public boolean isSterilizationDateRequired(List<SoilLine> soilLines, long customerId) throws ServerArchipelException
	{
		// The decision is made in orsService from the soil lines and customer.
		return orsService.isSterilizationDateRequired(soilLines, customerId);
	}

	public boolean existItemsInBatchWithSterilizationDate(long cleanroomBatchId) throws ServerArchipelException 
	{
		// Returns whether any item of the batch carries a sterilization date.
		return pdCleanroomBatch.existItemsInBatchWithSterilizationDate(cleanroomBatchId);
	}
	
	public String getCustomerContainerForOutscanPool(UniqueItemScanInfo uniqueItemScanInfo, long cleanroomBatchID, long customerNumber) throws ServerArchipelException 
	{
		// Same orsService call as getCustomerContainerForOutscan, but the customer number comes
		// from the caller instead of the scan info.
		return orsService.getCustomerContainerForOutscan(uniqueItemScanInfo, cleanroomBatchID, customerNumber);
	}

	public long getMaxSoilCountDateForCleanRoomBatch(long businessUnitID, long dpID) throws ServerArchipelException 
	{
		Date rDate = pdCleanroomBatch.getMaxSoilCountDateForCleanRoomBatch(businessUnitID, dpID);
		// A null date becomes -1 instead of being converted.
		if (rDate != null)
			return ABSDateUtils.fromDateToLong(rDate);
		return -1;
	}

	public boolean validateScanInGarmentInCRBC(UniqueItemScanInfo uisi, long cleanroomBatchID, int ssUnexpAllowanceCRBOutScan) throws ServerArchipelException 
	{
		// The allowance setting value is forwarded unchanged with the scan info.
		return pdCleanroomBatch.validateScanInGarmentInCRBC(uisi, cleanroomBatchID, ssUnexpAllowanceCRBOutScan);
	}

	public SterilizationRun findSterilizationRunForChargeNumberAndBU(long businessUnitID, String chargeNumber) throws ServerArchipelException
	{
		// Matches on business unit and charge number together.
		return pdSterilizationRun.findSterilizationRunForChargeNumberAndBU(businessUnitID, chargeNumber);
	}

	@AbsTransactional(doCommit = true)
	public void addSterilizationRunForCleanRoomBatch(long sterilizationRunID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException
	{
		// Runs the same orsService step for adding a run to a batch product as other cleanroom
		// paths.
		orsService.addSterilizationRunForCleanRoomBatch(sterilizationRunID, cleanroomBatchDetailsDto, cleanroomBatchId);
	}
	
	@Override
	public List<DTOCleanroomBatchPerCustomer> getCollectionPerCustomerForCleanroomBatchPacking(SelectionCriteria sc) throws ServerArchipelException 
	{
		// A CleanroomBatchPDHelper is fetched per call and given the batch data access object cast
		// to PDCleanroomBatch.
		CleanroomBatchPDHelper helper = Main.getBean(CleanroomBatchPDHelper.class);
		return helper.getCollectionPerCustomerForCleanroomBatchPacking(sc, (PDCleanroomBatch)pdCleanroomBatch);
	}

	public List<DTONumber> getCleanroomBatchPerCustomerForCleanroomBatchPacking(DTOCleanroomBatchPerCustomer obj)
			throws ServerArchipelException 
	{
		CleanroomBatchPDHelper helper = Main.getBean(CleanroomBatchPDHelper.class);
		// Same helper bean, but this query needs no data access object passed in.
		return helper.getCleanroomBatchPerCustomerForCleanroomBatchPacking(obj);
	}

	public List<FlexibleStorageLocation> getAllFSLCollectionForDistribPoint(long distributionPointID)
			throws ServerArchipelException 
	{
		// Reads the locations for the distribution point without a plant department filter.
		return pdFlexibleStorageLocation.getCollectionForDistribPoint(distributionPointID);
	}

	public boolean hasFlexibleStorageLocationForDistribPoint(long distribPointID) throws ServerArchipelException 
	{
		// Short-circuit: the location query runs only when the FLEXIBLESTORAGE module is active.
		return (systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXIBLESTORAGE) && pdFlexibleStorageLocation.existsFSLForDistribPointAndPlantDep(distribPointID));
	}

	public boolean existsFlexStorageLocationForPlantDep() throws ServerArchipelException 
	{
		// Uses the session's current plant department, as do the two cleanroom batch storage
		// lookups below.
		return pdFlexibleStorageLocation.existsFlexStorageLocationForPlantDep(getSession().getCurrentPlantDepartmentID());
	}

	public FlexibleStorageLocation getFlexibleLocationForUniqueID(String uniqueID)throws ServerArchipelException 
	{
		// The unique ID string is resolved to a location in orsService.
		return orsService.getFlexibleLocationForUniqueID(uniqueID);
	}

	@AbsTransactional(doCommit = true)
	public void removeAll(List<FlexibleStorageLocation> list) throws ServerArchipelException 
	{
		// Removal of the whole list is done in orsService.
		orsService.removeFlexibleStorages(list);		
	}
	
	public List<FlexibleStorageLocation> getFlexibleStorageForCleanroomBatch(long cleanroomBatchID)throws ServerArchipelException 
	{
		// Scoped to the session's current plant department.
		return pdFlexibleStorageLocation.getFlexibleStorageForCleanroomBatch(cleanroomBatchID, getSession().getCurrentPlantDepartmentID());
	}
	
	public List<FlexibleStorageCleanroomBatch> getFlexibleStorageCleanroomBatch(long cleanroomBatchID)throws ServerArchipelException 
	{
		// Returns the batch-to-storage rows for the same plant department scope.
		return pdFlexibleStorageLocation.getFlexibleStorageCleanroomBatch(cleanroomBatchID, getSession().getCurrentPlantDepartmentID());
	}

	public List<FlexibleStorageLocation> getFlexibleStorageLocationForDistribPointAndPlantDep(long distribPointID) throws ServerArchipelException 
	{
		// The plant department scope is chosen in the data layer here, not from the session.
		return pdFlexibleStorageLocation.getFSLForDistribPointAndPlantDep(distribPointID);
	}
}
