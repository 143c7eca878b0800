/*
 * Holds one work order's header and the list of its lines. The header covers its number and
 * reference, business and invoice business units, customer and debtor, status, and dates from
 * entry and request through picking and completion. It also covers routing and delivery details,
 * pricing figures, flags and creation audit data. Each instance field has a getter and a setter
 * that store and return values unchanged. No method validates, derives or orders anything, so
 * callers must keep related fields consistent, such as the dates or the two business units.
 * Identity comes from PersistentObject, either defaulted or given as an ID to the second
 * constructor.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CommunicationMethod;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.ShipmentType;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A WorkOrder as the persistence delegates read and store it.
 */
public class WorkOrder extends PersistentObject {
	/**
	 * Java serialization uses this explicit version instead of a value computed from the class
	 * shape, so adding or removing fields does not by itself make earlier streams unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A business number held apart from the persistence ID that the long constructor passes to the
	 * superclass; nothing here ties the two together.
	 */
	private long workOrderNumber;
	private BusinessUnit businessUnit;
	/**
	 * A second BusinessUnit that may differ from businessUnit; no code here falls back from one to
	 * the other when it is null.
	 */
	private BusinessUnit invoiceBusinessUnit;
	private DistributionPoint distributionPoint;
	private Date requestDate;
	private Date confirmationDate;
	private Status status;
	private Customer customer;
	/**
	 * A bare int type code, 0 by default; its setter is declared near the end of the class, away
	 * from this getter.
	 */
	private int workOrderType;
	/**
	 * The getter returns the list field itself and the setter keeps the caller's list, so adding a
	 * line through either reference changes this order. It is null until set, not an empty list.
	 */
	private ArrayList<WorkOrderLine> allWorkOrderLines;
	private Date expectedCompleteDate;
	/**
	 * A reference to a stock room. The separate boolean fixedStockRoom below is not linked to it
	 * by any code here.
	 */
	private StockRoom processingStockRoom;
	private WearerEmployment wearerEmployment;
	/**
	 * A bare int code, 0 when unset; its values are not defined in this class.
	 */
	private int origin;
	private Date internalShippingDate;
	private boolean allowPhasedDelivery;
	/**
	 * A plain long, not an object reference, so whatever it identifies must be looked up
	 * separately; 0 by default.
	 */
	private long deliverFrom;
	private boolean driverSales;
	private boolean mountingOrderSales;
	private boolean customerOwned;
	private Date neededDate;
	/**
	 * The weight, transport cost and discount are doubles, 0.0 by default. The discount is only
	 * stored here and is never applied to any amount in this class.
	 */
	private double theoreticalWeight;
	private double transportCosts;
	private double discountPercentage;
	private DeliveryTerm deliveryTerms;
	private ReasonCode reasonCode;
	private Date startRentDate;
	private boolean workOrderPicked;
	private int budgetRequired;
	private Route route;
	private Date entryDate;
	/**
	 * Uses the same Customer type as customer but is a separate field. It may point to the same
	 * object or a different one, and neither defaults to the other.
	 */
	private Customer debtor;
	private Date completionDate;
	private Date pickDate;
	private RouteControl routeControl;
	private Stop stop;
	private String referenceNumber;
	private boolean directInvoice;
	/**
	 * Creation audit data: nothing in this class fills the user ID or the timestamp automatically,
	 * so both stay 0 and null until a caller sets them.
	 */
	private long creationUserID;
	private Timestamp creationTimestamp;
	private Truck truck;
	private Employee driverEmployee;
	/**
	 * A primitive boolean, false by default, stored independently of processingStockRoom.
	 */
	private boolean fixedStockRoom;
	private OrderPriority orderPriority;
	private CommunicationMethod communicationMethod;
	private ShipmentType shipmentType;
	private Employee respLaundryEmployee;
	private ContactPerson contactPerson;
	private String remark;
	/**
	 * Like the other booleans here, it is primitive, so false stands for unset as well.
	 */
	private boolean replacement;

	public WorkOrder() {
		super();
	}

	public WorkOrder(long id) {
		super(id);
	}

