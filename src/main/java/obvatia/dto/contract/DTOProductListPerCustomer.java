package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The product list per customer data that a delegate or service hands on.
 */
public class DTOProductListPerCustomer implements Serializable {
	private static final long serialVersionUID = 1L;

}
