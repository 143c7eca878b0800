package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOPurchaseOrderInformation as the persistence delegates read and store it.
 */
public class DTOPurchaseOrderInformation implements Serializable {
	private static final long serialVersionUID = 1L;




}
