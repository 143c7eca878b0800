package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A service reference of a unique item of a product and wearer inventory line
 * (IPDUniqueItem.getUniqueItemServiceReferences).
 */
public class DTOUniqueItemService implements Serializable {
	private static final long serialVersionUID = 1L;
}
