package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A plant department as the Packing Assistant lists it, and a packing department whose workstation
 * code the Packing Assistant has validated (error code "OK" or ERR_WS_001, container tracking).
 */
public class PAPlantDepartmentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String description;
	/**
	 * Both Strings stay null until set, so a department that was only listed carries no
	 * workstation code or error code.
	 */
	private String workstationCode;
	private String errorCode;
	/**
	 * Defaults to false, so a department whose flag was never set reads as having no container
	 * tracking.
	 */
	private boolean containerTracking;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isContainerTracking() {
		return containerTracking;
	}

	public void setContainerTracking(boolean containerTracking) {
		this.containerTracking = containerTracking;
	}
}
