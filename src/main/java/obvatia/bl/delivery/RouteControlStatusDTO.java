package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * The route control status data that a delegate or service hands on.
 */
public class RouteControlStatusDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
