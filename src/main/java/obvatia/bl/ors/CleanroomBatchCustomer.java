/*
 * Holds one customer's place in a cleanroom batch: which batch, the delivery date and route, the
 * distribution point, the reason code it was added with, and a status. Next to the object
 * references it keeps flat copies of identifiers and names: customer ID, number and name, plant,
 * distribution point, delivery point and department. These flat values are set one by one, and
 * nothing in the class keeps them in step with the objects, so distributionPointID can differ from
 * the distributionPoint reference.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import java.sql.Date;

/**
 * A CleanroomBatchCustomer as the persistence delegates read and store it.
 */
public class CleanroomBatchCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * customerID and customerNumber are separate longs, both 0 until set; nothing here derives one
	 * from the other.
	 */
	private long customerID;
	private ReasonCode creationReasonCode;
	private CleanroomBatch cleanroomBatch;
	private DistributionPoint distributionPoint;
	/**
	 * A java.sql.Date, so date only with no time of day.
	 */
	private Date deliveryDate;
	private Route deliveryRoute;
	private long customerNumber;
	private String customerName;
	private long customerDefaBu;
	private long plantID;
	private long distributionPointID;
	private long deliveryPointID;
	/**
	 * Kept as text next to deliveryPointID; the two are set separately.
	 */
	private String deliveryPointCode;
	private long departmentID;
	/**
	 * Held per customer; the content rows carry their own required date, and nothing copies this
	 * value to them.
	 */
	private Date requiredSterilizationDate;
	/**
	 * Plain int, 0 until set; no valid range is checked here.
	 */
	private int crbCustomerStatus;

	public CleanroomBatchCustomer() {
		super();
	}

	public CleanroomBatchCustomer(long id) {
		super(id);
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public ReasonCode getCreationReasonCode() {
		return creationReasonCode;
	}

	public void setCreationReasonCode(ReasonCode creationReasonCode) {
		this.creationReasonCode = creationReasonCode;
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Route getDeliveryRoute() {
		return deliveryRoute;
	}

	public void setDeliveryRoute(Route deliveryRoute) {
		this.deliveryRoute = deliveryRoute;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerDefaBu() {
		return customerDefaBu;
	}

	public void setCustomerDefaBu(long customerDefaBu) {
		this.customerDefaBu = customerDefaBu;
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getDeliveryPointID() {
		return deliveryPointID;
	}

	public void setDeliveryPointID(long deliveryPointID) {
		this.deliveryPointID = deliveryPointID;
	}

	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}

	public void setDeliveryPointCode(String deliveryPointCode) {
		this.deliveryPointCode = deliveryPointCode;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public Date getRequiredSterilizationDate() {
		return requiredSterilizationDate;
	}

	public void setRequiredSterilizationDate(Date requiredSterilizationDate) {
		this.requiredSterilizationDate = requiredSterilizationDate;
	}

	public int getCrbCustomerStatus() {
		return crbCustomerStatus;
	}

	public void setCrbCustomerStatus(int crbCustomerStatus) {
		this.crbCustomerStatus = crbCustomerStatus;
	}
}
