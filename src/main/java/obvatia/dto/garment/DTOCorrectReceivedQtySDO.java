package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCorrectReceivedQtySDO as the persistence delegates read and store it.
 */
public class DTOCorrectReceivedQtySDO implements Serializable {
	private static final long serialVersionUID = 1L;




}
