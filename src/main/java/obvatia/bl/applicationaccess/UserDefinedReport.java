package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A user defined report (USERDEFINEDRPT), as an invoice appendix definition refers to it by its ID.
 */
public class UserDefinedReport extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds only the report's ID; this class has no other field.
	 */
	public UserDefinedReport(long id) {
		super(id);
	}
}
