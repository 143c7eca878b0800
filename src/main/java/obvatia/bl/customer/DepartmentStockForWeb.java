package obvatia.bl.customer;

import java.io.Serializable;

/**
 * The stock of a department of a customer, for the stock count on the web.
 */
public class DepartmentStockForWeb implements Serializable {
	private static final long serialVersionUID = 1L;

}
