package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOWearerEmployment as the persistence delegates read and store it.
 */
public class DTOWearerEmployment implements Serializable {
	private static final long serialVersionUID = 1L;




}
