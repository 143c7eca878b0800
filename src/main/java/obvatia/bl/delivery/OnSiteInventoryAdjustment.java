/*
 * Records a quantity adjustment, dated by inventory date, for one ProductListPerDistributionPoint
 * entry, with an int origin code and a reference text.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerDistributionPoint;

import java.sql.Date;

/**
 * An on site inventory adjustment.
 */
public class OnSiteInventoryAdjustment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * java.sql.Date keeps only the day, so two adjustments on the same day cannot be ordered by
	 * this field.
	 */
	private Date inventoryDate;
	private int origin;
	private ProductListPerDistributionPoint productListPerDistribPoint;
	/**
	 * Any int is stored, negative included; the class does not add it to any stock figure itself.
	 */
	private int quantity;
	private String reference;

	public OnSiteInventoryAdjustment() {
		super();
	}

	public OnSiteInventoryAdjustment(long id) {
		super(id);
	}

	public Date getInventoryDate() {
		return inventoryDate;
	}

	public void setInventoryDate(Date inventoryDate) {
		this.inventoryDate = inventoryDate;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public ProductListPerDistributionPoint getProductListPerDistribPoint() {
		return productListPerDistribPoint;
	}

	public void setProductListPerDistribPoint(ProductListPerDistributionPoint productListPerDistribPoint) {
		this.productListPerDistribPoint = productListPerDistribPoint;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
