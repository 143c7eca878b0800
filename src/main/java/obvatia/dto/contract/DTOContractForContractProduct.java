package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The contract for contract product data that a delegate or service hands on.
 */
public class DTOContractForContractProduct implements Serializable {
	private static final long serialVersionUID = 1L;

}
