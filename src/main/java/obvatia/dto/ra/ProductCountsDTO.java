package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The count of a product on client delivery notes: its code, its description and the quantity.
 */
public class ProductCountsDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productCode;
	private String productDescription;
	private int quantity;

	/**
	 * The only way to set the fields: there are no setters and no no-argument constructor, so bean
	 * tools that need one cannot build it.
	 */
	public ProductCountsDTO(String productCode, String productDescription, int quantity) {
		this.productCode = productCode;
		this.productDescription = productDescription;
		this.quantity = quantity;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public int getQuantity() {
		return quantity;
	}
}
