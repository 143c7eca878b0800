package obvatia.proxy;

import obvatia.bl.applicationaccess.DTODialogInfo;

import java.io.Serializable;
import java.util.List;

/**
 * What a client call carries about the dialogs of the user: the dialog that makes the call and
 * the dialogs that the user has open read-only (the commit check refuses their writes).
 */
public class DialogsAccessRightsDetails implements Serializable {
	/**
	 * The object travels with every remote call, so the list must itself be serializable.
	 */
	private static final long serialVersionUID = 1L;

	private final DTODialogInfo dtoDialogInfo;
	/**
	 * The list is held as given, not copied. Later changes to the caller's list show here until
	 * the object is serialized.
	 */
	private final List<String> openedReadOnlyDialogs;

	public DialogsAccessRightsDetails(DTODialogInfo dtoDialogInfo, List<String> openedReadOnlyDialogs) {
		this.dtoDialogInfo = dtoDialogInfo;
		this.openedReadOnlyDialogs = openedReadOnlyDialogs;
	}

	public DTODialogInfo getDTODialogInfo() {
		return dtoDialogInfo;
	}

	public List<String> getOpenedReadOnlyDialogs() {
		return openedReadOnlyDialogs;
	}
}
