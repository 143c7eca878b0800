package obvatia.dto.scan;

import java.io.Serializable;

/**
 * A unique item still to be processed in the route returns.
 */
public class DTOUniqueItemToBeProcessedRouteReturns implements Serializable {
	private static final long serialVersionUID = 1L;
}
