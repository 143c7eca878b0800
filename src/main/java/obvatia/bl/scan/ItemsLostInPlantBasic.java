/*
 * Base for scheduled processes that work per business unit. init loads the "LostInPlant_Res"
 * bundle in the current session's language. validateSettings passes only when the
 * POOLITEMSLOSTINPLANTDAYS setting is positive. execute then loads every business unit of the
 * plant and hands each to the subclass's runForBU.
 */
package obvatia.bl.scan;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public abstract class ItemsLostInPlantBasic implements MethodObject, IScheduledProcessProcessor{

	private IPDBusinessUnit pdBusinessUnit;
	
	protected ABSResourceBundle res;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	@PostConstruct
	public void init() {
		// Runs once after construction, so the messages use the language of the session current
		// when the bean is created.
		res = ABSResourceBundle.getBundle("LostInPlant_Res", ABSStringUtils.getLocale(ServerSessionMgr.getCurrentSession().getCurrentLanguage().getCode()));
	}
	
	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		List<BusinessUnit> buList = getCollectionForProcess(plantProcess.getPlant());
		for (BusinessUnit bu : buList)
		{
			try {
				// A ServerArchipelException from one unit is logged with that unit's code and the
				// loop moves on; other exception types leave execute and skip the remaining units.
				runForBU(bu, log);
			} catch (ServerArchipelException e) {
				log.addMessageLine(res.getString("msgBU")+" "+bu.getCode()+"      " + e.getMessage(), 3, false);
			}
		}
	}
	
	/**
	 * Subclasses do the per-unit work here; throwing ServerArchipelException reports a failure for
	 * that unit only.
	 */
	protected abstract void runForBU(BusinessUnit businessUnit, ScheduledProcessLogFile log) throws ServerArchipelException;

	/**
	 * Public and overridable, so a subclass can change which units execute visits.
	 */
	public List<BusinessUnit> getCollectionForProcess(Plant plant) throws ServerArchipelException {
		return pdBusinessUnit.getAllBusinessUnitsOfPlant(plant.getID());
	}

	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		if (!checkSS()) {
			log.addMessageLine(res.getString("msgSSnotSet"),3,false);
			return false;
		}
		
		return true;
	}

	/**
	 * Any failure reading the setting counts as 0. A missing, unreadable, zero or negative value
	 * fails validation, while 14 passes.
	 */
	private boolean checkSS() {
		//TO DO: put the constant in class - CODE tabel
		int settingPoolItemsLostInPlantDays = 0;
		try {
			settingPoolItemsLostInPlantDays = systemSettingsAndModulesMgr.getIntSettingValue("POOLITEMSLOSTINPLANTDAYS");
		} catch (Exception e) {
			settingPoolItemsLostInPlantDays = 0;
		}
		return (settingPoolItemsLostInPlantDays > 0);
	}

	

}
