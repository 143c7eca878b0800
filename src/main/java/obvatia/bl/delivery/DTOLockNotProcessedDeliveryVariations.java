package obvatia.bl.delivery;

import java.io.Serializable;

/**
 * The lock not processed delivery variations data that a delegate or service hands on.
 */
public class DTOLockNotProcessedDeliveryVariations implements Serializable {
	private static final long serialVersionUID = 1L;

}
