package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserInstructionPerScreen;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.rest.ActiveCustomerAndGeneralUserInstructionsDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the screens that show a customer user instruction (USERINSTRUCTIONPERSCREEN).
 */
public interface IPDUserInstructionPerScreen extends IPersistenceDelegate<UserInstructionPerScreen> {

	/**
	 * The instructions, in the current language, that are active today and shown on the screen: the
	 * customer's and the general ones (of no customer), each split by whether they are shown
	 * automatically (their end date of the automatic message is not past).
	 */
	ActiveCustomerAndGeneralUserInstructionsDTO getUserInstructionsPerCustomer(long customerID, String screen) throws ServerArchipelException;
}
