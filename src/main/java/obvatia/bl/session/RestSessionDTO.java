/*
 * Holds the five IDs of a REST session header as long fields with plain getters and setters, and
 * maps them onto a fresh Session; any ID that no setter sets stays 0.
 */
package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;

/**
 * The X-Abs-Session header of a REST call (JSON, see SwaggerConfig):
 * {"businessUnitID":..,"languageID":..,"workstationID":..,"sysUserID":..,"plantDepartmentID":..}.
 * toSession builds a session holding only these IDs; SessionHeaderInterceptor then replaces them
 * with the cached objects.
 */
public class RestSessionDTO {

	private long businessUnitID;
	private long languageID;
	private long workstationID;
	private long sysUserID;
	private long plantDepartmentID;

	/**
	 * Builds a new Session with object ID -1 and wraps the user, business unit, language and
	 * workstation IDs each in an object built from its ID alone, while the plant department is
	 * passed on as a bare ID. The checked SessionLockedException of that last setter is turned
	 * into an unchecked IllegalStateException, so callers of toSession need not handle it.
	 */
	public Session toSession() {
		Session session = new Session(-1, new SysUserProfile(sysUserID));
		session.updateBusinessUnit(new BusinessUnit(businessUnitID));
		session.updateCurrentLanguage(new Language(languageID));
		session.setWorkstation(new Workstation(workstationID));
		try {
			session.setCurrentPlantDepartmentID(plantDepartmentID);
		} catch (SessionLockedException e) {
			// a new session is never locked
			throw new IllegalStateException(e);
		}
		return session;
	}

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public long getLanguageID() {
		return languageID;
	}

	public void setLanguageID(long languageID) {
		this.languageID = languageID;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public long getSysUserID() {
		return sysUserID;
	}

	public void setSysUserID(long sysUserID) {
		this.sysUserID = sysUserID;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}
}
