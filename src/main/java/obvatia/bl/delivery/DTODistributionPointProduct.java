package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * The distribution point product data that a delegate or service hands on.
 */
public class DTODistributionPointProduct implements Serializable {
	private static final long serialVersionUID = 1L;

}
