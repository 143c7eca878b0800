package obvatia.dto.scan;

import java.io.Serializable;

/**
 * A scan of a unique item as the web portal shows it.
 */
public class DTOUniqueItemScanForWeb implements Serializable {
	private static final long serialVersionUID = 1L;
}
