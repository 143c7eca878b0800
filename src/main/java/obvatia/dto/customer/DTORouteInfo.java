package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The route info data that a delegate or service hands on.
 */
public class DTORouteInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}
