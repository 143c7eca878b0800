/*
 * Applies one HL7 patient event at a time to the clients of a customer found by name.
 * processHL7Message checks the event ID, the customer name and the client number, and silently
 * skips events it does not handle. It then looks up the customer and the client and checks that
 * the event fits whether the client exists. Finally it hands off to addClient, removeClient or
 * updateClient. Whether a customer's clients are residents, placed in a department room, or
 * private persons, placed at a distribution point, depends on the customer's residential settings.
 * A missing department room is created on the fly. Each failure is reported as an HL7Exception
 * whose text comes from the static resource bundle loaded by the constructor.
 */
package obvatia.bl.pwb;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.pwb.IPDClient;
import obvatia.dal.pwb.IPDDepartmentRoom;
import obvatia.exceptions.HL7Exception;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class is responsible with importing the patients from HL7 format and
 * creating the appropriate entities in the system.
 */
@Service
@Scope("prototype")
public class HL7Procedures implements MethodObject {

	/**
	 * The space character.
	 */
	private static final String SPACE = " ";
	/**
	 * Resource bundle with the HL7 import messages.
	 */
	protected static ABSResourceBundle res;
	/**
	 * The current session.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();
	/**
	 * Customer Persistent logic service instance.
	 */
	private IPDCustomer pdCustomer;

	/**
	 * The PDDepartment instance.
	 */
	private IPDDepartment pdDepartment;

	/**
	 * The PDDistributionPoint instance.
	 */
	private IPDDistributionPoint pdDistributionPoint;

	/**
	 * The PDClient instance.
	 */
	private IPDClient pdClient;

	/**
	 * The PDDepartmentRoom instance.
	 */
	private IPDDepartmentRoom pdDepartmentRoom;

	/**
	 * Keeps the reference to the last processed customer, so that the Persistent
	 * Logic layer is avoided.
	 */
	private Customer lastProcessedCustomer;

