package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A product as IPDProduct.getAllProductsForRA hands it on: the product, its code and description, and the customer
 * and plant of the price list line it was found on (0 when none was asked for).
 */
public class ProductDTO implements Serializable {
	/**
	 * Fixed at 1: added fields keep older serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;

	private long productID;
	private String code;
	private String description;
	/**
	 * Since a long cannot be null, 0 is the only mark of none for these IDs, and a real customer
	 * or plant ID of 0 could not be told apart from it.
	 */
	private long customerID;
	private long plantID;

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

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

}
