package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The generic price list data that a delegate or service hands on.
 */
public class DTOGenericPriceList implements Serializable {
	private static final long serialVersionUID = 1L;
}
