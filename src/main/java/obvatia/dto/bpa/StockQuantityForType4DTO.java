package obvatia.dto.bpa;

import java.io.Serializable;

/**
 * The stock quantity of a customer for an invoice type as the BPA app asks for it
 * (IPDPackingNoteLine.getStockQuantityForType4).
 */
public class StockQuantityForType4DTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
