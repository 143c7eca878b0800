package obvatia.dto.pal.response;

import java.io.Serializable;

/**
 * A sort position of clean mats: its code, the mat carry unit on it, and the number and weight of the mats in that unit.
 */
public class CleanMatSortPositionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String positionCode;
	/**
	 * Mat carry unit standing on this position.
	 */
	private String matCarryUnitIDCode;
	/**
	 * Number of mats in that unit, not the number of units.
	 */
	private long items;
	/**
	 * Total weight of the unit's mats. MatCarryUnitContentDTO.weight is per mat.
	 */
	private double weight;

	public String getPositionCode() {
		return positionCode;
	}

	public void setPositionCode(String positionCode) {
		this.positionCode = positionCode;
	}

	public String getMatCarryUnitIDCode() {
		return matCarryUnitIDCode;
	}

	public void setMatCarryUnitIDCode(String matCarryUnitIDCode) {
		this.matCarryUnitIDCode = matCarryUnitIDCode;
	}

	public long getItems() {
		return items;
	}

	public void setItems(long items) {
		this.items = items;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
