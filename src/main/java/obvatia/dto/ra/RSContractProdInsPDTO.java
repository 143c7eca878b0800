package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The rs contract prod ins pdto data that a delegate or service hands on.
 */
public class RSContractProdInsPDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
