/*
 * Declares the calls a client makes for carts, OR pack assembly and labels, sterilization runs and
 * charges, recalls, cleanroom batches and their packing, deposit locations and flexible storage,
 * as abstract methods with no state and no default bodies. All but three methods declare
 * ServerArchipelException: registerPackingNoteLinePerSession, unregisterPackingNoteLinePerSession
 * and validateOutscannedItemInCleanroomBatch have no throws clause. Many results and arguments are
 * raw ArrayList or List, so only the implementation fixes their element types and callers must
 * cast. Single IDs are primitive long and so cannot be null, while dates travel as long, Long or
 * Timestamp.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.SoilCountLine;
import obvatia.bl.billing.SoilLine;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.FlexibleStorageCleanroomBatch;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.bl.scan.UniqueORPack;
import obvatia.callback.CallbackObject;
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
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The OR pack and cleanroom manager as a client reaches it: carts, OR packs and their labels,
 * sterilization runs, cleanroom batches, deposits and flexible storage locations.
 */
public interface IOrsMgr {

	/**
	 * The result is a raw ArrayList, so the compiler does not fix what it holds, and the id is
	 * passed as its own long rather than through the selection criteria.
	 */
	ArrayList getCurrentContents(SelectionCriteria sc, long id) throws ServerArchipelException;

	int getNextValueForCartNumber(long plantID) throws ServerArchipelException;

	/**
	 * packageType is a plain int code, so any int compiles, and the implementation decides which
	 * values it accepts.
	 */
	UniqueIdConfiguration getUniqueIdConfiguration(int packageType) throws ServerArchipelException;

