package obvatia.bl.contract;

import java.io.Serializable;

/**
 * The contract data that a delegate or service hands on.
 */
public class ContractDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