	public long getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(long workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public BusinessUnit getInvoiceBusinessUnit() {
		return invoiceBusinessUnit;
	}

	public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
		this.invoiceBusinessUnit = invoiceBusinessUnit;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public Date getConfirmationDate() {
		return confirmationDate;
	}

	/**
	 * Returns the Status object as stored; changing it is only possible through setStatus, which
	 * applies no transition rule.
	 */
	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getWorkOrderType() {
		return workOrderType;
	}

	/**
	 * The reference to the live list is returned, not a copy; see allWorkOrderLines.
	 */
	public ArrayList<WorkOrderLine> getAllWorkOrderLines() {
		return allWorkOrderLines;
	}

	public void setAllWorkOrderLines(ArrayList<WorkOrderLine> allWorkOrderLines) {
		this.allWorkOrderLines = allWorkOrderLines;
	}

	public Date getExpectedCompleteDate() {
		return expectedCompleteDate;
	}

	public void setExpectedCompleteDate(Date expectedCompleteDate) {
		this.expectedCompleteDate = expectedCompleteDate;
	}

	public StockRoom getProcessingStockRoom() {
		return processingStockRoom;
	}

	public void setProcessingStockRoom(StockRoom processingStockRoom) {
		this.processingStockRoom = processingStockRoom;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public Date getInternalShippingDate() {
		return internalShippingDate;
	}

	public void setInternalShippingDate(Date internalShippingDate) {
		this.internalShippingDate = internalShippingDate;
	}

	public boolean isAllowPhasedDelivery() {
		return allowPhasedDelivery;
	}

	public long getDeliverFrom() {
		return deliverFrom;
	}

	public void setDeliverFrom(long deliverFrom) {
		this.deliverFrom = deliverFrom;
	}

	public boolean isDriverSales() {
		return driverSales;
	}

	public void setDriverSales(boolean driverSales) {
		this.driverSales = driverSales;
	}

	public boolean isMountingOrderSales() {
		return mountingOrderSales;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public Date getNeededDate() {
		return neededDate;
	}

	public void setNeededDate(Date neededDate) {
		this.neededDate = neededDate;
	}

	public double getTheoreticalWeight() {
		return theoreticalWeight;
	}

	public double getTransportCosts() {
		return transportCosts;
	}

	public double getDiscountPercentage() {
		return discountPercentage;
	}

	public DeliveryTerm getDeliveryTerms() {
		return deliveryTerms;
	}

	public void setDeliveryTerms(DeliveryTerm deliveryTerms) {
		this.deliveryTerms = deliveryTerms;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public Date getStartRentDate() {
		return startRentDate;
	}

	public boolean isWorkOrderPicked() {
		return workOrderPicked;
	}

	public int getBudgetRequired() {
		return budgetRequired;
	}

	public void setBudgetRequired(int budgetRequired) {
		this.budgetRequired = budgetRequired;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public Date getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(Date entryDate) {
		this.entryDate = entryDate;
	}

	public Customer getDebtor() {
		return debtor;
	}

	public void setDebtor(Customer debtor) {
		this.debtor = debtor;
	}

	public Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Date completionDate) {
		this.completionDate = completionDate;
	}

	public Date getPickDate() {
		return pickDate;
	}

	public void setPickDate(Date pickDate) {
		this.pickDate = pickDate;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	/**
	 * Uses a get prefix for a boolean, unlike isDriverSales. JavaBeans introspection still reads
	 * it as property directInvoice, because a get prefix is accepted for any type.
	 */
	public boolean getDirectInvoice() {
		return directInvoice;
	}

	public void setDirectInvoice(boolean directInvoice) {
		this.directInvoice = directInvoice;
	}

	public long getCreationUserID() {
		return creationUserID;
	}

	public void setCreationUserID(long creationUserID) {
		this.creationUserID = creationUserID;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Truck getTruck() {
		return truck;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}

	public Employee getDriverEmployee() {
		return driverEmployee;
	}

	public void setDriverEmployee(Employee driverEmployee) {
		this.driverEmployee = driverEmployee;
	}

	/**
	 * Named with get rather than is, as with getDirectInvoice; it still maps to the property
	 * fixedStockRoom.
	 */
	public boolean getFixedStockRoom() {
		return fixedStockRoom;
	}

	public void setFixedStockRoom(boolean fixedStockRoom) {
		this.fixedStockRoom = fixedStockRoom;
	}

	public OrderPriority getOrderPriority() {
		return orderPriority;
	}

	public void setOrderPriority(OrderPriority orderPriority) {
		this.orderPriority = orderPriority;
	}

	public CommunicationMethod getCommunicationMethod() {
		return communicationMethod;
	}

	public void setCommunicationMethod(CommunicationMethod communicationMethod) {
		this.communicationMethod = communicationMethod;
	}

	public ShipmentType getShipmentType() {
		return shipmentType;
	}

	public void setShipmentType(ShipmentType shipmentType) {
		this.shipmentType = shipmentType;
	}

	public Employee getRespLaundryEmployee() {
		return respLaundryEmployee;
	}

	public void setRespLaundryEmployee(Employee respLaundryEmployee) {
		this.respLaundryEmployee = respLaundryEmployee;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isReplacement() {
		return replacement;
	}

	/**
	 * This and the setters after it pair with getters declared earlier in the class. Each simply
	 * assigns the field, like the setters above.
	 */
	public void setWorkOrderType(int workOrderType) {
		this.workOrderType = workOrderType;
	}

	public void setConfirmationDate(Date confirmationDate) {
		this.confirmationDate = confirmationDate;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public void setAllowPhasedDelivery(boolean allowPhasedDelivery) {
		this.allowPhasedDelivery = allowPhasedDelivery;
	}

	public void setMountingOrderSales(boolean mountingOrderSales) {
		this.mountingOrderSales = mountingOrderSales;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	/**
	 * Accepts any double, including negative values or NaN, since no range is checked.
	 */
	public void setTheoreticalWeight(double theoreticalWeight) {
		this.theoreticalWeight = theoreticalWeight;
	}

	public void setTransportCosts(double transportCosts) {
		this.transportCosts = transportCosts;
	}

	/**
	 * Stored as given, with no check for a 0 to 100 range or any other unit.
	 */
	public void setDiscountPercentage(double discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public void setStartRentDate(Date startRentDate) {
		this.startRentDate = startRentDate;
	}

	public void setWorkOrderPicked(boolean workOrderPicked) {
		this.workOrderPicked = workOrderPicked;
	}

	/**
	 * The last setter; no other field is changed when replacement is set.
	 */
	public void setReplacement(boolean replacement) {
		this.replacement = replacement;
	}
}
