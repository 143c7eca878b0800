package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The finishing method data that a delegate or service hands on.
 */
public class FinishingMethodDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
