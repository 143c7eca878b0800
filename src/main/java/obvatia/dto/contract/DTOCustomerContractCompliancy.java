package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The customer contract compliancy data that a delegate or service hands on.
 */
public class DTOCustomerContractCompliancy implements Serializable {
	private static final long serialVersionUID = 1L;

}
