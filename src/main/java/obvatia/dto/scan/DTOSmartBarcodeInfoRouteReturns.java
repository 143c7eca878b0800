package obvatia.dto.scan;

import java.io.Serializable;

/**
 * A smart barcode selected in a route return (an element of RouteReturnsPO's smart barcode
 * selection list).
 */
public class DTOSmartBarcodeInfoRouteReturns implements Serializable {
	/**
	 * Fixed serial version keeps instances readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
}