	ArrayList getAllCartTypesForComboBox(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getCollectionForCartsTable(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getAllBusinessUnits() throws ServerArchipelException;

	boolean isDeliverToBU(long businessUnitID) throws ServerArchipelException;

	ArrayList getAllORDeliverToBU(long orBUID) throws ServerArchipelException;

	/**
	 * Takes the OR business unit first and the delivered-to unit second, the same order that
	 * getORDeliveryBU uses. Both are long, so swapping them still compiles.
	 */
	void removeORDeliverToBU(long orBUID, long deliverToBUID) throws ServerArchipelException;

	ArrayList getAllProductsByExpirationCode(long expirationCodeID, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Takes an isRaggedItem flag along with the ID, whereas getUniqueORPack takes only the ID and
	 * so cannot receive such a flag.
	 */
	UniqueORPack getUniqueORPackWithContents(long uniqueItemID, boolean isRaggedItem) throws ServerArchipelException;

	UniqueORPack getUniqueORPack(long uniqueItemID) throws ServerArchipelException;

	ArrayList getORHistory(SelectionCriteria sc, long orPackID, boolean isRagged) throws ServerArchipelException;

	/**
	 * All three isORPackContents overloads return a UniqueORPack rather than a boolean. This one
	 * puts loadPack ahead of the item ID.
	 */
	UniqueORPack isORPackContents(boolean loadPack, long uniqueItemID, boolean checkDelivered) throws ServerArchipelException;

	/**
	 * Only checkDelivered is given here. The values that stand for the other flags of the
	 * five-argument overload are set by the implementation.
	 */
	UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered) throws ServerArchipelException;

	/**
	 * Four booleans follow the ID in the order delivered, inscan, cancelled, recalled. Because
	 * they share one type, a swapped pair compiles without any warning.
	 */
	UniqueORPack isORPackContents(long uniqueItemID, boolean checkDelivered, boolean checkInscan, boolean checkCancelled, boolean checkRecalled) throws ServerArchipelException;

	void updateCartForPackScan(Cart cart) throws ServerArchipelException;

	CartInfo getCartByIDCodeOrNumberCheck(String idCode) throws ServerArchipelException;

	/**
	 * The one-argument overload has no checkForCounterSterilizationProcesses flag, and the
	 * implementation decides which value it uses in its place.
	 */
	CartInfo getCartByIDCodeOrNumberCheck(String idCode, boolean checkForCounterSterilizationProcesses) throws ServerArchipelException;

	/**
	 * Six of the nine arguments are long IDs, including the two employee IDs, treatmentTypeID and
	 * relatedCustomer, so any of them can be swapped without a compile error. type is a plain int
	 * code.
	 */
	void loadOnCart(long cartID, long uniqueItemId, long loadEmployeeID, long assembleEmployeeID, Timestamp timestamp, Stay stay, int type, long treatmentTypeID, long relatedCustomer) throws ServerArchipelException;

	/**
	 * Returns an int count for one workstation, the same type as the noOfORLW argument of
	 * printLabels and printCleanroomLabels.
	 */
	int getNoOfPrintingLabelsPerWorkstation(long workstationID) throws ServerArchipelException;

	/**
	 * The workstation is given as a long ID, not as a Workstation object, and the print queue
	 * entries come back as ArrayList<PrintQueue>.
	 */
	ArrayList<PrintQueue> printLabels(CallbackObject co, long workstation, long employeeID, int noOfORLW) throws ServerArchipelException;

	/**
	 * Returns print queue entries even though it is not named as a print call. The charge is
	 * identified both by sterilizationRunID and by the chargeNumber string.
	 */
	ArrayList<PrintQueue> approveCharge(long sterilizationRunID, String chargeNumber, long treatmentTypeID, boolean cleanRoomCharge, long employeeID) throws ServerArchipelException;

	/**
	 * Takes the same arguments as printLabels plus a raw List of labels per workstation, whose
	 * element type the signature does not fix.
	 */
	ArrayList<PrintQueue> printCleanroomLabels(CallbackObject co, long workstation, long employeeID, int noOfORLW, List orLabelsPerWorkstation) throws ServerArchipelException;

	/**
	 * The two recallPacks overloads differ only in how the packs are chosen: by sterilization run
	 * ID here, or by a raw ArrayList in the other. The five trailing booleans come in the same
	 * order in both.
	 */
	ArrayList recallPacks(CallbackObject co, long sterilizationRunID, Employee employee, ReasonCode reasonCode, boolean createPackingNotes, boolean freeOfCharge, boolean printPackingNotes, boolean printRecallReport, boolean pageBreak) throws ServerArchipelException;

	/**
	 * packs is a raw ArrayList, so the compiler does not restrict what it holds.
	 */
	ArrayList recallPacks(CallbackObject co, ArrayList packs, Employee employee, ReasonCode reasonCode, boolean createPackingNotes, boolean freeOfCharge, boolean printPackingNotes, boolean printRecallReport, boolean pageBreak) throws ServerArchipelException;

	/**
	 * Has exactly the same parameter list as getORCustomerInfo. sterile, showLabels and dateType
	 * are int codes and fromDate and toDate are long, so only the implementation gives them
	 * meaning.
	 */
	ArrayList getORLabelsInfo(SelectionCriteria sc, int sterile, int showLabels, long customerID, long deliveryPointID, long procBusinessUnitID, long intBusinessUnitID, int dateType, long fromDate, long toDate) throws ServerArchipelException;

	ArrayList getORCustomerInfo(SelectionCriteria sc, int sterile, int showLabels, long customerID, long deliveryPointID, long procBusinessUnitID, long intBusinessUnitID, int dateType, long fromDate, long toDate) throws ServerArchipelException;

	/**
	 * Unlike most queries here, it returns a typed List, and it is keyed by a single packing note
	 * ID.
	 */
	List<DTOORPackStatusControlCustomerDetails> getORCustomerDetailsInfo(long packingNoteID) throws ServerArchipelException;

	/**
	 * The product, size definition and finishing method IDs are the same trio that
	 * DTOOrLabelsPerWorkstation carries. procBUID and intBUID follow, and all five are long.
	 */
	ArrayList getOROrders(long productID, long sizeDefinitionID, long finishingMethodID, long procBUID, long intBUID, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * deleteAll is the only switch, and what it removes besides saving the DTO is set by the
	 * implementation.
	 */
	void saveOrUpdateORLabelsPerWorkstation(DTOORPackStatusControlLabels dto, boolean deleteAll) throws ServerArchipelException;

	void assembleORPackContents(UniqueORPackContents uniqueORPackContents, UniqueItemScanInfo uniqueItemScanInfo) throws ServerArchipelException;

	/**
	 * Accepts any PersistentObject, so the compiler does not limit it to pack contents. It returns
	 * a long.
	 */
	long addUniqueORPackContents(PersistentObject obj) throws ServerArchipelException;

	/**
	 * Takes both the pack DTO and the long ID of the unique OR pack, and returns a DTOActive.
	 */
	DTOActive processTSORSUniquePack(UniqueItemScanInfo uniqueItemScanInfo, DTOAssemblePacks dtoAssemblePack, long uniqueORPackId, DTOAssemblePackContents packContentToBeProcessed, PackContentsAlternative packContentsAlternative) throws ServerArchipelException;

	PrintQueue printORSPackLabel(long uniqueORPackId) throws ServerArchipelException;

	/**
	 * Returns a DTOActive like processTSORSUniquePack, and adds deliveryDateL as a long, a
	 * lotNumber string and an int quantity.
	 */
	DTOActive processTSORSNonUniquePackContent(long uniqueORPackId, DTOAssemblePacks dtoAssemblePack, long deliveryDateL, DTOAssemblePackContents dtoPackContent, PackContentsAlternative packContentsAlternative, String lotNumber, int quantity) throws ServerArchipelException;

	/**
	 * Returns an int rather than a boolean. It takes a packID, which
	 * lotNumberDefinedForPackContent does not.
	 */
	int lotNumberDefined(long packID, long productID, long sizeID, String lotNr) throws ServerArchipelException;

	int lotNumberDefinedForPackContent(long productId, long sizeDefinitionId, String lotNr) throws ServerArchipelException;

	/**
	 * ids is a list of untyped lists, so only the implementation fixes the layout of each inner
	 * list. reasonCodeID and employeeID apply to the whole call.
	 */
	void cancelPacks(CallbackObject co, List<List<Object>> ids, long reasonCodeID, long employeeID) throws ServerArchipelException;

	/**
	 * The IDs are boxed Long, so an element can be null, which the primitive long parameters
	 * elsewhere cannot carry.
	 */
	ArrayList<PrintQueue> reprintLabels(CallbackObject co, List<Long> ids) throws ServerArchipelException;

	void stopAssembleORPackContents(long uniqueORPackID) throws ServerArchipelException;

	/**
	 * intBusinessUnitID comes before procBusinessUnitID here, the reverse of the order in
	 * getORLabelsInfo. Both are long, so a swap compiles.
	 */
	ArrayList getORPacks(SelectionCriteria sc, long intBusinessUnitID, long procBusinessUnitID, int dateType, long fromDate, long toDate, boolean forDepositORPack) throws ServerArchipelException;

	ArrayList getORPackContents(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * allowPackContents is a byte rather than a boolean like the other switches, and parentPackID
	 * and packID are two separate long IDs.
	 */
	UniqueItemScanInfo getUniqueItemInfoForScanInPack(String idCode, int packageType, long packContentsID, byte allowPackContents, boolean useForMultiScan, long parentPackID, long packID, boolean checkPackContents) throws ServerArchipelException;

	/**
	 * packingDate is a boxed Long, the only date argument in the interface that can be null.
	 */
	ArrayList getORProcessOrders(long businessUnitID, long productID, int sterile, Long packingDate) throws ServerArchipelException;

	ArrayList getAllORProductsMinimalInfo() throws ServerArchipelException;

	/**
	 * The previously scanned CartInfo is passed back in, so any memory of earlier scans is held by
	 * the caller and not by this interface.
	 */
	CartInfo getCartByIDCodeOrNumberCheckForConfirmStrilization(String idCode, int cartNumber, long sterilizerID, CartInfo firstScannedCart) throws ServerArchipelException;

	/**
	 * carts and characteristics are raw ArrayLists, action is an int code, and the result is a
	 * long.
	 */
	long processingConfirmSterilization(ArrayList carts, ArrayList characteristics, long sterilizerID, String chargeNumber, long treatmentTypeID, long employeeID, long rejectReasonCodeID, int action) throws ServerArchipelException;

	/**
	 * list is a raw ArrayList, and sterileType is an int code, like the sterile argument of the
	 * queries.
	 */
	void processOrders(ArrayList list, boolean allOrdered, boolean clearQueue, long productID, int sterileType, long deliveryPointID) throws ServerArchipelException;

	/**
	 * Checks the charge number string alone, with no business unit, whereas
	 * findSterilizationRunForChargeNumberAndBU also takes a business unit ID.
	 */
	boolean isChargeNumberUnique(String chargeNumber) throws ServerArchipelException;

	boolean isCartLoaded(long treatmentTypeID) throws ServerArchipelException;

	int getLabelsPerORPack(long productID) throws ServerArchipelException;

	long getFirstDateWithAssemblePacksData(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Declares no throws clause. The matching unregister call takes no ID, so it cannot name which
	 * registered line it drops.
	 */
	void registerPackingNoteLinePerSession(long packingNoteLineId);

	void unregisterPackingNoteLinePerSession();

	/**
	 * The element type is DTOAssemblePacks, the same type that putPackingNoteInProgressForTSORS
	 * returns for one packing note line.
	 */
	ArrayList<DTOAssemblePacks> getDataForAssemblePacks(SelectionCriteria sc) throws ServerArchipelException;

	DTOAssemblePacks putPackingNoteInProgressForTSORS(long packingNoteLineId) throws ServerArchipelException;

	/**
	 * Takes the pack product ID and a delivery date as a long along with the unique OR pack ID.
	 */
	ArrayList<DTOAssemblePackContents> getAllPackConetntsForAssemblePack(long uniqueORPackId, long packProductId, long deliveryDateL) throws ServerArchipelException;

	ArrayList getCollectionForProductLotNumber(long productID, String lotNumber, boolean showOnlyAvailable, long businessUnitID) throws ServerArchipelException;

	/**
	 * receivedOrUsed is an int code, and the business unit ID comes first here but last in
	 * getCollectionForProductLotNumber.
	 */
	ArrayList getCollectionForProductLotNumberDetails(long businessUnitID, long productID, String lotNumber, long sizeDefinitionID, int receivedOrUsed) throws ServerArchipelException;

	ArrayList getAllSterilizationRun(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getAllPacksForSterilizationRun(long sterilizationRunID) throws ServerArchipelException;

	DTOORPackStatusControlPacks loadPackForSterilizationRunStatusControl(long packID) throws ServerArchipelException;

	ArrayList loadPacksPrintRecallReportForSterilizatioRun(long sterilizationRunID) throws ServerArchipelException;

	void updateSterilizationRunReprintRecallReport(long sterilizationRunID) throws ServerArchipelException;

	/**
	 * Unlike loadOnCart, it takes no cart ID, only the unique item and the employee.
	 */
	void unloadFromCart(long uiID, long empID) throws ServerArchipelException;

	/**
	 * Both this and removeOrLAbelsPerWorkstation accept any PersistentObject, so the compiler does
	 * not limit them to labels-per-workstation rows.
	 */
	void loadOrLAbelsPerWorkstation(PersistentObject obj) throws ServerArchipelException;

	void removeOrLAbelsPerWorkstation(PersistentObject obj) throws ServerArchipelException;

	/**
	 * Takes the row both as edited and as it was before the edit, and both are the same type.
	 */
	void updateORLabelForWorkstation(OrLabelsPerWorkstation orLabelsPerWorkstation, OrLabelsPerWorkstation prevOrLabel) throws ServerArchipelException;

	/**
	 * Has the same signature as completeChargeSR: a single sterilization run ID and no result.
	 */
	void completeCharge(long sterilizationRunID) throws ServerArchipelException;

	void disconnectCart(long cartID) throws ServerArchipelException;

	/**
	 * rejectCancelPacks, rejectUnloadCarts, rejectSR and resterilizeSR all take the run ID, charge
	 * number, reason code and employee, in that order.
	 */
	void rejectCancelPacks(long srID, String chargeNumber, long reasonCodeID, long employeeID) throws ServerArchipelException;

	void rejectUnloadCarts(long srID, String chargeNumber, long reasonCodeID, long empID) throws ServerArchipelException;

	void rejectSR(long srID, String chargeNumber, long reasonCodeID, long empID) throws ServerArchipelException;

	void resterilizeSR(long srID, String chargeNumber, long reasonCodeID, long empID) throws ServerArchipelException;

	void completeChargeSR(long srID) throws ServerArchipelException;

	/**
	 * Takes a whole SterilizationRun object rather than its ID, and returns a single PrintQueue.
	 */
	PrintQueue scanPacks(SterilizationRun sterilizationRun, UniqueItemScanInfo uis) throws ServerArchipelException;

	/**
	 * The sterilizer is given by its code string, the treatment types as a String array of codes,
	 * and the time as a long.
	 */
	void addSterilizationRunForChargeFile(String sterilizerCode, String chargeNumber, String[] tratmentTypeCodes, boolean sterilizationOK, long sterilizationOrRejectTimestamp) throws ServerArchipelException;

	/**
	 * coolDownTime is an int, and the signature carries no unit.
	 */
	void updateCoolDownTime(long sterilizationRunID, int coolDownTime) throws ServerArchipelException;

	ArrayList<Workstation> getWorkstationsForTCPListen() throws ServerArchipelException;

	ArrayList<Workstation> getWorkstationsForTCPListenForSterilizers() throws ServerArchipelException;

	SterilizationRun getSterilizationRunForDock(long cartID) throws ServerArchipelException;

	int getSRStatus(long sterilizationRunID) throws ServerArchipelException;

	/**
	 * Reaches the sterilizer through ipAddress as a String and port as a long, together with the
	 * cart ID.
	 */
	SterilizationRun getSterilizationRunForSterilizerScan(String ipAddress, long port, long cartID) throws ServerArchipelException;

	/**
	 * carts are a raw ArrayList, and the result is a long.
	 */
	long createSterilizationRunWithCartsAttached(SterilizationRun sr, ArrayList cartsToBeAdded) throws ServerArchipelException;

	boolean isFMDefinedInPackContents(long packContentsID, long uiID) throws ServerArchipelException;

	/**
	 * Takes the scanned code as a String together with the run and Workstation objects, not their
	 * IDs.
	 */
	UniqueItemsPerSterilizationRun storeIDCodePerSterilizationRun(String idCode, SterilizationRun sr, Workstation ws) throws ServerArchipelException;

	int getQtyIDCodesPerSterilizationRun(SterilizationRun sr, long productID, long sizeID, long fmID) throws ServerArchipelException;

	/**
	 * Takes the product, size and finishing method IDs in addition to the run and the item.
	 */
	void disconnectUniqueItem(long sterilizationRunID, long uniqueItemID, long productID, long sizeID, long fmID) throws ServerArchipelException;

	void updateAassembleTimestamp(long uniqueORPackID, boolean endAssemble) throws ServerArchipelException;

	void updateChargeNumber(long sterilizationRunID, String chargeNumber) throws ServerArchipelException;

	int getNumberOfCarts(long sterilizationRunID) throws ServerArchipelException;

	boolean isCartStillAvailable(long cartID) throws ServerArchipelException;

	List<Cart> getCollectionForCartComboBox(SelectionCriteria sc) throws ServerArchipelException;

	List<Cart> getCollectionForCartComboBoxModifyBatch(SelectionCriteria sc, long batchId) throws ServerArchipelException;

	List<DTOCleanroomBatchContent> getCleanroomBatchContent(long cleanroomBatchID) throws ServerArchipelException;

	DTOCleanroomBatchDetails getCleanroomBatchScannedContent(long cleanroomBatchID, long cleanroombatchCustomerId, long cleanroombatchContentId) throws ServerArchipelException;

	/**
	 * This and getMaxAndCurrentWeight both return a DTODouble for one batch and one machine
	 * compartment.
	 */
	DTODouble getPiecesAndWeight(long cleanroomBatchID, long machineCompartmentID) throws ServerArchipelException;

	DTODouble getMaxAndCurrentWeight(long cleanroomBatchID, long machineCompartmentID) throws ServerArchipelException;

	/**
	 * Returns a single int, whereas the weight queries above return their figures as a DTODouble.
	 */
	int getMaxLoadForMachineCompartment(long machineCompartmentID) throws ServerArchipelException;

	/**
	 * The weight is a double and the result is a String.
	 */
	String getColorFromMachineCompartmentLimit(long machineCompartmentID, double weight) throws ServerArchipelException;

	List<DTOCleanroomBatch> getCollectionForCleanroomBatchControl(SelectionCriteria sc) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchViewDetails(long cleanroomBatchID, long cleanroomBatchCustomerId) throws ServerArchipelException;

	String getCustomerContainerForCleanroombatch(long cleanroomBatchId, long customerNo) throws ServerArchipelException;

	String getCustomerContainerForOutscan(UniqueItemScanInfo uisi, long cbId) throws ServerArchipelException;

	void updateCleanroomBatch(DTOCleanroomBatch cleanroomBatchDto) throws ServerArchipelException;

	boolean disconnectCartFromCleanroomBatch(long cleanRoomBatchID, long cartID) throws ServerArchipelException;

	/**
	 * Returns a long, whereas storeCleanroomBatch returns nothing and takes a cartChanged flag.
	 */
	long addCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException;

	void storeCleanroomBatch(CleanroomBatch cleanroomBatch, boolean cartChanged) throws ServerArchipelException;

	void updatePrintedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException;

	/**
	 * Returns the nested type CleanroomBatch.CustomerValidation.
	 */
	CleanroomBatch.CustomerValidation validateCustomerForCleanroomBatch(long customerID, long cleanroomBatchID) throws ServerArchipelException;

	boolean isWashingProcesAlternative(String washingProcessCode, String cleanroomWashingProcessCode) throws ServerArchipelException;

	/**
	 * Takes a list of batch IDs, the current status as an int and a system setting as an int.
	 */
	void updateCleanroomBatchToNextStatus(List<Long> cleanroomBatchIDList, int currentStatus, int cleanroomBatchCompletionSystemSetting) throws ServerArchipelException;

	boolean existsPickUpContainersForThisDateAndCustomer(long collectionDate, long distrPointID) throws ServerArchipelException;

	/**
	 * Has the same parameter list as updateCleanroomBatchToNextStatus.
	 */
	void updateCleanroomBatchToPreviousStatus(List<Long> cleanroomBatchIDList, int currentStatus, int cleanroomBatchCompletionSystemSetting) throws ServerArchipelException;

	void updateRepairBatch(long cleanroomBatchID, boolean isRepairBatch) throws ServerArchipelException;

	boolean validateWashingProcessForBatchItems(long cleanroomBatchID, long washingProcessID) throws ServerArchipelException;

	/**
	 * Returns a long rather than a boolean.
	 */
	long isItemScannedInOtherBatch(long uisiId, long cleanroomBatchID) throws ServerArchipelException;

	/**
	 * Declares no throws clause, unlike its neighbours. The two booleans are split by the selected
	 * customer and distribution point IDs, and the int setting comes last, as in
	 * validateScanInGarmentInCRBC.
	 */
	List<CleanroomBatch.ItemValidation> validateOutscannedItemInCleanroomBatch(UniqueItemScanInfo uisi, CleanroomBatch cleanroomBatch, boolean fromOutscanPool, long selectedCustomerID, long selectedDistributionPointID, boolean fromFlagScanPool, int ssUnexpAllowanceCRBOutScan);

	int getCleanroomBatchStatus(long cleanroomBatchID) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchViewContents(long cleanroomBatchID, boolean forPacking) throws ServerArchipelException;

	void deleteCleanroomBatchContent(List<DTOCleanroomBatchDetails> dtoCleanroomBatchDetails) throws ServerArchipelException;

	void updateStatusForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException;

	List<CleanroomBatchCountContent> getCleanroomBatchCountContents(long cleanroomBatchCustomerID) throws ServerArchipelException;

	void deleteCleanroomBatchCountContent(List<CleanroomBatchCountContent> cleanroomBatchCountContents) throws ServerArchipelException;

	void modifyCleanroomBatchCountContent(CleanroomBatchCountContent cbcc) throws ServerArchipelException;

	void updateBatchWhenReopen(long cleanroomBatchID) throws ServerArchipelException;

	void updateDeliveryDateForCleanroomBatchCustomer(CleanroomBatchCustomer cleanroomBatchCustomer) throws ServerArchipelException;

	/**
	 * Takes a SoilCountLine object and a customer container string along with the batch ID, and
	 * returns an int.
	 */
	int getQuantityForSoilCountLine(long cleanroomBatchID, SoilCountLine scl, String customerContainer) throws ServerArchipelException;

	List<DTOCleanroomBatch> getCollectionForCleanroomBatchPacking(SelectionCriteria sc) throws ServerArchipelException;

	List<TreatmentType> getTreatmentTypesForSterilizer(Sterilizer s) throws ServerArchipelException;

	SterilizationRun findSterilizationRunForCleanroomBatchOrItem(long cleanroomBatchID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, boolean redisplaySterilizationForCurrentProduct) throws ServerArchipelException;

	void createSterilizationRunAndUpdateCleanRoomBatch(SterilizationRun sterilizationRun, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException;

	void updateSterilizationRunAndUpdateCleanRoomBatch(SterilizationRun sterilizationRun, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException;

	void updateAfterBatchRejection(CleanroomBatch cleanroomBatch, long cartID) throws ServerArchipelException;

	/**
	 * Takes two separate lists of DTOCleanroomBatchDetails, and the batch ID sits between them.
	 */
	void updateSterilizationRunAndCountForAutocomplete(SterilizationRun sterilizationRun, List<DTOCleanroomBatchDetails> productsForAutocompleteWithSterilizationRequired, long cleanroomBatchId, List<DTOCleanroomBatchDetails> cleanroomBatchDetails) throws ServerArchipelException;

	void updateCleanCountForCleanroomBatchDetails(long sterilizationRunID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException;

	void updateCleanCountDeliveryForAutocomplete(long cleanroomBatchId, List<DTOCleanroomBatchDetails> cleanroomBatchDetails) throws ServerArchipelException;

	void updateBatchStatusToCompleted(long batchId) throws ServerArchipelException;

	void closeCleanroomBatch(CleanroomBatch batch, int status) throws ServerArchipelException;

	List<DistributionPoint> getDistributionPointsForBatch(long cleanroomBatchID) throws ServerArchipelException;

	int getNextBoxLabelNumber(long cleanroomBatchID) throws ServerArchipelException;

	List<CleanroomBatchPKBoxQty> getProductsForBoxLabel(long cleanroomBatchID, long distributionPointID, int boxNumber, boolean showAdditionalBatches) throws ServerArchipelException;

	/**
	 * Takes the whole list of box quantities and returns a single long.
	 */
	long createOrUpdateBoxLabel(List<CleanroomBatchPKBoxQty> boxQuantitiesList) throws ServerArchipelException;

	DTOCleanroomBatchContent getBatchInfoForBoxNumber(long cleanroomBatchId, int boxNumber) throws ServerArchipelException;

	List<DTOCleanroomBatchDetails> getCleanroomBatchViewSummary(long cleanroomBatchId) throws ServerArchipelException;

	List<String> getDepositInSterileOrNonSterile(long buId, boolean isSterile) throws ServerArchipelException;

	ArrayList getAllBUORDeliverToBU(long orBUID) throws ServerArchipelException;

	ArrayList getAllBUORProducingForBU(long orBUID) throws ServerArchipelException;

	/**
	 * Returns an int, whereas existsORPackOnDeliveryDepositLocation returns a boolean.
	 */
	int existsORPackOnProducingDepositLocation(long businessUnitID, String oldSterileLocation, String oldNonSterileLocation) throws ServerArchipelException;

	boolean existsORPackOnDeliveryDepositLocation(long buID, long deliveryBUID, String oldLocation, int locationType) throws ServerArchipelException;

	/**
	 * oldLocation comes before newLocation, and both are String, so a swap compiles. locationType
	 * is the same int code as in the existence check.
	 */
	void updateDeliveryDepositLocationForORPack(long buID, long deliveryBUID, String oldLocation, String newLocation, int locationType) throws ServerArchipelException;

	ORDeliverBusinessUnit getORDeliveryBU(long orBusinessUnitID, long deliveryToBusinessUnitID) throws ServerArchipelException;

	ArrayList<DTODepositORPacks> getDepositORPacks(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList<DTODepositORPackContents> getDepositORPackDetails(SelectionCriteria sc, long productID, long sizeDefinitionID, long finishingMethodID, long prodBUID, long deliveryBUID) throws ServerArchipelException;

	long getSterilizationDateIfRequired(long cleanroomBatchId, long distributionPointId) throws ServerArchipelException;

	/**
	 * The new date is a long and comes before the batch ID, and a CallbackObject is passed first.
	 */
	void updateSterilizationDateForBatch(CallbackObject callbackObj, long newSterilizationDateLong, long cleanroomBatchID) throws ServerArchipelException;

	boolean isSterilizationDateRequired(List<SoilLine> soilLines, long customerId) throws ServerArchipelException;

	boolean existItemsInBatchWithSterilizationDate(long cleanroomBatchId) throws ServerArchipelException;

	String getCustomerContainerForOutscanPool(UniqueItemScanInfo uniqueItemScanInfo, long cleanroomBatchID, long customerNumber) throws ServerArchipelException;

	long getMaxSoilCountDateForCleanRoomBatch(long businessUnitID, long dpID) throws ServerArchipelException;

	boolean validateScanInGarmentInCRBC(UniqueItemScanInfo uisi, long cleanroomBatchID, int ssUnexpAllowanceCRBOutScan) throws ServerArchipelException;

	SterilizationRun findSterilizationRunForChargeNumberAndBU(long businessUnitID, String chargeNumber) throws ServerArchipelException;

	void addSterilizationRunForCleanRoomBatch(long sterilizationRunID, DTOCleanroomBatchDetails cleanroomBatchDetailsDto, long cleanroomBatchId) throws ServerArchipelException;

	/** The cleanroom batches to pack, counted per status for each delivery date, customer and distribution point. */
	List<DTOCleanroomBatchPerCustomer> getCollectionPerCustomerForCleanroomBatchPacking(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Takes one DTOCleanroomBatchPerCustomer, the element type that
	 * getCollectionPerCustomerForCleanroomBatchPacking returns, and returns DTONumber entries.
	 */
	List<DTONumber> getCleanroomBatchPerCustomerForCleanroomBatchPacking(DTOCleanroomBatchPerCustomer obj) throws ServerArchipelException;

	List<FlexibleStorageLocation> getAllFSLCollectionForDistribPoint(long distributionPointID) throws ServerArchipelException;

	boolean hasFlexibleStorageLocationForDistribPoint(long distribPointID) throws ServerArchipelException;

	/**
	 * Takes no argument, unlike the other flexible storage checks, which take a distribution point
	 * ID.
	 */
	boolean existsFlexStorageLocationForPlantDep() throws ServerArchipelException;

	FlexibleStorageLocation getFlexibleLocationForUniqueID(String uniqueID) throws ServerArchipelException;

	/**
	 * Takes the locations as objects, not as IDs.
	 */
	void removeAll(List<FlexibleStorageLocation> list) throws ServerArchipelException;

	/**
	 * Given the same batch ID, this call and getFlexibleStorageCleanroomBatch return different
	 * element types.
	 */
	List<FlexibleStorageLocation> getFlexibleStorageForCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException;

	List<FlexibleStorageCleanroomBatch> getFlexibleStorageCleanroomBatch(long cleanroomBatchID) throws ServerArchipelException;

	List<FlexibleStorageLocation> getFlexibleStorageLocationForDistribPointAndPlantDep(long distribPointID) throws ServerArchipelException;
}
