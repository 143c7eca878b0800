package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A locker of a customer as the garment assistant mobile application reads it
 * (IPDLocker.getLockerDataForGA).
 */
public class GALockerDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
