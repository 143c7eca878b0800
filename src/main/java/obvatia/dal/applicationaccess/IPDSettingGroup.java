package obvatia.dal.applicationaccess;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Has no object type of its own (IPersistenceDelegateBasic); the groups come back as plain names.
 */
public interface IPDSettingGroup extends IPersistenceDelegateBasic {

	/**
	 * The groups of the system settings (SYSTEMSETTING.SETTINGGROUP) in alphabetical order: the
	 * group names that IPDSystemSetting.getSystemSettingCollection narrows the settings to.
	 */
	ArrayList<String> getSettingCollection() throws ServerArchipelException;
}
