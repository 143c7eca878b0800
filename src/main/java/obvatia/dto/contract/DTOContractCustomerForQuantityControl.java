package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The contract customer for quantity control data that a delegate or service hands on.
 */
public class DTOContractCustomerForQuantityControl implements Serializable {
	private static final long serialVersionUID = 1L;

}
