package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The route delivery date info data that a delegate or service hands on.
 */
public class DTORouteDeliveryDateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}
