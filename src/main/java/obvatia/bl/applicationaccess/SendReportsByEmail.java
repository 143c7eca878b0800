package obvatia.bl.applicationaccess;

import obvatia.bl.HelperService;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the processes that send a report of a kind (ReportType) by e-mail for each record that
 * is due (a consignment note, a stop's container usage, ...): a subclass reads the records of a
 * plant, or those that the client picked, and marks a record as sent.
 */
public abstract class SendReportsByEmail {

	/** The kinds of report that are sent by e-mail. */
	public enum ReportType {
		/**
		 * The only kind listed. A subclass's getReportType returns one of these.
		 */
		CONTAINERUSAGE
	}

	/**
	 * A record whose report is sent: its ID and number, the customer and the contact person that
	 * it goes to, the address, whether the customer allows e-mail, and the e-mail template that it
	 * is sent with (-1: none of its own).
	 */
	public static class POEmailEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * All fields are final and set only by the constructor. This class gives no getters for
		 * them.
		 */
		private final long id;
		private final long number;
		private final long customerNumber;
		private final String customerName;
		private final long contactPersonNumber;
		private final String contactPersonName;
		private final String email;
		private final boolean allowEmail;
		private final long emailTemplateID;

		public POEmailEntity(long id, long number, long customerNumber, String customerName, long contactPersonNumber, String contactPersonName,
				String email, boolean allowEmail, long emailTemplateID) {
			this.id = id;
			this.number = number;
			this.customerNumber = customerNumber;
			this.customerName = customerName;
			this.contactPersonNumber = contactPersonNumber;
			this.contactPersonName = contactPersonName;
			this.email = email;
			this.allowEmail = allowEmail;
			this.emailTemplateID = emailTemplateID;
		}
	}

	/**
	 * Never assigned in this class.
	 */
	protected HelperService helperService;

	protected abstract ReportType getReportType();

	/** The records of the plant whose report is due. */
	protected abstract ArrayList<POEmailEntity> getDataToProcess(long plantId) throws Exception;

	/** The records with the IDs that the client picked. */
	protected abstract ArrayList<POEmailEntity> getDataToProcessFromClient(ArrayList persistentObjectId) throws Exception;

	/**
	 * Called with one record's ID once its report has gone out.
	 */
	protected abstract void updateEmailStatusToSent(long persistentObjectId) throws Exception;
}
