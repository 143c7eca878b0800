package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The billing information of a customer as the customer lists show it.
 */
public class DTOCustomerBillIingInfo implements Serializable {
	/**
	 * No fields, so an instance carries no data of its own.
	 */
	private static final long serialVersionUID = 1L;

}
