package obvatia.dto.la;

import java.io.Serializable;

/**
 * A consumption point (department) as the linen assistant mobile application reads it
 * (IPDDistributionPoint.getDepartmentsForLA).
 */
public class LAConsumptionPointDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
