package obvatia.dto.ors;

import java.io.Serializable;

/**
 * A DTOORPackStatusControlPacks as the persistence delegates read and store it.
 */
public class DTOORPackStatusControlPacks implements Serializable {
	private static final long serialVersionUID = 1L;




}
