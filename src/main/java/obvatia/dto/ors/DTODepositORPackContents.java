package obvatia.dto.ors;

import java.io.Serializable;

/**
 * A DTODepositORPackContents as the persistence delegates read and store it.
 */
public class DTODepositORPackContents implements Serializable {
	private static final long serialVersionUID = 1L;




}
