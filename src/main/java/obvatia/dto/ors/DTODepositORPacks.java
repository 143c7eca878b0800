package obvatia.dto.ors;

import java.io.Serializable;

/**
 * A DTODepositORPacks as the persistence delegates read and store it.
 */
public class DTODepositORPacks implements Serializable {
	private static final long serialVersionUID = 1L;




}
