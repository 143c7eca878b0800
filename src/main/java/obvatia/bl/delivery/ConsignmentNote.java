/*
 * Holds one consignment note: the business unit, customer, delivery point and department it goes
 * to, its route and stop, its delivery date, note number, status and free text, on top of the
 * per-language description it inherits. Its members only get and set fields.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;

import java.sql.Date;

/**
 * A consignment note (CONSIGNMENTNOTE table), with a description per language.
 */
public class ConsignmentNote extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private Customer customer;
	private Date deliveryDate;
	private DeliveryPoint deliveryPoint;
	private Department department;
	/**
	 * ediStatus and emailStatus are separate int codes that each read 0 until set; this class
	 * gives no meaning to their values.
	 */
	private int ediStatus;
	private int emailStatus;
	private Employee employee;
	private String externalOrder;
	/**
	 * noteNumber is a long of its own, apart from the ID passed to the superclass constructor.
	 */
	private long noteNumber;
	private String remark;
	/**
	 * route and status are object references, so on a note built with either constructor both stay
	 * null until set.
	 */
	private Route route;
	private Status status;
	private int stopNumber;
	/**
	 * dayNumber, week and year are stored apart from deliveryDate, and no setter here derives one
	 * from another, so code that changes the date must set them as well if they are to match.
	 */
	private int dayNumber;
	private int week;
	private int year;

	public ConsignmentNote() {
		super();
	}

	/**
	 * Passes the ID of an existing note to the superclass; every other field starts empty.
	 */
	public ConsignmentNote(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public int getEdiStatus() {
		return ediStatus;
	}

	public void setEdiStatus(int ediStatus) {
		this.ediStatus = ediStatus;
	}

	public int getEmailStatus() {
		return emailStatus;
	}

	public void setEmailStatus(int emailStatus) {
		this.emailStatus = emailStatus;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public String getExternalOrder() {
		return externalOrder;
	}

	public void setExternalOrder(String externalOrder) {
		this.externalOrder = externalOrder;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
