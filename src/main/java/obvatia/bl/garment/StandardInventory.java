package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * A product of the standard inventory of a wearer function (STANDARDINVENTORY), with the dispense credit of its
 * wearers.
 */
public class StandardInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	/**
	 * Together with product this names the row; both stay null until set.
	 */
	private WearerFunction wearerFunction;
	/**
	 * Starts at 0 until set; the int allows negative values and nothing here rejects them.
	 */
	private int dispenseCredit;

	public StandardInventory() {
		super();
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public WearerFunction getWearerFunction() {
		return wearerFunction;
	}

	public void setWearerFunction(WearerFunction wearerFunction) {
		this.wearerFunction = wearerFunction;
	}

	/** How many garments of the product a wearer of the function may take from a dispenser. */
	public int getDispenseCredit() {
		return dispenseCredit;
	}

	public void setDispenseCredit(int dispenseCredit) {
		this.dispenseCredit = dispenseCredit;
	}
}
