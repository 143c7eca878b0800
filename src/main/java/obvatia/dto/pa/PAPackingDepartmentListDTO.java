package obvatia.dto.pa;

import java.io.Serializable;
import java.util.List;

/**
 * The packing departments that the Packing Assistant sends to be validated and gets back, with the
 * error code of the answer ("OK", or -999 when the validation failed).
 */
public class PAPackingDepartmentListDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The same list reference goes in and comes out. Changes to the list or its elements are seen
	 * by every holder of it.
	 */
	private List<PAPlantDepartmentDTO> packingDepartmentList;
	private String errorCode;

	public List<PAPlantDepartmentDTO> getPackingDepartmentList() {
		return packingDepartmentList;
	}

	public void setPackingDepartmentList(List<PAPlantDepartmentDTO> packingDepartmentList) {
		this.packingDepartmentList = packingDepartmentList;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
