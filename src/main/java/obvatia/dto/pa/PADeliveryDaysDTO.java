package obvatia.dto.pa;

import java.io.Serializable;
import java.util.List;

/**
 * The delivery days that the Packing Assistant asks for, for a plant department, with the error code of the answer.
 */
public class PADeliveryDaysDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long plantDepartmentID;
	/**
	 * The list stays null until set, and the getter returns the same reference the setter got.
	 * Check for null before iterating.
	 */
	private List<PADeliveryDayDTO> deliveryDayList;
	private String errorCode;

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public List<PADeliveryDayDTO> getDeliveryDayList() {
		return deliveryDayList;
	}

	public void setDeliveryDayList(List<PADeliveryDayDTO> deliveryDayList) {
		this.deliveryDayList = deliveryDayList;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
