package obvatia.dto.msl;

import java.io.Serializable;

/**
 * A business unit as the MSL app lists it.
 */
public class MSLBusinessUnitDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
