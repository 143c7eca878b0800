package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The rs contract prod chng data that a delegate or service hands on.
 */
public class RSContractProdChngDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
