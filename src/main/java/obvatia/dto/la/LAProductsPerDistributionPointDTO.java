package obvatia.dto.la;

import java.io.Serializable;

/**
 * A product of a distribution point as the linen assistant mobile application reads it
 * (IPDProductListPerDistributionPoint.getProductsPerDistributionPointLA).
 */
public class LAProductsPerDistributionPointDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
