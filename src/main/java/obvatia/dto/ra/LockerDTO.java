package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The locker data that a delegate or service hands on.
 */
public class LockerDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
