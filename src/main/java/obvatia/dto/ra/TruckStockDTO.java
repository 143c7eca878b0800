/*
 * Carries one truck stock entry as an ID with a product code and description, mutable and without
 * logic; the ID reads 0 and the strings read null until set.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The truck stock data that a delegate or service hands on.
 */
public class TruckStockDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String productCode;
	private String productDescription;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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
}
