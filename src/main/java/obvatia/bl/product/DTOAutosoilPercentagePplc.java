package obvatia.bl.product;

import java.io.Serializable;

/**
 * A DTOAutosoilPercentagePplc as the persistence delegates read and store it.
 */
public class DTOAutosoilPercentagePplc implements Serializable {
	private static final long serialVersionUID = 1L;




}