	/**
	 * Creates the HL7 procedures object and loads the messages in the language
	 * of the current session.
	 */
	public HL7Procedures() {
		// res is static, so every instance shares it, and each new instance reloads it in the
		// language of its own session. The session field is already set here because field
		// initializers run before the constructor body.
		res = ABSResourceBundle.getBundle("HL7Interface_Res",
				ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
	}

	/**
	 * Processes one HL7 event: adds (A01, A04), removes (A23) or updates (A02,
	 * A08, A03, A21, A22) a client of the given customer. Other events are
	 * ignored.
	 */
	public void processHL7Message(String eventID, String customerName,
			long clientNumber, String legacyDepartmentNumber, String roomNumber,
			Date deceasedDate, String remark, String clientName,
			String clientFirstName, String clientSearchName, byte gender,
			String clientPhoneNumber, Date dateActive, Date dateInactive,
			int presortNumber, Date clientBirthDate, String clientAdminNumber)
			throws HL7Exception, ServerArchipelException {

		String errMsg = "";

		// An empty or blank event ID is rejected before the event filter below, so it raises an
		// error instead of being ignored.
		if (eventID == null || "".equalsIgnoreCase(eventID.trim())) {
			throw new HL7Exception(res.getString("msgEmptyEventID"));
		}

		// Events other than these eight return without any error and without touching the
		// database.
		if (!(eventID.equals("A01") || eventID.equals("A04")
				|| eventID.equals("A23") || eventID.equals("A02")
				|| eventID.equals("A08") || eventID.equals("A03")
				|| eventID.equals("A21") || eventID.equals("A22"))) {
			return;
		}

		if (customerName == null || "".equalsIgnoreCase(customerName.trim())) {
			throw new HL7Exception(res.getString("msgEmptyCustomerName"));
		}

		// Zero or negative client numbers are rejected.
		if (clientNumber <= 0) {
			throw new HL7Exception(res.getString("msgClientNumberNotPositive"));
		}

		Customer cust = null;

		// The customer of the previous call is reused when the name matches, ignoring case. This
		// avoids a lookup for runs of messages for the same customer on this instance. A failed
		// lookup stores null, so the next call looks the name up again.
		if (lastProcessedCustomer != null
				&& customerName.equalsIgnoreCase(lastProcessedCustomer
						.getName())) {
			cust = lastProcessedCustomer;
		} else {
			cust = pdCustomer.getFirstCustomerByName(customerName);
			lastProcessedCustomer = cust;
		}

		if (cust == null) {
			errMsg = res.getString("msgCustomer") + SPACE + customerName
					+ SPACE + res.getString("msgNotFound") + SPACE
					+ res.getString("msgFileNotImported");
			throw new HL7Exception(errMsg);
		}

		// The residential settings are required because their client kind decides below whether a
		// resident or a private person is handled.
		if (cust.getCustomerResidentialSettings() == null) {
			errMsg = res.getString("msgCustomer") + SPACE + customerName
					+ " has no residential settings. "
					+ res.getString("msgFileNotImported");
			throw new HL7Exception(errMsg);
		}

		Client client = pdClient.getClientByNumber(cust.getID(), clientNumber);

		// The three flags are mutually exclusive and, after the filter above, exactly one of them
		// is true.
		boolean addClient = eventID.equals("A01") || eventID.equals("A04");
		boolean removeClient = eventID.equals("A23");
		boolean updateClient = eventID.equals("A02") || eventID.equals("A08")
				|| eventID.equals("A03") || eventID.equals("A21")
				|| eventID.equals("A22");
		// An add event for a client number that already exists for this customer is an error
		// rather than an update.
		if (client != null && addClient) {
			errMsg = res.getString("msgClient") + SPACE + clientNumber + SPACE
					+ res.getString("msgOfCustomer") + SPACE + customerName
					+ SPACE + res.getString("msgAlreadyExists") + SPACE
					+ res.getString("msgFileNotImported");
			throw new HL7Exception(errMsg);
		}

		// Remove and update events need an existing client.
		if (client == null && (removeClient || updateClient)) {
			errMsg = res.getString("msgClient") + SPACE + clientNumber + SPACE
					+ res.getString("msgOfCustomer") + SPACE + customerName
					+ SPACE + res.getString("msgDoesNotExists") + SPACE
					+ res.getString("msgFileNotImported");
			throw new HL7Exception(errMsg);
		}

		if (addClient) {
			// A client kind of 0 in the residential settings means resident clients; any other
			// value means private persons. addClient and updateClient use the same test, so the
			// cast they perform matches the type chosen here.
			if (cust.getCustomerResidentialSettings().getCustomerClients() == 0) {
				client = new ClientResident();
				((ClientResident) client).setDeceseadDate(deceasedDate);
			} else {
				client = new ClientPrivatePerson();
			}

			client.setClientNumber(clientNumber);
			client.setCustomer(cust);
			client.setName(clientName);
			client.setFirstName(clientFirstName);
			client.setSearchName(clientSearchName);
			client.setGender(gender);
			client.setPhoneNumber(clientPhoneNumber);
			client.setDateActive(dateActive);
			client.setDateInactive(dateInactive);
			client.setPresortNumber(presortNumber);
			client.setRemark(remark);
			if (client instanceof ClientResident) {
				((ClientResident) client).setBirthDate(clientBirthDate);

				// Only residents get an admin number, cut to its first 20 characters. For example,
				// a 25-character value keeps characters 1 to 20, and null is stored as null.
				if (clientAdminNumber != null
						&& clientAdminNumber.length() > 20) {
					client.setAdminNumber(clientAdminNumber.substring(0, 20));
				} else {
					client.setAdminNumber(clientAdminNumber);
				}
			}

			addClient(cust, client, legacyDepartmentNumber, roomNumber);

		} else if (removeClient) {
			removeClient(client);
		} else {
			updateClient(eventID, cust, client, legacyDepartmentNumber,
					roomNumber, dateInactive, deceasedDate, remark);
		}

	}

	/**
	 * Creates the client in the given department, creating the department
	 * room for residents when it does not exist yet.
	 */
	private void addClient(Customer cust, Client client,
			String legacyDepartmentNumber, String roomNumber)
			throws HL7Exception, ServerArchipelException {

		String errMsg = "";

		// The department is found by its legacy number within this customer; both the resident and
		// the private-person paths need it.
		Department department = pdDepartment.getDepartmentByNumber(
				cust.getID(), legacyDepartmentNumber);

		if (department == null) {
			errMsg = res.getString("msgDepartment") + SPACE
					+ legacyDepartmentNumber + SPACE
					+ res.getString("msgOfCustomer") + SPACE + cust.getName()
					+ SPACE + res.getString("msgDoesNotExists") + SPACE
					+ res.getString("msgFileNotImported");
			throw new HL7Exception(errMsg);
		}

		Client c = null;

		if (cust.getCustomerResidentialSettings().getCustomerClients() == 0) {

			ClientResident cr = (ClientResident) client;

			DepartmentRoom dr = null;

			// For residents the room number is required; the check trims it first, so a blank
			// value is rejected.
			if (roomNumber == null || "".equalsIgnoreCase(roomNumber.trim())) {
				throw new HL7Exception(res.getString("msgEmptyDepartmentRoom"));
			}

			// The 12-character limit is checked on the trimmed value, while the lookup and the new
			// room use roomNumber as it was passed.
			if (roomNumber.trim().length() > 12) {
				throw new HL7Exception(
						res.getString("msgDepartmentRoomLength12"));
			}

			dr = pdDepartmentRoom.getDepartmentByNumber(department.getID(),
					roomNumber);

			// When the room does not exist yet, it is created as an active room tied to the
			// department's first distribution point.
			if (dr == null) {

				long dipID = pdDistributionPoint
						.getFirstDistributionPointOfDepartment(
								department.getID(), false);

				// A non-positive ID means the department has no distribution point, so the room
				// cannot be created and the import stops.
				if (dipID <= 0) {
					errMsg = res.getString("msgDistributionPointFor") + SPACE
							+ res.getString("msgDepartment") + SPACE
							+ legacyDepartmentNumber + SPACE
							+ res.getString("msgOfCustomer") + SPACE
							+ cust.getName() + SPACE
							+ res.getString("msgCouldNotBeFound") + SPACE
							+ res.getString("msgFileNotImported");
					throw new HL7Exception(errMsg);
				}

				DistributionPoint dip = new DistributionPoint(dipID);

				dr = new DepartmentRoom();

				dr.setDepartment(department);
				dr.setDistributionPoint(dip);
				dr.setRoomNumber(roomNumber);
				dr.setActive(true);

				// The ID returned by create is set back on the room, so the client refers to the
				// stored row.
				dr.setID(pdDepartmentRoom.create(dr));

			}

			// The resident gets its label name from the client name. Its category is cleared, it
			// is placed in the room and it is marked as a laundry-services participant.
			cr.setLabelName(client.getName());
			cr.setClientCategory(null);
			cr.setDepartmentRoom(dr);
			cr.setLaundryServicesParticipant(true);

			c = cr;

		} else {
			// A private person is placed directly at the department's first distribution point and
			// has no delivery point.
			ClientPrivatePerson cp = (ClientPrivatePerson) client;

			long dipID = pdDistributionPoint
					.getFirstDistributionPointOfDepartment(department.getID(),
							false);

			if (dipID <= 0) {
				errMsg = res.getString("msgDistributionPointFor") + SPACE
						+ res.getString("msgDepartment") + SPACE
						+ legacyDepartmentNumber + SPACE
						+ res.getString("msgOfCustomer") + SPACE
						+ cust.getName() + SPACE
						+ res.getString("msgCouldNotBeFound") + SPACE
						+ res.getString("msgFileNotImported");
				throw new HL7Exception(errMsg);
			}

			DistributionPoint dip = new DistributionPoint(dipID);

			cp.setDistributionPoint(dip);
			cp.setDeliveryPoint(null);

			c = cp;

		}

		// Both client kinds get a new, empty billing info object before the single create call.
		c.setBillingInfo(createDummyBillingInfo());

		pdClient.create(c);

	}

	/**
	 * Creates a dummy client billing information object.
	 * 
	 * @return The new instance.
	 */
	private ClientBillingInfo createDummyBillingInfo() {
		return new ClientBillingInfo();
	}

	/**
	 * Removes the given client.
	 */
	private void removeClient(Client client) throws ServerArchipelException {
		// The client is deleted by the ID of the row found in processHL7Message.
		pdClient.remove(client.getID());
	}

	/**
	 * Updates the client according to the event: the location for A02 and
	 * A08, the end date for A03, A21 and A22.
	 */
	private void updateClient(String eventID, Customer cust, Client client,
			String legacyDepartmentNumber, String roomNumber,
			Date dateInactive, Date deceseadDate, String remark)
			throws HL7Exception, ServerArchipelException {

		String errMsg = "";

		// A02 and A08 move the client: they look up the department, and residents are moved to a
		// department room, created if missing, by the same rules as in addClient.
		if (eventID.equals("A02") || eventID.equals("A08")) {

			Department department = pdDepartment.getDepartmentByNumber(
					cust.getID(), legacyDepartmentNumber);

			if (department == null) {
				errMsg = res.getString("msgDepartment") + SPACE
						+ legacyDepartmentNumber + SPACE
						+ res.getString("msgOfCustomer") + SPACE
						+ cust.getName() + SPACE
						+ res.getString("msgDoesNotExists") + SPACE
						+ res.getString("msgFileNotImported");
				throw new HL7Exception(errMsg);
			}

			if (cust.getCustomerResidentialSettings().getCustomerClients() == 0) {

				DepartmentRoom dr = null;

				if (roomNumber == null
						|| "".equalsIgnoreCase(roomNumber.trim())) {
					throw new HL7Exception(
							res.getString("msgEmptyDepartmentRoom"));
				}

				if (roomNumber.trim().length() > 12) {
					throw new HL7Exception(
							res.getString("msgDepartmentRoomLength12"));
				}

				dr = pdDepartmentRoom.getDepartmentByNumber(
						department.getID(), roomNumber);

				if (dr == null) {

					long dipID = pdDistributionPoint
							.getFirstDistributionPointOfDepartment(
									department.getID(), false);

					if (dipID <= 0) {
						errMsg = res.getString("msgDistributionPointFor")
								+ SPACE + res.getString("msgDepartment")
								+ SPACE + legacyDepartmentNumber + SPACE
								+ res.getString("msgOfCustomer") + SPACE
								+ cust.getName() + SPACE
								+ res.getString("msgCouldNotBeFound") + SPACE
								+ res.getString("msgFileNotImported");
						throw new HL7Exception(errMsg);
					}

					DistributionPoint dip = new DistributionPoint(dipID);

					dr = new DepartmentRoom();

					dr.setDepartment(department);
					dr.setDistributionPoint(dip);
					dr.setRoomNumber(roomNumber);
					dr.setActive(true);

					dr.setID(pdDepartmentRoom.create(dr));

				}

				// Only the client's department room reference is updated, not the whole client
				// object.
				pdClient.updateForHL7DepartmentRoom(client.getID(), dr.getID());

			} else {

				// Private persons are moved by updating their distribution point to the first one
				// of the new department.
				long dipID = pdDistributionPoint
						.getFirstDistributionPointOfDepartment(
								department.getID(), false);

				if (dipID <= 0) {
					errMsg = res.getString("msgDistributionPointFor") + SPACE
							+ res.getString("msgDepartment") + SPACE
							+ legacyDepartmentNumber + SPACE
							+ res.getString("msgOfCustomer") + SPACE
							+ cust.getName() + SPACE
							+ res.getString("msgCouldNotBeFound") + SPACE
							+ res.getString("msgFileNotImported");
					throw new HL7Exception(errMsg);
				}

				pdClient.updateForHL7DistributionPoint(client.getID(), dipID,
						-1);

			}

		}

		// A03 sets the client's end date and deceased date.
		if (eventID.equals("A03")) {
			pdClient.updateForHL7ClientEndDate(client.getID(), dateInactive,
					deceseadDate);
		}
		// A21 sets the client's end date together with the given remark.
		if (eventID.equals("A21")) {
			pdClient.updateForHL7EndDateAndRemark(client.getID(), dateInactive,
					remark);
		}
		// A22 pushes the end date out to the maximum date of ABSDateUtils and passes null for the
		// remark.
		if (eventID.equals("A22")) {
			pdClient.updateForHL7EndDateAndRemark(client.getID(),
					ABSDateUtils.getABSMaxDate(), null);
		}

	}

}
