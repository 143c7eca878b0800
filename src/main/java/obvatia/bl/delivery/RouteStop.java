/*
 * Holds one stop of a route as a plain bean: the customer and delivery point served, its stop
 * number and sort sequence, active and inactive dates, dated route list instructions, a return
 * route, a delivery fee, soil tickets and a contact person. The dbFlag pair implements IPOChild
 * and starts at 'X'; every other member is stored and returned unchanged, so nothing here checks
 * the dates, the numbers, or whether the return route differs from the route.
 */
package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A route stop.
 */
public class RouteStop extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' on either constructor; setDbFlag replaces it without checking the character.
	 */
	private char dbFlag = 'X';
	/**
	 * Null until set; the setter keeps the caller's list itself rather than a copy, so later
	 * changes to that list show through the getter.
	 */
	private ArrayList<DialogFlexFields> allDialogFlexFields;
	/**
	 * inactiveDate and activeDate are separate fields; nothing here requires either to be set or
	 * one to come before the other.
	 */
	private Date inactiveDate;
	private Route route;
	private Customer customer;
	private DeliveryPoint deliveryPoint;
	private int stopType;
	/**
	 * stopNumber and sortSequence are independent ints, both 0 until set; nothing here derives the
	 * sort order from the stop number.
	 */
	private int stopNumber;
	private int sortSequence;
	private String routListInstructions;
	/**
	 * The instruction dates are stored apart from routListInstructions; nothing here links them to
	 * the text or checks their order.
	 */
	private Date instructionsStartDate;
	private Date instructionsEndDate;
	/**
	 * A second Route reference beside route; it may be null or the same route.
	 */
	private Route returnRoute;
	private Date activeDate;
	/**
	 * A double with no rounding or sign check.
	 */
	private double deliveryFee;
	private int soilTickets;
	private ContactPerson contactPerson;

	public RouteStop() {
		super();
	}

	public RouteStop(long id) {
		super(id);
	}

	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		return allDialogFlexFields;
	}

	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}

	public Date getInactiveDate() {
		return inactiveDate;
	}

	public void setInactiveDate(Date inactiveDate) {
		this.inactiveDate = inactiveDate;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public int getStopType() {
		return stopType;
	}

	public void setStopType(int stopType) {
		this.stopType = stopType;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public int getSortSequence() {
		return sortSequence;
	}

	public void setSortSequence(int sortSequence) {
		this.sortSequence = sortSequence;
	}

	public String getRoutListInstructions() {
		return routListInstructions;
	}

	public void setRoutListInstructions(String routListInstructions) {
		this.routListInstructions = routListInstructions;
	}

	public Date getInstructionsStartDate() {
		return instructionsStartDate;
	}

	public void setInstructionsStartDate(Date instructionsStartDate) {
		this.instructionsStartDate = instructionsStartDate;
	}

	public Date getInstructionsEndDate() {
		return instructionsEndDate;
	}

	public void setInstructionsEndDate(Date instructionsEndDate) {
		this.instructionsEndDate = instructionsEndDate;
	}

	public Route getReturnRoute() {
		return returnRoute;
	}

	public void setReturnRoute(Route returnRoute) {
		this.returnRoute = returnRoute;
	}

	public Date getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(Date activeDate) {
		this.activeDate = activeDate;
	}

	public double getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(double deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	/** The number of soil tickets printed for the stop (ROUTESTOP.NOOFSOILTICKETS). */
	public int getSoilTickets() {
		return soilTickets;
	}

	public void setSoilTickets(int soilTickets) {
		this.soilTickets = soilTickets;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}
}
