package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The visit address of a customer as the customer lists show it.
 */
public class DTOAddress implements Serializable {
	/**
	 * No fields: every instance carries the same empty state.
	 */
	private static final long serialVersionUID = 1L;

}
