package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOMarkedForReplacement as the persistence delegates read and store it.
 */
public class DTOMarkedForReplacement implements Serializable {
	private static final long serialVersionUID = 1L;




}
