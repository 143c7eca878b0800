package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCustomerProductSizeFinishingMethodPrice as the persistence delegates read and store it.
 */
public class DTOCustomerProductSizeFinishingMethodPrice implements Serializable {
	private static final long serialVersionUID = 1L;




}
