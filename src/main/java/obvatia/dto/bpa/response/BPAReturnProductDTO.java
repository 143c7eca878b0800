package obvatia.dto.bpa.response;

import java.io.Serializable;

/**
 * A product that the BPA app offers for a return (IPDProduct.getProductsForReturn).
 */
public class BPAReturnProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
