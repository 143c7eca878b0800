/*
 * Carries a login answer back to the client: the user, a list of configuration entries, a list of
 * plant departments, a settings password, a version string and an error code. Each field is set on
 * its own, and nothing ties the error code to whether the other fields were filled.
 */
package obvatia.dto.pa;

import obvatia.dto.la.LAConfigurationDTO;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to a Packing Assistant login: the user, the plant's configuration (modules and settings), its plant
 * departments, the settings password and the server version.
 */
public class PALoginResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private PASystemUserDTO paSystemUserDTO;
	private List<LAConfigurationDTO> configurationList;
	/**
	 * The field and its accessors use the spelling plantDeparmentList, and introspection names the
	 * property the same way. Renaming only some of them splits the property.
	 */
	private List<PAPlantDepartmentDTO> plantDeparmentList;
	/**
	 * Kept as a plain String. Like every field here, it is written out whenever the object is
	 * serialized.
	 */
	private String settingsPasswordPA;
	private String absVersionNumber;
	/**
	 * Null until set, so an answer built without setting it carries no error code at all.
	 */
	private String errorCode;

	public PASystemUserDTO getPaSystemUserDTO() {
		return paSystemUserDTO;
	}

	public void setPaSystemUserDTO(PASystemUserDTO paSystemUserDTO) {
		this.paSystemUserDTO = paSystemUserDTO;
	}

	public List<LAConfigurationDTO> getConfigurationList() {
		return configurationList;
	}

	public void setConfigurationList(List<LAConfigurationDTO> configurationList) {
		this.configurationList = configurationList;
	}

	public List<PAPlantDepartmentDTO> getPlantDeparmentList() {
		return plantDeparmentList;
	}

	public void setPlantDeparmentList(List<PAPlantDepartmentDTO> plantDeparmentList) {
		this.plantDeparmentList = plantDeparmentList;
	}

	public String getSettingsPasswordPA() {
		return settingsPasswordPA;
	}

	public void setSettingsPasswordPA(String settingsPasswordPA) {
		this.settingsPasswordPA = settingsPasswordPA;
	}

	public String getAbsVersionNumber() {
		return absVersionNumber;
	}

	public void setAbsVersionNumber(String absVersionNumber) {
		this.absVersionNumber = absVersionNumber;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
