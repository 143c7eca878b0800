package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOSQItemsInCirculation as the persistence delegates read and store it.
 */
public class DTOSQItemsInCirculation implements Serializable {
	private static final long serialVersionUID = 1L;




}
