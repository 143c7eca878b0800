/*
 * Describes one product line of a content record: a content product ID and a product ID, a
 * description, the inventory quantity, a packing sequence and two barcodes. It is a mutable bean
 * without logic; numbers read 0 and strings read null until set.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The uis content data that a delegate or service hands on.
 */
public class UISContentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long contentProductId;
	private String description;
	/**
	 * A plain int, so a missing quantity cannot be told from a quantity of 0.
	 */
	private int inventoryQuantity;
	private int packingSequence;
	private String productBarcode;
	private long productId;
	/**
	 * Null when unset; calling equals on it then throws, so compare with the scanned code as the
	 * receiver.
	 */
	private String secondaryProductBarcode;

	public long getContentProductId() {
		return contentProductId;
	}

	public void setContentProductId(long contentProductId) {
		this.contentProductId = contentProductId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getInventoryQuantity() {
		return inventoryQuantity;
	}

	public void setInventoryQuantity(int inventoryQuantity) {
		this.inventoryQuantity = inventoryQuantity;
	}

	public int getPackingSequence() {
		return packingSequence;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
	}

	public String getProductBarcode() {
		return productBarcode;
	}

	public void setProductBarcode(String productBarcode) {
		this.productBarcode = productBarcode;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getSecondaryProductBarcode() {
		return secondaryProductBarcode;
	}

	public void setSecondaryProductBarcode(String secondaryProductBarcode) {
		this.secondaryProductBarcode = secondaryProductBarcode;
	}
}
