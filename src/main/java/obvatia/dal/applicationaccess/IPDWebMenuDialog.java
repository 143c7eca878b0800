package obvatia.dal.applicationaccess;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Has no object type of its own; its only operation copies dialog descriptions into the web menu
 * dialogs.
 */
public interface IPDWebMenuDialog extends IPersistenceDelegateBasic {

	/**
	 * Gives the web menu dialogs the descriptions of their dialogs: a language that a web menu
	 * dialog has no description in gets its dialog's description, and a description that this
	 * synchronisation wrote (system user 0) follows its dialog's description; returns the rows
	 * written.
	 */
	int synchronizeDescriptions() throws ServerArchipelException;
}
