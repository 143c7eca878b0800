package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The rs contract prod data that a delegate or service hands on.
 */
public class RSContractProdDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
