package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOPOLineConfimation as the persistence delegates read and store it.
 */
public class DTOPOLineConfimation implements Serializable {
	private static final long serialVersionUID = 1L;




}
