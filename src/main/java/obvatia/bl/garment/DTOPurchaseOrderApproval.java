package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOPurchaseOrderApproval as the persistence delegates read and store it.
 */
public class DTOPurchaseOrderApproval implements Serializable {
	private static final long serialVersionUID = 1L;




}
