package obvatia.dto;

import java.io.Serializable;

/**
 * A business unit as the login lists it.
 */
public class BusinessUnitDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
