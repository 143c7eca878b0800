package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The contract purchase order customer data that a delegate or service hands on.
 */
public class DTOContractPurchaseOrderCustomer implements Serializable {
	private static final long serialVersionUID = 1L;

}
