/*
 * Holds one delivery from the active stock as plain fields, each with a getter and a setter; it
 * computes nothing and checks no value. The three quantities are stored independently, so no rule
 * here ties the delivered or substituted quantity to the requested one. Callers that need them to
 * agree must keep them consistent themselves.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A delivery from the active stock (a row of ACTIVESTOCKDELIVERY): what is delivered (product,
 * size, finishing method) for which route control stop, customer and packing note line, where it
 * is delivered from, and the quantities requested, delivered and substituted.
 */
public class ActiveStockDelivery extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private RouteControl routeControl;
	/**
	 * The stop number is a plain int kept beside the route control; it is not looked up in or
	 * checked against that route control.
	 */
	private int stopNumber;
	private PackingNoteLine packingNoteLine;
	/**
	 * customer and relatedCustomer are two separate references of the same type, both null until
	 * set; setting one leaves the other untouched.
	 */
	private Customer customer;
	private Customer relatedCustomer;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * deliverFrom is an int code whose values are not defined in this class; it is 0 on a new
	 * object.
	 */
	private int deliverFrom;
	/**
	 * All quantities start at 0. A request of 5 with 3 delivered and 2 substituted is stored as 5,
	 * 3 and 2, and nothing here adds them up or compares them.
	 */
	private int quantityRequested;
	private int quantityDelivered;
	private int quantitySubstituted;

	public ActiveStockDelivery() {
		super();
	}

	public ActiveStockDelivery(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public PackingNoteLine getPackingNoteLine() {
		return packingNoteLine;
	}

	public void setPackingNoteLine(PackingNoteLine packingNoteLine) {
		this.packingNoteLine = packingNoteLine;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Customer getRelatedCustomer() {
		return relatedCustomer;
	}

	public void setRelatedCustomer(Customer relatedCustomer) {
		this.relatedCustomer = relatedCustomer;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getDeliverFrom() {
		return deliverFrom;
	}

	public void setDeliverFrom(int deliverFrom) {
		this.deliverFrom = deliverFrom;
	}

	public int getQuantityRequested() {
		return quantityRequested;
	}

	public void setQuantityRequested(int quantityRequested) {
		this.quantityRequested = quantityRequested;
	}

	public int getQuantityDelivered() {
		return quantityDelivered;
	}

	public void setQuantityDelivered(int quantityDelivered) {
		this.quantityDelivered = quantityDelivered;
	}

	public int getQuantitySubstituted() {
		return quantitySubstituted;
	}

	public void setQuantitySubstituted(int quantitySubstituted) {
		this.quantitySubstituted = quantitySubstituted;
	}

}
