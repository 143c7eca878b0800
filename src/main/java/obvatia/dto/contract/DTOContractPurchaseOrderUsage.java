package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The contract purchase order usage data that a delegate or service hands on.
 */
public class DTOContractPurchaseOrderUsage implements Serializable {
	private static final long serialVersionUID = 1L;

}
