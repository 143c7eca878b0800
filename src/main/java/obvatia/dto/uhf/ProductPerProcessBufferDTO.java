/*
 * Holds one row of a buffer's content per product: the product's code and description and how many
 * of its items the buffer holds. Unlike the truck load assistant responses, it carries no error
 * code.
 */
package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * The number of items of a product in a production process buffer.
 */
public class ProductPerProcessBufferDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productCode;
	private String productDescription;
	private int totalQuantity;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public int getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(int totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

}
