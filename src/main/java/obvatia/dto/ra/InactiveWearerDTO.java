package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The inactive wearer data that a delegate or service hands on.
 */
public class InactiveWearerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
