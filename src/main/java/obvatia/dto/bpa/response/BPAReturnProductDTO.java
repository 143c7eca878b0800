package obvatia.dto.bpa.response;

import java.io.Serializable;

/**
 * A product that the BPA app offers for a return (IPDProduct.getProductsForReturn): its code and its description
 * (value) in the language asked for.
 */
public class BPAReturnProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Despite the generic name, this is the product description in the language asked for.
	 */
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
