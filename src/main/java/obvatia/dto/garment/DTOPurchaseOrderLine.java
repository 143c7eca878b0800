package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOPurchaseOrderLine as the persistence delegates read and store it.
 */
public class DTOPurchaseOrderLine implements Serializable {
	private static final long serialVersionUID = 1L;




}
