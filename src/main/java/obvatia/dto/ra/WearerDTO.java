package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The wearer data that a delegate or service hands on.
 */
public class WearerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
