package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTONewWearerForMUA as the persistence delegates read and store it.
 */
public class DTONewWearerForMUA implements Serializable {
	private static final long serialVersionUID = 1L;




}
