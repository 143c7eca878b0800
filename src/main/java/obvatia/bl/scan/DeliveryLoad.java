/*
 * Holds one delivery load as a mutable bean, filled field by field through setters that check
 * nothing. Times are kept in two forms: the delivery date as a long from ABSDateUtils, and the
 * creation, initialization and out-scan start moments as Timestamps. The users behind
 * initialization and out-scan start are held as bare long ids, not as user objects.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Timestamp;

/**
 * A load of items for a delivery point (a row of DELIVERYLOAD): for which department and delivery
 * date (kept as a number, ABSDateUtils.fromDateToLong), its sequence number, code and status, and
 * when and by whom it was initialized and its out scan started.
 */
public class DeliveryLoad extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private DeliveryPoint deliveryPoint;
	/**
	 * Being a long, it compares and sorts as a number; any value set here must come from the same
	 * ABSDateUtils conversion, or loads of one date will not match each other.
	 */
	private long deliveryDate;
	private long sequenceNumber;
	private Department department;
	private String code;
	/**
	 * A bare int with no constants in this class; it reads 0 until set.
	 */
	private int status;
	private Timestamp creationTimestamp;
	private Timestamp initializationTimestamp;
	/**
	 * As a primitive it cannot be null; until set it is 0, which the class does not tell apart
	 * from a stored 0.
	 */
	private long initializationSystemUserId;
	private Timestamp outscanStartTimestamp;
	/**
	 * Its accessors keep the lower-case "start" of this field name, unlike outscanStartTimestamp
	 * and its accessors.
	 */
	private long outscanstartSystemUserId;

	public DeliveryLoad() {
		super();
	}

	public DeliveryLoad(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public long getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(long deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Timestamp getInitializationTimestamp() {
		return initializationTimestamp;
	}

	public void setInitializationTimestamp(Timestamp initializationTimestamp) {
		this.initializationTimestamp = initializationTimestamp;
	}

	public long getInitializationSystemUserId() {
		return initializationSystemUserId;
	}

	public void setInitializationSystemUserId(long initializationSystemUserId) {
		this.initializationSystemUserId = initializationSystemUserId;
	}

	public Timestamp getOutscanStartTimestamp() {
		return outscanStartTimestamp;
	}

	public void setOutscanStartTimestamp(Timestamp outscanStartTimestamp) {
		this.outscanStartTimestamp = outscanStartTimestamp;
	}

	public long getOutscanstartSystemUserId() {
		return outscanstartSystemUserId;
	}

	public void setOutscanstartSystemUserId(long outscanstartSystemUserId) {
		this.outscanstartSystemUserId = outscanstartSystemUserId;
	}

}
