/*
 * Holds one purchase order's header as a mutable bean: its lines, its shipping address, its dialog
 * flex fields and references to related persistent objects such as supplier, customer, stock
 * rooms, business units and legal entity, together with dates, user IDs, amounts and integer
 * codes. It has no logic, and every accessor reads or replaces one field. Lists, dates and related
 * objects are stored and returned by reference, so a caller that changes a returned object changes
 * this header too. The header and its lines point at each other through separate fields that no
 * setter here keeps in step, so whoever builds the graph must set both directions.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantCompany;
import obvatia.bl.product.Supplier;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * A PurchaseOrderHeader as the persistence delegates read and store it.
 */
public class PurchaseOrderHeader extends PersistentObject implements IFlexFieldsAwarePO {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setAllPurchaseOrderLines is called. The setter keeps the caller's list itself, so
	 * later additions to that list show up here. It does not touch each line's own
	 * purchaseOrderHeader field.
	 */
	private List<PurchaseOrderLine> allPurchaseOrderLines;
	/**
	 * Status of the order itself. sDOStatus further down has the same type but is a separate
	 * field, and nothing here copies one into the other.
	 */
	private Status status;
	/**
	 * A java.sql.Date carries a day without a time of day. These dates are mutable and held by
	 * reference, so calling setTime on a returned date changes this header.
	 */
	private Date confirmDate;
	/**
	 * User references on this header (confirmed, approval, export, cancel, order) are kept as
	 * plain long IDs rather than objects, while approvalEmployee holds an Employee. This class
	 * does not keep approvalUser_id and approvalEmployee consistent with each other.
	 */
	private long confirmedUser_id;
	private String remark;
	/**
	 * One of two BusinessUnit references; creationBusinessUnit is set independently of it.
	 */
	private BusinessUnit businessUnit;
	private long purchaseOrderNumber;
	private Date approvalDate;
	/**
	 * One of three independent StockRoom references on the header, together with
	 * supplyingStockroom and shipToStockroom. Each can point at a different stock room or be null.
	 */
	private StockRoom stockRoom;
	private Supplier supplier;
	private Currency currency;
	/**
	 * An int code kept apart from ordertype. The class gives neither field a range and does not
	 * check the values passed in.
	 */
	private int purchaseorderType;
	private Date lastReceivingDate;
	private Date firstReceivingDate;
	private Customer customer;
	private Date orderDate;
	private Date requestedDate;
	private int ordertype;
	/**
	 * exportDate, exportBatchnumber and exportUser_id each have their own setter, and no method
	 * here sets them together. A caller recording an export must set all three.
	 */
	private Date exportDate;
	private int exportBatchnumber;
	private long approvalUser_id;
	private long exportUser_id;
	private int origin;
	private Date cancelDate;
	private long cancelUser_id;
	/**
	 * A double, like totalOrderAmount, and neither is derived from the lines here. In binary
	 * floating point, 0.1 plus 0.2 is not exactly 0.3, so compare amounts with a tolerance or
	 * round them first.
	 */
	private double orderAmount;
	private long orderUser_id;
	private PlantCompany plantCompany;
	private Date finExpDate;
	private StockRoom supplyingStockroom;
	private boolean processedToWorkOrder;
	/**
	 * An int kept apart from the orderPriority object; setting one does not change the other.
	 */
	private int priority;
	private ShipmentType shipmentType;
	/**
	 * The shipping address object is held by reference and shared with any caller that keeps it.
	 * PurchaseOrderAddressInfo carries its own dbFlag for storing.
	 */
	private PurchaseOrderAddressInfo purchaseOrderAddressInfo;
	/**
	 * A long number, not an object reference.
	 */
	private long poSplitAdditionalInfo;
	private OrderPriority orderPriority;
	private Date requestedDeliveryDate;
	private BusinessUnit creationBusinessUnit;
	/**
	 * Typed as a Customer but separate from the customer field. The two may point at different
	 * customers or be left null.
	 */
	private Customer splitCustomerLink;
	private int executedBy;
	private ReasonCode reasonCode;
	/**
	 * Held as a String rather than a boolean, so any text, including null, is accepted.
	 */
	private String allowPhasedDelivery;
	/**
	 * A boolean, while exportedToEDI further down is an int.
	 */
	private boolean erpExport;
	/**
	 * shipTo and billToCompany are int codes, not objects. shipToStockroom is a separate StockRoom
	 * reference that this class does not derive from shipTo.
	 */
	private int shipTo;
	private StockRoom shipToStockroom;
	private int billToCompany;
	private LegalEntity legalEntity;
	private Employee approvalEmployee;
	private boolean customerOwned;
	private String internalRemark;
	/**
	 * Despite the field name, this holds a DeliveryPoint object, not a numeric ID.
	 */
	private DeliveryPoint deliveryPointLinkId;
	private double totalOrderAmount;
	/**
	 * sDONumber, sDOStatus and sDOExpectedDeliveryDate each have their own setter, and none is
	 * filled from the others.
	 */
	private long sDONumber;
	private Status sDOStatus;
	private Date sDOExpectedDeliveryDate;
	private int exportedToEDI;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only an ArrayList. The getter
	 * hands back the stored list itself.
	 */
	private ArrayList<DialogFlexFields> allDialogFlexFields;

