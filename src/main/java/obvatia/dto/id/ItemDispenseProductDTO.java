package obvatia.dto.id;

import java.io.Serializable;

/**
 * A product as the item dispenser lists it (IPDProduct.getAllProducts).
 */
public class ItemDispenseProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
