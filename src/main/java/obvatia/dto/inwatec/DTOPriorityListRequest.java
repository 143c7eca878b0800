package obvatia.dto.inwatec;

import java.io.Serializable;

/**
 * The request of the Inwatec packing system for the packing priority list of a packing department
 * of a plant.
 */
public class DTOPriorityListRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both codes are null when the request leaves them out. Nothing here checks them.
	 */
	private String plantCode;
	private String packingDepartmentCode;

	public String getPlantCode() {
		return plantCode;
	}

	public void setPlantCode(String plantCode) {
		this.plantCode = plantCode;
	}

	public String getPackingDepartmentCode() {
		return packingDepartmentCode;
	}

	public void setPackingDepartmentCode(String packingDepartmentCode) {
		this.packingDepartmentCode = packingDepartmentCode;
	}

}
