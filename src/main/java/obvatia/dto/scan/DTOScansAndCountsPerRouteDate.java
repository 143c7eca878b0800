package obvatia.dto.scan;

import java.io.Serializable;

/**
 * The scans and counts of a route on a date.
 */
public class DTOScansAndCountsPerRouteDate implements Serializable {
	private static final long serialVersionUID = 1L;
}
