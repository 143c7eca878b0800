package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOWoReplacement as the persistence delegates read and store it.
 */
public class DTOWoReplacement implements Serializable {
	/**
	 * It declares no fields, so an instance carries no data beyond its type.
	 */
	private static final long serialVersionUID = 1L;




}
