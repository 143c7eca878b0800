package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A product of a customer's plant as the garment app (GA) receives it (IPDProduct.getProductDataForGA): the
 * product, its code, description and inventory model.
 */
public class GAProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Product, code and description are the first three parts named in the class comment.
	 */
	private long productID;
	private String code;
	private String description;
	/**
	 * The inventory model from the class comment, held as an int; this class gives its values no
	 * meaning.
	 */
	private int typeOfMerchandise;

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

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(int typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}

}
