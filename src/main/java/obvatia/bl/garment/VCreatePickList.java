/*
 * Carries one row of stock reservation data for pick list generation, together with result fields
 * that the generation fills in. The reservation, work order, product and stock figures arrive
 * through setters after the no-argument constructor. enoughQty and enoughQtyValue have separate
 * setters, and nothing here keeps the two in step. The three sums split the stock on picking
 * locations into non-unique, unique and unique-with-modifications counts, all held as ints.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A work order line's stock reservation to pick, as the pick list generation reads it: the reservation per
 * grade and stock type with the quantity reserved, the line's work order, origin and stock room, the
 * reservation's product, size, grade, ownership and customer, and the quantities on stock of the reservation on
 * the stock room's picking locations; the generation sets whether there is enough and the shortage.
 */
public class VCreatePickList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;
	/**
	 * An int code for the stock type, and no values for it are defined here.
	 */
	private int stockType;
	/**
	 * Defaults to false, so a row that has not yet been evaluated reads as not having enough
	 * quantity.
	 */
	private boolean enoughQty;
	private WorkOrderLine workOrderLine;
	private WorkOrder workOrder;
	private StockRoom stockRoom;
	private Product product;
	private SizeDefinition sizeDefinition;
	private QualityGrade qualityGrade;
	/**
	 * Kept separate from customer, so setting one does not change the other.
	 */
	private boolean customerOwned;
	private Customer customer;
	/**
	 * An int code, with no range checked.
	 */
	private int origin;
	/**
	 * The reserved quantity as an int. For example, a reservation of 5 against sums totalling 3
	 * would be 2 short, but this class computes neither that total nor that shortage.
	 */
	private int quantity;
	/**
	 * Each of the three sums is zero until its setter is called, and none is checked against
	 * quantity here.
	 */
	private int sumQuantityNonUnique;
	private int sumQuantityUnique;
	private int sumQuantityUniqueWithModifications;
	/**
	 * An int beside the boolean enoughQty, and neither one is derived from the other or from the
	 * sums.
	 */
	private int enoughQtyValue;

	public VCreatePickList() {
		super();
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public int getStockType() {
		return stockType;
	}

	/**
	 * Boolean getter with the get prefix, which JavaBeans allows, while isCustomerOwned uses is.
	 */
	public boolean getEnoughQty() {
		return enoughQty;
	}

	public void setEnoughQty(boolean enoughQty) {
		this.enoughQty = enoughQty;
	}

	public WorkOrderLine getWorkOrderLine() {
		return workOrderLine;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public void setStockType(int stockType) {
		this.stockType = stockType;
	}

	public void setWorkOrderLine(WorkOrderLine workOrderLine) {
		this.workOrderLine = workOrderLine;
	}

	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getSumQuantityNonUnique() {
		return sumQuantityNonUnique;
	}

	public void setSumQuantityNonUnique(int sumQuantityNonUnique) {
		this.sumQuantityNonUnique = sumQuantityNonUnique;
	}

	public int getSumQuantityUnique() {
		return sumQuantityUnique;
	}

	public void setSumQuantityUnique(int sumQuantityUnique) {
		this.sumQuantityUnique = sumQuantityUnique;
	}

	public int getSumQuantityUniqueWithModifications() {
		return sumQuantityUniqueWithModifications;
	}

	public void setSumQuantityUniqueWithModifications(int sumQuantityUniqueWithModifications) {
		this.sumQuantityUniqueWithModifications = sumQuantityUniqueWithModifications;
	}

	public int getEnoughQtyValue() {
		return enoughQtyValue;
	}

	public void setEnoughQtyValue(int enoughQtyValue) {
		this.enoughQtyValue = enoughQtyValue;
	}
}
