package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The kind of correction that an invoice line detail makes to an earlier invoice.
 */
public class InvoiceCorrectionType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * There is no constructor without an argument, so a correction type is always made with an id.
	 */
	public InvoiceCorrectionType(long id) {
		super(id);
	}
}
