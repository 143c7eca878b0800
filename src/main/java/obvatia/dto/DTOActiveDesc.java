package obvatia.dto;

import java.io.Serializable;

/**
 * Whether a record is active, with its description (IPDCustomerSpecialCharge.hasCustomerSpecialChargePrice).
 */
public class DTOActiveDesc implements Serializable {
	private static final long serialVersionUID = 1L;

}
