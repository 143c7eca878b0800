package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The dtots route info data that a delegate or service hands on.
 */
public class DTOTSRouteInfo implements Serializable {
	private static final long serialVersionUID = 1L;

}
