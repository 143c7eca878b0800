package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A product of a customer's plant as the garment app (GA) receives it (IPDProduct.getProductDataForGA).
 */
public class GAProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
