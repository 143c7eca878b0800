package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOGarmentSalesHistory as the persistence delegates read and store it.
 */
public class DTOGarmentSalesHistory implements Serializable {
	/**
	 * The class declares no fields, so an instance carries nothing but its type when serialized.
	 */
	private static final long serialVersionUID = 1L;




}
