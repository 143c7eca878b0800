package obvatia.bl.contract;

import java.io.Serializable;

/**
 * The contract customer data that a delegate or service hands on.
 */
public class ContractCustomerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
