package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A packing note number or container ID that the Packing Assistant scans in a plant department; containers are looked
 * at only when allowed.
 */
public class PAPackingNScanRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One String carries either a packing note number or a container ID. Nothing here marks which,
	 * so the receiver has to tell them apart.
	 */
	private String PNNumberOrContainerID;
	/**
	 * Defaults to false, so a request that never sets it has containers not looked at.
	 */
	private boolean allowScanContainers;
	private long plantDepartmentID;

	public String getPNNumberOrContainerID() {
		return PNNumberOrContainerID;
	}

	public void setPNNumberOrContainerID(String PNNumberOrContainerID) {
		this.PNNumberOrContainerID = PNNumberOrContainerID;
	}

	public boolean isAllowScanContainers() {
		return allowScanContainers;
	}

	public void setAllowScanContainers(boolean allowScanContainers) {
		this.allowScanContainers = allowScanContainers;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}
}
