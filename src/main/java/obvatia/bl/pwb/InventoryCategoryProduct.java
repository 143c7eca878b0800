package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * A product of an inventory category (of a country) by which the invoices of a customer's clients
 * are capped: the category's code and ceiling amount.
 */
public class InventoryCategoryProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The category is held by ID and code rather than as an object, so nothing of it is loaded
	 * here.
	 */
	private long inventoryCategoryID;
	private String inventoryCategoryCode;
	private Product product;
	/**
	 * 0 by default.
	 */
	private double ceilingAmount;

	/**
	 * Only a no-argument constructor; it does not set the ID.
	 */
	public InventoryCategoryProduct() {
		super();
	}

	public long getInventoryCategoryID() {
		return inventoryCategoryID;
	}

	public void setInventoryCategoryID(long inventoryCategoryID) {
		this.inventoryCategoryID = inventoryCategoryID;
	}

	public String getInventoryCategoryCode() {
		return inventoryCategoryCode;
	}

	public void setInventoryCategoryCode(String inventoryCategoryCode) {
		this.inventoryCategoryCode = inventoryCategoryCode;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public double getCeilingAmount() {
		return ceilingAmount;
	}

	public void setCeilingAmount(double ceilingAmount) {
		this.ceilingAmount = ceilingAmount;
	}
}
