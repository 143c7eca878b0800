/*
 * Records one change of a product list line's BM6 figures as plain state, filled through setters
 * and read back through getters with no checks between fields. The line itself is held as an
 * object reference. The new figures are boxed so that each can stay null on its own, while only
 * the weekly usage and the change cause are primitive and so always hold a number.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;

import java.sql.Date;

/**
 * A change of the BM6 figures of a product list line of a customer: when and why it changed, and
 * the new usage, circulating inventory, deliveries, loads and billing figures (null: not set).
 */
public class PLPCBM6History extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ProductListPerCustomer productListPerCustomer;
	/**
	 * newWeeklyUsage and changeCause are ints, so a record whose setters were never called reads 0
	 * for both, not null, and that 0 cannot be told apart from an explicit 0.
	 */
	private int newWeeklyUsage;
	private int changeCause;
	/**
	 * The Date is stored by reference and the getter returns that same object, so a caller that
	 * mutates it also changes this record.
	 */
	private Date dateOfChange;
	private String remark;
	/**
	 * Assigning one of these boxed figures to a double or int unboxes it, and Java throws
	 * NullPointerException when the figure was never set, so callers must check for null first.
	 */
	private Double newCircInventoryMultiplier;
	private Integer newCircInventory;
	private Integer newDeliveriesPerWeek;
	private Double newLoadPercentPerDay;
	private Integer newDeliveryQty;
	private Double newBillingMultiplier;
	private Integer newBillingQty;
	private Double newOneOffPriceMultiplier;
	private Double newInventoryMaintPerc;

	/**
	 * Passes -1 to the ID constructor, the same as new PLPCBM6History(-1L).
	 */
	public PLPCBM6History() {
		this(-1L);
	}

	public PLPCBM6History(long id) {
		super(id);
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public int getNewWeeklyUsage() {
		return newWeeklyUsage;
	}

	public void setNewWeeklyUsage(int newWeeklyUsage) {
		this.newWeeklyUsage = newWeeklyUsage;
	}

	public int getChangeCause() {
		return changeCause;
	}

	public void setChangeCause(int changeCause) {
		this.changeCause = changeCause;
	}

	public Date getDateOfChange() {
		return dateOfChange;
	}

	public void setDateOfChange(Date dateOfChange) {
		this.dateOfChange = dateOfChange;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Double getNewCircInventoryMultiplier() {
		return newCircInventoryMultiplier;
	}

	public void setNewCircInventoryMultiplier(Double newCircInventoryMultiplier) {
		this.newCircInventoryMultiplier = newCircInventoryMultiplier;
	}

	public Integer getNewCircInventory() {
		return newCircInventory;
	}

	public void setNewCircInventory(Integer newCircInventory) {
		this.newCircInventory = newCircInventory;
	}

	public Integer getNewDeliveriesPerWeek() {
		return newDeliveriesPerWeek;
	}

	public void setNewDeliveriesPerWeek(Integer newDeliveriesPerWeek) {
		this.newDeliveriesPerWeek = newDeliveriesPerWeek;
	}

	public Double getNewLoadPercentPerDay() {
		return newLoadPercentPerDay;
	}

	public void setNewLoadPercentPerDay(Double newLoadPercentPerDay) {
		this.newLoadPercentPerDay = newLoadPercentPerDay;
	}

	public Integer getNewDeliveryQty() {
		return newDeliveryQty;
	}

	public void setNewDeliveryQty(Integer newDeliveryQty) {
		this.newDeliveryQty = newDeliveryQty;
	}

	public Double getNewBillingMultiplier() {
		return newBillingMultiplier;
	}

	public void setNewBillingMultiplier(Double newBillingMultiplier) {
		this.newBillingMultiplier = newBillingMultiplier;
	}

	public Integer getNewBillingQty() {
		return newBillingQty;
	}

	public void setNewBillingQty(Integer newBillingQty) {
		this.newBillingQty = newBillingQty;
	}

	public Double getNewOneOffPriceMultiplier() {
		return newOneOffPriceMultiplier;
	}

	public void setNewOneOffPriceMultiplier(Double newOneOffPriceMultiplier) {
		this.newOneOffPriceMultiplier = newOneOffPriceMultiplier;
	}

	public Double getNewInventoryMaintPerc() {
		return newInventoryMaintPerc;
	}

	public void setNewInventoryMaintPerc(Double newInventoryMaintPerc) {
		this.newInventoryMaintPerc = newInventoryMaintPerc;
	}
}
