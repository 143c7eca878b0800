/*
 * Persistence contract for user instruction types, plus a lookup of the types offered in one clean
 * room batch step's dialog.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UserInstructionType;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDUserInstructionType extends IPersistenceDelegate<UserInstructionType> {

	List<UserInstructionType> getInstructionTypesForCleanRoomBatchStepDialog(long cleanRoomStepID) throws ServerArchipelException;
}
