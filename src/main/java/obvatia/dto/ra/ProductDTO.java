package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The product data that a delegate or service hands on.
 */
public class ProductDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
