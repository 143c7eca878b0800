package obvatia.dal.applicationaccess;

import obvatia.dto.pa.PASystemUserDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

/**
 * What the mobile applications read of a system user when it logs in on a device.
 */
public interface IPDSystemUserAppDefaults extends IABSInjectable {

	/**
	 * The active system user of the user name with its employee, for the Packing Assistant; null when there is none.
	 */
	PASystemUserDTO getSystemUserPackingAssistantInfo(String userName) throws ServerArchipelException;
}
