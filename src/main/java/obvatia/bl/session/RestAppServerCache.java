package obvatia.bl.session;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.spring.IABSServerConfigurationManager;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Component;

/**
 * Server cache for the REST calls: plants, business units, system users, workstations and
 * languages by ID. ServerScheduledActions refreshes it from the database; the REST session
 * header is resolved against it.
 */
@Component
public class RestAppServerCache implements IABSServerConfigurationManager {

	/**
	 * This class only swaps these maps whole and never changes their entries, so a reader holding
	 * one map sees one complete load.
	 */
	private ConcurrentMap<Long, Plant> plants = new ConcurrentHashMap<>();
	private ConcurrentMap<Long, BusinessUnit> businessUnits = new ConcurrentHashMap<>();
	private ConcurrentMap<Long, SysUserProfile> sysUsers = new ConcurrentHashMap<>();
	private ConcurrentMap<Long, Workstation> workstations = new ConcurrentHashMap<>();
	private ConcurrentMap<Long, Language> languages = new ConcurrentHashMap<>();

	private IPDWorkstation pdWorkstation;
	private IPDSysUserProfile pdSysUserProfile;

	/**
	 * Null when the business unit is not cached.
	 */
	public Plant getPlantForBusinessUnit(long businessUnitID) {
		BusinessUnit businessUnit = businessUnits.get(businessUnitID);
		return businessUnit == null ? null : businessUnit.getPlant();
	}

	public BusinessUnit getBusinessUnit(long businessUnitID) {
		return businessUnits.get(businessUnitID);
	}

	public SysUserProfile getSysUserProfile(long sysUserID) {
		return sysUsers.get(sysUserID);
	}

	public Workstation getWorkstation(long workstationID) {
		return workstations.get(workstationID);
	}

	public Language getLanguage(long languageID) {
		return languages.get(languageID);
	}

	public boolean isBusinessUnitMapNullOrEmpty() {
		// The map can only be null after setBusinessUnits(null).
		return businessUnits == null || businessUnits.isEmpty();
	}

	/**
	 * Takes the plants from the cached business units, so no database call is needed.
	 */
	public void setPlantsFromBusinessUnitMap() {
		// Filled completely and then swapped in, so plants never shows a half-built map; plants of
		// business units no longer cached drop out.
		ConcurrentMap<Long, Plant> plantsOfBusinessUnits = new ConcurrentHashMap<>();
		for (BusinessUnit businessUnit : businessUnits.values()) {
			// Units without a plant are skipped; units sharing a plant leave one entry, since the
			// plant ID is the key.
			if (businessUnit.getPlant() != null) {
				plantsOfBusinessUnits.put(businessUnit.getPlant().getID(), businessUnit.getPlant());
			}
		}
		plants = plantsOfBusinessUnits;
	}

	/**
	 * Reloads all workstations; on failure the previous list stays and the error is logged.
	 * Runs inside a session (the server session), in a transaction of its own.
	 */
	@AbsTransactional
	public void refreshWorkstationList() {
		try {
			List<Workstation> list = pdWorkstation.getCollection(null);
			// Swapped in only after the whole list is read, so a failing load keeps the old map.
			ConcurrentMap<Long, Workstation> refreshed = new ConcurrentHashMap<>();
			for (Workstation workstation : list) {
				// Two workstations with the same ID keep the later one.
				refreshed.put(workstation.getID(), workstation);
			}
			workstations = refreshed;
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error refreshing the workstation cache");
		}
	}

	/**
	 * Reloads all system users; on failure the previous list stays and the error is logged.
	 */
	@AbsTransactional
	public void refreshSysUserList() {
		try {
			// Swapped in only after the whole list is read; with a duplicate ID the later user
			// wins.
			ConcurrentMap<Long, SysUserProfile> refreshed = new ConcurrentHashMap<>();
			for (SysUserProfile sysUser : pdSysUserProfile.getSystemUserList()) {
				refreshed.put(sysUser.getID(), sysUser);
			}
			sysUsers = refreshed;
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error refreshing the system user cache");
		}
	}

	/**
	 * These setters keep the given map itself, without a copy, so later changes made by the caller
	 * show in the cache.
	 */
	public void setPlants(ConcurrentMap<Long, Plant> plants) {
		this.plants = plants;
	}

	public void setBusinessUnits(ConcurrentMap<Long, BusinessUnit> businessUnits) {
		this.businessUnits = businessUnits;
	}

	public void setSysUsers(ConcurrentMap<Long, SysUserProfile> sysUsers) {
		this.sysUsers = sysUsers;
	}

	public void setWorkstations(ConcurrentMap<Long, Workstation> workstations) {
		this.workstations = workstations;
	}

	public void setLanguages(ConcurrentMap<Long, Language> languages) {
		this.languages = languages;
	}
}
