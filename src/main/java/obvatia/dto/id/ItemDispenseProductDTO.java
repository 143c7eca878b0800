package obvatia.dto.id;

import java.io.Serializable;

/**
 * A product as the item dispenser lists it (IPDProduct.getAllProducts): the product, its code and description.
 */
public class ItemDispenseProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This field is named productID, where the other item dispenser DTOs use id.
	 */
	private long productID;
	private String code;
	private String description;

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

}
