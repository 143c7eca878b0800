package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The mobile access template data that a delegate or service hands on.
 */
public class DTOMobileAccessTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

}
