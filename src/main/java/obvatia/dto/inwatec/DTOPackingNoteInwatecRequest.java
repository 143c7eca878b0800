package obvatia.dto.inwatec;

import java.io.Serializable;

/**
 * The packing status of a packing note that the Inwatec packing system reports: plant, packing
 * department and station, the note's number, its packing status, the transport item
 * (container), its gross weight, and whether the delivered stacks are correct.
 */
public class DTOPackingNoteInwatecRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String plantCode;
	private String packingDepartmentCode;
	private String stationNumber;
	private long packingNoteNumber;
	/**
	 * This is an int with default 0, so a status left out of the request reads as 0.
	 */
	private int packingStatus;
	/**
	 * The container arrives here as text. DTOInwatecValidationInfo holds a Container object
	 * instead.
	 */
	private String transportItemID;
	private double grossWeight;
	/**
	 * Kept as sent. DTOInwatecValidationInfo.isDeliveredStacksOK treats only null and "" as not
	 * delivered, so any other text counts.
	 */
	private String deliveredStacks;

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

	public String getStationNumber() {
		return stationNumber;
	}

	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}

	public long getPackingNoteNumber() {
		return packingNoteNumber;
	}

	public void setPackingNoteNumber(long packingNoteNumber) {
		this.packingNoteNumber = packingNoteNumber;
	}

	public int getPackingStatus() {
		return packingStatus;
	}

	public void setPackingStatus(int packingStatus) {
		this.packingStatus = packingStatus;
	}

	public String getTransportItemID() {
		return transportItemID;
	}

	public void setTransportItemID(String transportItemID) {
		this.transportItemID = transportItemID;
	}

	public double getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public String getDeliveredStacks() {
		return deliveredStacks;
	}

	public void setDeliveredStacks(String deliveredStacks) {
		this.deliveredStacks = deliveredStacks;
	}

}
