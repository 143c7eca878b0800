package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOWorkOrderSalesNotesTable as the persistence delegates read and store it.
 */
public class DTOWorkOrderSalesNotesTable implements Serializable {
	private static final long serialVersionUID = 1L;




}
