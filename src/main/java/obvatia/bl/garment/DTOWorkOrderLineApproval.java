package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOWorkOrderLineApproval as the persistence delegates read and store it.
 */
public class DTOWorkOrderLineApproval implements Serializable {
	private static final long serialVersionUID = 1L;




}
