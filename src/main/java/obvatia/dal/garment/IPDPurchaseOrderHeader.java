/*
 * Widens the generic PurchaseOrderHeader delegate with lookups, checks and void updates; many take
 * a purchase order header ID, others a work order, invoice line, requisition, supplier with a date
 * window or a plant process. Every member throws ServerArchipelException except
 * processImportContractPurchaseOrder, which throws SQLException. Dates are java.sql.Date, so
 * callers holding a java.util.Date must convert first.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrder;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * What the business layer calls on the delegate of the purchase order headers: the members that the code's
 * PDPurchaseOrderHeader implements (marked @Override there).
 */
public interface IPDPurchaseOrderHeader extends IPersistenceDelegate<PurchaseOrderHeader> {

	int getNextBatchNr(Date date) throws ServerArchipelException;

	int getNoWearers(long purchaseOrderID) throws ServerArchipelException;

	int getNoWearersForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException;

	String getBuyerCodeForPurchaseOrder(long purchaseOrderID) throws ServerArchipelException;

	boolean hasGarmentsDirectEmbroidery(long purchaseOrderID) throws ServerArchipelException;

	/**
	 * Returns a raw ArrayList, so each element reaches the caller as Object and must be cast; the
	 * int batchnr has the same type that getNextBatchNr returns.
	 */
	ArrayList getExportedPurchaseOrders(int batchnr, Date exportDate) throws ServerArchipelException;

	ArrayList getStockRoomCollection(long stockDefinitionPerItemID, long customerID, boolean onlyInProgress) throws ServerArchipelException;

	List<PurchaseOrderHeader> getPurchaseOrderNumbersForWorkOrder(long workOrderId) throws ServerArchipelException;

	ArrayList getWorkOrderCollection(long workOrderID) throws ServerArchipelException;

	boolean hasPlantCompanyConnected(long purchaseOrderID) throws ServerArchipelException;

	/**
	 * Takes and returns a raw ArrayList, so the signature fixes neither list's element type.
	 */
	ArrayList checkIfExistsPOLWithoutTaxCodes(ArrayList poHeaderList) throws ServerArchipelException;

	ArrayList getPOHForPosExport() throws ServerArchipelException;

	void updatePOHForPosExport(long pohID) throws ServerArchipelException;

	/**
	 * Returns a raw List for any SelectionCriteria, so callers cast each row.
	 */
	List dynamicGetCollectionForPurchaseOrderTable(SelectionCriteria sc) throws ServerArchipelException;

	void updateStatusToExported(long purchaseOrderHeaderID) throws ServerArchipelException;

	StockRoom getPOHShipToStockroom(long poID) throws ServerArchipelException;

	/**
	 * Throws SQLException, not ServerArchipelException like the rest, so callers must catch the
	 * JDBC exception.
	 */
	void processImportContractPurchaseOrder() throws SQLException;

	/**
	 * Returns an int rather than a header, though it receives a whole InvoiceLine.
	 */
	int getPurchaseOrder(InvoiceLine il) throws ServerArchipelException;

	void callCreatePOS(long stockRoomID) throws ServerArchipelException;

	Date getConfirmDateForPurchaseOrder(long purchseOrderId) throws ServerArchipelException;

	PurchaseOrderHeader getPOHForPurchaseRequisition(PurchaseRequisition pr, OrderPriority orderPriority, long statusID) throws ServerArchipelException;

	void updateEDIPurchasingOrderHeaderAndLines(long purchaseOrderHeaderID) throws ServerArchipelException;

	PurchaseOrderHeader getMinPurchaseOrderInfo(long workOrderID) throws ServerArchipelException;

	boolean hasAllPOLinesCancelled(long purchaseOrderHeaderID) throws ServerArchipelException;

	void updateStatusToCancelled(long purchaseOrderHeaderID) throws ServerArchipelException;

	PurchaseOrderHeader getPOHForStockTransHeader(WorkOrder wo) throws ServerArchipelException;

	/**
	 * Keyed by a purchase order number, not by a header ID.
	 */
	int getPOHType(long poNumber) throws ServerArchipelException;

	WorkOrder getSDOForPurchaseOrder(long poID) throws ServerArchipelException;

	boolean checkPurchaseOrderForSupplier(long supplierID, Date dateactive, Date dateinactive) throws ServerArchipelException;

	PurchaseOrderHeader getPOHMinimalInfoForPOLine(long poLineID) throws ServerArchipelException;

	PurchaseOrderHeader getPOHMinimalStockroomInfoForPOLine(long poLineID) throws ServerArchipelException;

	boolean isSupplierInactive(long pohID) throws ServerArchipelException;

	/**
	 * An employee ID, an int period, an approval date and an int dateType select the amount, which
	 * comes back as a double.
	 */
	double getApprovedPOAmountPerPeriodEmployee(long employeeID, int period, Date approvalDate, int dateType) throws ServerArchipelException;

	void processStockDelivery(PlantProcess plantProcess) throws ServerArchipelException;

	/**
	 * Returns a long rather than a header, though it receives a whole PurchaseOrderHeader.
	 */
	long getUnique(PurchaseOrderHeader po) throws ServerArchipelException;

	/**
	 * Also returns a long; both arguments are long, so swapping the number and the business unit
	 * ID still compiles.
	 */
	long findUniqueByNumberAndBusinessUnit(long poNr, long businessUnitID) throws ServerArchipelException;
}
