package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The garment IDs of the route controls as the mobile applications get them.
 */
public class GarmentIDDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
