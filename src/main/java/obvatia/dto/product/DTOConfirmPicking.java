package obvatia.dto.product;

import java.io.Serializable;

/**
 * A DTOConfirmPicking as the persistence delegates read and store it.
 */
public class DTOConfirmPicking implements Serializable {
	private static final long serialVersionUID = 1L;




}
