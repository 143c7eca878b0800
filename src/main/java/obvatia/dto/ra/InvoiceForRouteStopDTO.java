package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The invoice for route stop data that a delegate or service hands on.
 */
public class InvoiceForRouteStopDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
