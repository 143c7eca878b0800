package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A product of a consumption point as the mobile applications get it.
 */
public class ConsumpPointProdDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
