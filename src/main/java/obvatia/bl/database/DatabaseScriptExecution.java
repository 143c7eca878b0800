/*
 * Records one run of a DatabaseScript, keeping the text that ran apart from the script object. It
 * also holds the numeric result and status message, a reference and a comment, and links to the
 * customer and invoice header of the run. As in DatabaseScript, the no-argument constructor passes
 * -1 as the id.
 */
package obvatia.bl.database;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;

/**
 * One run of a database script (DATABASESCRIPTEXECUTION): the script text as run, its result code and
 * status message, the reference and comment, and the customer and invoice it ran for.
 */
public class DatabaseScriptExecution extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private DatabaseScript databaseScript;
	/**
	 * An int code stored as given; its values are not interpreted here.
	 */
	private int result;
	private String statusMessage;
	private String reference;
	private String comment;
	/**
	 * A separate field from databaseScript.getScript(), so it keeps its own value even if the
	 * script object's text is set to something else later.
	 */
	private String script;
	private Customer customer;
	private InvoiceHeader invoiceHeader;

	public DatabaseScriptExecution() {
		// Delegates with -1, so a run created this way carries id -1 until another id is given.
		this(-1L);
	}

	public DatabaseScriptExecution(long id) {
		super(id);
	}

	public DatabaseScript getDatabaseScript() {
		return databaseScript;
	}

	public void setDatabaseScript(DatabaseScript databaseScript) {
		this.databaseScript = databaseScript;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}
}
