package obvatia.dto.product;

import java.io.Serializable;

/**
 * A DTOProductSearchCriteria as the persistence delegates read and store it.
 */
public class DTOProductSearchCriteria implements Serializable {
	private static final long serialVersionUID = 1L;




}
