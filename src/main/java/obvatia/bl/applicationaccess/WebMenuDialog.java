package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A dialog in the menu of the web application (WEBMENUDIALOG).
 */
public class WebMenuDialog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Dialogs dialog;

	public WebMenuDialog() {
		// The only constructor passes ID -1; the dialog starts null.
		super(-1L);
	}

	public Dialogs getDialog() {
		return dialog;
	}

	public void setDialog(Dialogs dialog) {
		this.dialog = dialog;
	}
}
