package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOFinancialInputFields as the persistence delegates read and store it.
 */
public class DTOFinancialInputFields implements Serializable {
	private static final long serialVersionUID = 1L;




}
