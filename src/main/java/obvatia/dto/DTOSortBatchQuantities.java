package obvatia.dto;

import java.io.Serializable;

/**
 * The quantities of a sort batch for a customer's client, as the sort device scan shows them
 * (IPDClient.getQuantitiesForSortDeviceScan).
 */
public class DTOSortBatchQuantities implements Serializable {
	private static final long serialVersionUID = 1L;

}
