package obvatia.dto.plant;

import java.io.Serializable;

/**
 * A DTOEmployee as the persistence delegates read and store it.
 */
public class DTOEmployee implements Serializable {
	private static final long serialVersionUID = 1L;




}
