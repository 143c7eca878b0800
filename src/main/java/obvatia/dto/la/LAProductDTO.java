package obvatia.dto.la;

import java.io.Serializable;

/**
 * A product of a customer as the linen assistant (LA) app receives it (IPDProduct.getProductDataForLA,
 * getProductForLACustomerProduct): the product, its code and description, its packing amount and packing sequence.
 */
public class LAProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The ID and the code of the same product both travel.
	 */
	private long productID;
	private String code;
	private String description;
	/**
	 * Both packing values are ints defaulting to 0. Nothing here bounds them or keeps sequences
	 * unique.
	 */
	private int packingAmount;
	private int packingSequence;

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPackingAmount() {
		return packingAmount;
	}

	public void setPackingAmount(int packingAmount) {
		this.packingAmount = packingAmount;
	}

	public int getPackingSequence() {
		return packingSequence;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
	}

}
