package obvatia.bl.applicationaccess;

import java.io.Serializable;

/**
 * The dialog from which a client call comes, and whether the user has it open read-only; the
 * commit check refuses writes from read-only dialogs.
 */
public class DTODialogInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String dialogCode;
	private final boolean readOnly;

	/**
	 * Both values are fixed on construction, so one instance can be passed along a call unchanged.
	 */
	public DTODialogInfo(String dialogCode, boolean readOnly) {
		this.dialogCode = dialogCode;
		this.readOnly = readOnly;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public String toString() {
		return "DTODialogInfo [dialogCode=" + dialogCode + ", readOnly=" + readOnly + "]";
	}
}
