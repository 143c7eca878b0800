package obvatia.bl.customer.rentbm1cpwmax;

import java.io.Serializable;

/**
 * The rent bm1 size ch week max data that a delegate or service hands on.
 */
public class RentBm1SizeChWeekMaxDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
