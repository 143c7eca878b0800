package obvatia.dto.la;

import java.io.Serializable;

/**
 * A product of a customer as the linen assistant (LA) app receives it (IPDProduct.getProductDataForLA,
 * getProductForLACustomerProduct).
 */
public class LAProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
