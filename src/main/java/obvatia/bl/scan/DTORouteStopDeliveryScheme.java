package obvatia.bl.scan;

import java.io.Serializable;

/**
 * The active delivery scheme of a customer with its route stop
 * (IPDCustomerDeliveryScheme.getActiveDeliverySchemeAndRouteStop).
 */
public class DTORouteStopDeliveryScheme implements Serializable {
	private static final long serialVersionUID = 1L;
}
