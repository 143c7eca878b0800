package obvatia.dto.mua.request;

import java.io.Serializable;

/**
 * The filter with which the uniform assistant app asks for the items of a repair scan
 * (IPDWearer.getUniqueItemForRepairScan).
 */
public class RepairScanRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
