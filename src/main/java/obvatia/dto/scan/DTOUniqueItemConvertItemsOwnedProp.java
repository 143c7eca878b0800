package obvatia.dto.scan;

import java.io.Serializable;

/**
 * A unique item whose ownership is converted (IPDWearerEmployment).
 */
public class DTOUniqueItemConvertItemsOwnedProp implements Serializable {
	private static final long serialVersionUID = 1L;
}