	/**
	 * References stay null and primitive fields keep their Java defaults until the setters fill
	 * them.
	 */
	public PurchaseOrderHeader() {
		super();
	}

	/**
	 * Passes the ID on to PersistentObject; every other field starts unset, as with the
	 * no-argument constructor.
	 */
	public PurchaseOrderHeader(long id) {
		super(id);
	}

	/**
	 * Returns the stored list, possibly null, not a copy. Adding or removing lines through it
	 * changes this header.
	 */
	public List<PurchaseOrderLine> getAllPurchaseOrderLines() {
		return allPurchaseOrderLines;
	}

	/**
	 * Replaces the whole list reference, so the header no longer holds the previous list.
	 */
	public void setAllPurchaseOrderLines(List<PurchaseOrderLine> allPurchaseOrderLines) {
		this.allPurchaseOrderLines = allPurchaseOrderLines;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Date getConfirmDate() {
		return confirmDate;
	}

	public void setConfirmDate(Date confirmDate) {
		this.confirmDate = confirmDate;
	}

	public long getConfirmedUser_id() {
		return confirmedUser_id;
	}

	public void setConfirmedUser_id(long confirmedUser_id) {
		this.confirmedUser_id = confirmedUser_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public long getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(long purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	public Date getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(Date approvalDate) {
		this.approvalDate = approvalDate;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public int getPurchaseorderType() {
		return purchaseorderType;
	}

	public void setPurchaseorderType(int purchaseorderType) {
		this.purchaseorderType = purchaseorderType;
	}

	public Date getLastReceivingDate() {
		return lastReceivingDate;
	}

	public void setLastReceivingDate(Date lastReceivingDate) {
		this.lastReceivingDate = lastReceivingDate;
	}

	public Date getFirstReceivingDate() {
		return firstReceivingDate;
	}

	public void setFirstReceivingDate(Date firstReceivingDate) {
		this.firstReceivingDate = firstReceivingDate;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getRequestedDate() {
		return requestedDate;
	}

	public void setRequestedDate(Date requestedDate) {
		this.requestedDate = requestedDate;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public Date getExportDate() {
		return exportDate;
	}

	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	public int getExportBatchnumber() {
		return exportBatchnumber;
	}

	public void setExportBatchnumber(int exportBatchnumber) {
		this.exportBatchnumber = exportBatchnumber;
	}

	public long getApprovalUser_id() {
		return approvalUser_id;
	}

	public void setApprovalUser_id(long approvalUser_id) {
		this.approvalUser_id = approvalUser_id;
	}

	public long getExportUser_id() {
		return exportUser_id;
	}

	public void setExportUser_id(long exportUser_id) {
		this.exportUser_id = exportUser_id;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

	public long getCancelUser_id() {
		return cancelUser_id;
	}

	public void setCancelUser_id(long cancelUser_id) {
		this.cancelUser_id = cancelUser_id;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public long getOrderUser_id() {
		return orderUser_id;
	}

	public void setOrderUser_id(long orderUser_id) {
		this.orderUser_id = orderUser_id;
	}

	public PlantCompany getPlantCompany() {
		return plantCompany;
	}

	public void setPlantCompany(PlantCompany plantCompany) {
		this.plantCompany = plantCompany;
	}

	public Date getFinExpDate() {
		return finExpDate;
	}

	public void setFinExpDate(Date finExpDate) {
		this.finExpDate = finExpDate;
	}

	public StockRoom getSupplyingStockroom() {
		return supplyingStockroom;
	}

	public void setSupplyingStockroom(StockRoom supplyingStockroom) {
		this.supplyingStockroom = supplyingStockroom;
	}

	public boolean isProcessedToWorkOrder() {
		return processedToWorkOrder;
	}

	public void setProcessedToWorkOrder(boolean processedToWorkOrder) {
		this.processedToWorkOrder = processedToWorkOrder;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public ShipmentType getShipmentType() {
		return shipmentType;
	}

	public void setShipmentType(ShipmentType shipmentType) {
		this.shipmentType = shipmentType;
	}

	/**
	 * Returns the stored address object, so edits made to it change this header's address.
	 */
	public PurchaseOrderAddressInfo getPurchaseOrderAddressInfo() {
		return purchaseOrderAddressInfo;
	}

	public void setPurchaseOrderAddressInfo(PurchaseOrderAddressInfo purchaseOrderAddressInfo) {
		this.purchaseOrderAddressInfo = purchaseOrderAddressInfo;
	}

	public long getPoSplitAdditionalInfo() {
		return poSplitAdditionalInfo;
	}

	public void setPoSplitAdditionalInfo(long poSplitAdditionalInfo) {
		this.poSplitAdditionalInfo = poSplitAdditionalInfo;
	}

	public OrderPriority getOrderPriority() {
		return orderPriority;
	}

	public void setOrderPriority(OrderPriority orderPriority) {
		this.orderPriority = orderPriority;
	}

	public Date getRequestedDeliveryDate() {
		return requestedDeliveryDate;
	}

	public void setRequestedDeliveryDate(Date requestedDeliveryDate) {
		this.requestedDeliveryDate = requestedDeliveryDate;
	}

	public BusinessUnit getCreationBusinessUnit() {
		return creationBusinessUnit;
	}

	public void setCreationBusinessUnit(BusinessUnit creationBusinessUnit) {
		this.creationBusinessUnit = creationBusinessUnit;
	}

	public Customer getSplitCustomerLink() {
		return splitCustomerLink;
	}

	public void setSplitCustomerLink(Customer splitCustomerLink) {
		this.splitCustomerLink = splitCustomerLink;
	}

	public int getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(int executedBy) {
		this.executedBy = executedBy;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getAllowPhasedDelivery() {
		return allowPhasedDelivery;
	}

	public void setAllowPhasedDelivery(String allowPhasedDelivery) {
		this.allowPhasedDelivery = allowPhasedDelivery;
	}

	public boolean isErpExport() {
		return erpExport;
	}

	public void setErpExport(boolean erpExport) {
		this.erpExport = erpExport;
	}

	public int getShipTo() {
		return shipTo;
	}

	public void setShipTo(int shipTo) {
		this.shipTo = shipTo;
	}

	public StockRoom getShipToStockroom() {
		return shipToStockroom;
	}

	public void setShipToStockroom(StockRoom shipToStockroom) {
		this.shipToStockroom = shipToStockroom;
	}

	public int getBillToCompany() {
		return billToCompany;
	}

	public void setBillToCompany(int billToCompany) {
		this.billToCompany = billToCompany;
	}

	public LegalEntity getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(LegalEntity legalEntity) {
		this.legalEntity = legalEntity;
	}

	public Employee getApprovalEmployee() {
		return approvalEmployee;
	}

	public void setApprovalEmployee(Employee approvalEmployee) {
		this.approvalEmployee = approvalEmployee;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public String getInternalRemark() {
		return internalRemark;
	}

	public void setInternalRemark(String internalRemark) {
		this.internalRemark = internalRemark;
	}

	public DeliveryPoint getDeliveryPointLinkId() {
		return deliveryPointLinkId;
	}

	public void setDeliveryPointLinkId(DeliveryPoint deliveryPointLinkId) {
		this.deliveryPointLinkId = deliveryPointLinkId;
	}

	public double getTotalOrderAmount() {
		return totalOrderAmount;
	}

	public void setTotalOrderAmount(double totalOrderAmount) {
		this.totalOrderAmount = totalOrderAmount;
	}

	public long getSDONumber() {
		return sDONumber;
	}

	public void setSDONumber(long sDONumber) {
		this.sDONumber = sDONumber;
	}

	public Status getSDOStatus() {
		return sDOStatus;
	}

	public void setSDOStatus(Status sDOStatus) {
		this.sDOStatus = sDOStatus;
	}

	public Date getSDOExpectedDeliveryDate() {
		return sDOExpectedDeliveryDate;
	}

	public void setSDOExpectedDeliveryDate(Date sDOExpectedDeliveryDate) {
		this.sDOExpectedDeliveryDate = sDOExpectedDeliveryDate;
	}

	public int getExportedToEDI() {
		return exportedToEDI;
	}

	public void setExportedToEDI(int exportedToEDI) {
		this.exportedToEDI = exportedToEDI;
	}

	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		return allDialogFlexFields;
	}

	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}
}
