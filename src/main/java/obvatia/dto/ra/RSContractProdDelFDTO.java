package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The rs contract prod del fdto data that a delegate or service hands on.
 */
public class RSContractProdDelFDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
