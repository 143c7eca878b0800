package obvatia.rest.entities;

import java.io.Serializable;

/**
 * A product that can be added to a packing note, as the REST gateway lists it
 * (IPDPackingNoteLine.getProductsForAddToPackingNote).
 */
public class PackingNoteProductResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not a PersistentResource, so it carries no user or timestamp to send back. The product ID is
	 * 0 until set.
	 */
	private long productID;
	private String productCode;

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
}
