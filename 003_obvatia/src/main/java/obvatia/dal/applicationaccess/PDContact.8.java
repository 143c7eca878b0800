package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactDetailsForUpdate;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.billing.ContactHelper;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@Override
	public void createWoOOSContact(long buID, long woID, long custID, long systemUserID) throws ServerArchipelException {
		CallableStatement stmt = null;
		
		try {
			Connection conn = Transaction.getConnection();
			// The four arguments are bound positionally in the order the procedure declares them.
			stmt = conn.prepareCall("{call wo_outofservice_contact(?, ?, ?, ?)}");
			
			int idx = 1;
			stmt.setLong(idx++, buID);
			stmt.setLong(idx++, woID);
			stmt.setLong(idx++, custID);
			stmt.setLong(idx++, systemUserID);
			
			stmt.execute();
		} catch (Exception ex) {
			// Any failure, including SQL errors, is passed to ExceptionHandlerServer; the
			// statement is still closed in finally.
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public List<ContactDetailsForUpdate> getContactsThatWillBeMarkedAsClosed(long plantID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null; 
		ResultSet rs = null;
		List<ContactDetailsForUpdate> contacts = new ArrayList<>();
		int index = 1;

		try {
			String sqlStatement =
					"select C.CONTACT_ID,\r\n" +
					"       C.CALLNUMBER,\r\n" +
					"       CUST.CUSTOMERNUMBER,\r\n" +
					"       CUST.NAME,\r\n" +
					"       DEP.DEPARTMENTNUMBER,\r\n" +
					"       DEP.DESCRIPTION,\r\n" +
					"       C.CONTACTRESOLUTION_ID,\r\n" +
					"       CRD.DESCRIPTION\r\n" +
					"  from CONTACT C\r\n" +
					"  left join BUSINESSUNIT BU\r\n" +
					"    on BU.BUSINESSUNIT_ID = C.BUSINESSUNIT_ID\r\n" +
					"  left outer join CUSTOMER_LINK CUST\r\n" +
					"    on C.CUSTOMER_LINK_ID = CUST.CUSTOMER_ID\r\n" +
					"  left outer join DEPARTMENT_LINK DEP\r\n" +
					"    on C.DEPARTMENT_LINK_ID = DEP.DEPARTMENT_LINK_ID\r\n" +
					"  left outer join CONTACTRESOLUTION_DESC CRD\r\n" +
					"    on CRD.CONTACTRESOLUTION_ID = C.CONTACTRESOLUTION_ID and CRD.LANGUAGE_ID = ?\r\n" +
					" where C.STATUS = ?\r\n" +
					"   and (C.FOLLOWUPDATE = ? or\r\n" +
					"       C.PRIORITY = ?)\r\n" +
					"   and C.COMPLETEDDATE < sysdate - ?\r\n" +
					"   and BU.PLANT_ID = ?\r\n";

			stmt = con.prepareStatement(sqlStatement);
			// Resolution descriptions are joined in the session's current language; with no
			// matching translation the description is null.
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, 5);
			// Rows qualify either by having the ABS max date as follow-up date or by having
			// priority 1.
			stmt.setDate(index++, ABSDateUtils.getABSMaxDate());
			stmt.setLong(index++, 1);
			// The setting is subtracted from sysdate as a number of days. With a value of 7, only
			// contacts completed more than 7 days ago qualify.
			stmt.setInt(index++, systemSettingsAndModulesMgr.getIntSettingValue(new Plant(plantID), "CONTACTAUTOCLOSEDELAY"));
			stmt.setLong(index++, plantID);
			rs = stmt.executeQuery();
			
			while(rs.next()) {
				index = 1;
				ContactDetailsForUpdate contactDetailsForUpdate = new ContactDetailsForUpdate();
				contactDetailsForUpdate.setContactID(rs.getLong(index++));
				contactDetailsForUpdate.setCallNumber(rs.getLong(index++));
				contactDetailsForUpdate.setCustomerNumber(rs.getLong(index++));
				contactDetailsForUpdate.setCustomerName(rs.getString(index++));
				contactDetailsForUpdate.setDepartmentNumber(rs.getLong(index++));
				contactDetailsForUpdate.setDepartmentDescription(rs.getString(index++));
				contactDetailsForUpdate.setContactResolutionID(rs.getLong(index++));
				contactDetailsForUpdate.setContactResolutionDescription(rs.getString(index++));
				contacts.add(contactDetailsForUpdate);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		return contacts;
	}
	
	@Override
	public void processAutoCloseContact(ContactDetailsForUpdate contact) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null; 
		int index = 1;

		try {
			String sqlStatement =
					"update CONTACT C\r\n" +
					"   set C.STATUS               = ?,\r\n" +
					"       C.CLOSEDBYUSER_ID      = ?,\r\n" +
					"       C.SYSTEMUSER_ID        = ?,\r\n" +
					"       C.CLOSEDBYUSERNAME     = ?,\r\n" +
					"       C.CLOSEDATE            = sysdate,\r\n" +
					(contact.getContactResolutionID() > 0 ? "       C.CONTACTRESOLUTION_ID = ?,\r\n" : "") +
					"       C.TIMESTAMP            = sysdate\r\n" +
					" where C.CONTACT_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			// Status 6 is set here; the selection in getContactsThatWillBeMarkedAsClosed picks
			// rows with status 5.
			stmt.setLong(index++, 6);
			stmt.setLong(index++, contact.getSystemUserID());
			stmt.setLong(index++, contact.getSystemUserID());
			stmt.setString(index++, contact.getSystemUserName());
			// This bind must follow the same > 0 test as the SQL text, or the CONTACT_ID value
			// lands on the wrong placeholder.
			if (contact.getContactResolutionID() > 0)
				stmt.setLong(index++, contact.getContactResolutionID());
			stmt.setLong(index++, contact.getContactID());
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public List<Contact> getLinkedContacts(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Contact> linkedContacts = new ArrayList<>();

		try {
			String sqlStatement =
					"select C.CONTACT_ID from CONTACT C where C.ORIGINALCONTACT_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, contactID);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// Only the id is loaded; other fields of the returned contacts are not filled.
				Contact contact = new Contact(rs.getLong(1));
				linkedContacts.add(contact);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return linkedContacts;
	}

	@Override
	public Map<Integer, Integer> getCountersForContactManagerPendingContactsCreatedByCurrentUser()
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<Integer, Integer> counters = new HashMap<>();

		try {
			String sqlStatement =
					"select A.STATUS, count(1)\r\n" +
					"  from CONTACT A\r\n" +
					" where A.CREATEDBYUSER_ID = ?\r\n" +
					"   and A.STATUS in (?, ?, ?, ?)\r\n" +
					" group by STATUS";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, 1);
			stmt.setLong(index++, 3);
			stmt.setLong(index++, 4);
			stmt.setLong(index++, 5);
			rs = stmt.executeQuery();

			while (rs.next()) {
				// Each status is turned into a counter code: 1→3, 3→4, 4→5, and anything else
				// (here 5)→6. Statuses with no rows get no entry in the map.
				counters.put(getContactCreatedByMeCodeByStatus(rs.getInt(1)), rs.getInt(2));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// On failure the caller receives null rather than an empty map.
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return counters;
	}

	@Override
	public Map<Integer, Integer> getCountersForContactManagerPendingContactsLastUpdatedByCurrentUser()
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<Integer, Integer> counters = new HashMap<>();

		try {
			String sqlStatement =
					"select A.STATUS, count(1)\r\n" +
					"  from CONTACT A\r\n" +
					" where (A.STATUS = ? and A.SYSTEMUSER_ID = ?)\r\n" +
					"    or (A.STATUS = ? and A.SYSTEMUSER_ID = ?)\r\n" +
					"    or (A.STATUS = ? and A.SYSTEMUSER_ID = ?)\r\n" +
					"    or (A.STATUS = ? and A.SYSTEMUSER_ID = ?)\r\n" +
					" group by STATUS\r\n";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Each status is paired with the current user in its own OR branch, so the four pairs
			// of binds must stay in this order.
			stmt.setLong(index++, 1);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, 3);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, 4);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, 5);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			rs = stmt.executeQuery();

			while (rs.next()) {
				// Same shape as the created-by counters, but with codes 1→7, 3→8, 4→9, else→10.
				counters.put(getContactLastUpdatedByMeCodeByStatus(rs.getInt(1)), rs.getInt(2));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return counters;
	}

	@Override
	public int getNoOfOverdueFollowUpByCurrentUser() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement =
					"select count(1)\r\n" +
					"  from CONTACT C\r\n" +
					" where C.FOLLOWUPBYUSER_ID = ?\r\n" +
					"\t  and TRUNC(C.FOLLOWUPDATE) != ?\r\n" +
					"   and TRUNC(C.FOLLOWUPDATE) < ?\r\n" +
					"   and C.STATUS = ?";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			// Follow-ups dated at the ABS max date are excluded. The remaining ones count as
			// overdue when their date, truncated to the day, is before today.
			stmt.setDate(index++, ABSDateUtils.getABSMaxDate());
			stmt.setDate(index++, new Date(System.currentTimeMillis()));
			stmt.setLong(index++, 1);

			rs = stmt.executeQuery();

			if (!rs.next()) {
				return 0;
			}

			return rs.getInt(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	@Override
	public int getNoOfOverdueFollowUpCreatedByCurrentUser() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement =
					"select count(1)\r\n" +
							"  from CONTACT C\r\n" +
							" where C.CREATEDBYUSER_ID = ?\r\n" +
							"\t  and TRUNC(C.FOLLOWUPDATE) != ?\r\n" +
							"   and TRUNC(C.FOLLOWUPDATE) < ?\r\n" +
							"   and C.STATUS = ?";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			// Same rule as getNoOfOverdueFollowUpByCurrentUser, but matched on the creator instead
			// of the follow-up user.
			stmt.setDate(index++, ABSDateUtils.getABSMaxDate());
			stmt.setDate(index++, new Date(System.currentTimeMillis()));
			stmt.setLong(index++, 1);

			rs = stmt.executeQuery();

			if (!rs.next()) {
				return 0;
			}

			return rs.getInt(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}
	
	/**
	 * Maps a contact status to the counter code used for "created by me"; unknown statuses all
	 * fall into 6.
	 */
	public int getContactCreatedByMeCodeByStatus(int status) {
		if (status == 1) {
			return 3;
		} else if (status == 3) {
			return 4;
		} else if (status == 4) {
			return 5;
		} else {
			return 6;
		}
	}

	/**
	 * Maps a contact status to the counter code used for "last updated by me"; unknown statuses
	 * all fall into 10.
	 */
	public int getContactLastUpdatedByMeCodeByStatus(int status) {
		if (status == 1) {
			return 7;
		} else if (status == 3) {
			return 8;
		} else if (status == 4) {
			return 9;
		} else {
			return 10;
		}
	}

	@Override
	public void removeAllLinkedContacts(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {
			// Only the contacts linked to contactID are deleted; the contact itself stays.
			String sqlStatement =
					"delete from CONTACT C where C.ORIGINALCONTACT_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, contactID);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void disconnectLinkedContactsAndDeleteContact(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {
			String sqlStatement =
					"update CONTACT C\r\n" +
							"   set C.ORIGINALCONTACT_ID = null, C.TIMESTAMP = ?, C.SYSTEMUSER_ID = ? where C.ORIGINALCONTACT_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, contactID);
			stmt.executeUpdate();

			// Runs in the same connection from Transaction, after the detach update.
			remove(contactID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public List<Contact> getContactsForRouteCheckIn(long routeControlID, String routeCode, SelectionCriteria conditions) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		boolean hasUNFCUSTOM = systemSettingsAndModulesMgr.hasModule(ABSModules.UNFCUSTOM);
		boolean showForAllRoutes = false;
		if (conditions != null) {
			// The showForAllRoutes condition is taken out of the criteria. Its presence, as
			// reported by removeCondition, becomes the flag passed to the union SQL.
			SelectionCriteria.ConditionObject co = conditions.getConditionForField("showForAllRoutes");
			showForAllRoutes = conditions.removeCondition(co);
		}
		int ssCONTACTUPDATEDURINGRCI = systemSettingsAndModulesMgr.getIntSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "CONTACTUPDATEDURINGRCI");
		List<Contact> contacts = new ArrayList<>();
		String sqlStatement = getSqlForRouteCheckIn();
		String sqlUnion = getUnionSqlForRouteCheckIn(showForAllRoutes);
		ResultSet rs = null;
		// With CONTACTUPDATEDURINGRCI = 1 the union text is appended and supplies its own
		// ordering. Otherwise the base query is sorted by column 2, C.FOLLOWUPDATE.
		if (ssCONTACTUPDATEDURINGRCI == 1) {
			sqlStatement += sqlUnion;
		} else {
			sqlStatement += " \n order by 2 asc";
		}
		try {
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
			stmt.setLong(idx++, routeControlID);
			// These three binds belong to the union text and must only be set when it was
			// appended. The placeholder count has to match the chosen SQL.
			if (ssCONTACTUPDATEDURINGRCI == 1) {
				stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getPlant().getID());
				stmt.setString(idx++, routeCode);
			}
			rs = stmt.executeQuery();

			while (rs.next()) {
				idx = 1;

				// A row whose CONTACT_ID is 0 ends the whole call with an empty list, and any
				// contacts already collected from earlier rows are dropped with it.
				long id = 0;
				if ((id = rs.getLong(idx++)) == 0)
					return Collections.emptyList();

				// Reading continues at column 2, because column 1 (CONTACT_ID) has just been
				// consumed by the check above.
				loadContactsForTabFromRs(hasUNFCUSTOM, contacts, rs, idx, id);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// Rows are made distinct by the equality of ContactHelper.ContactWrapper, not by Contact
		// itself. So the same contact returned by both halves of the union appears only once, and
		// the first occurrence's order is kept.
		return contacts.stream().map(ContactHelper.ContactWrapper::new).distinct().map(ContactHelper.ContactWrapper::unwrap).collect(Collectors.toList());
	}

	/**
	 * Reads one row in exactly the column order of getSqlForRouteCheckIn. Every read advances idx,
	 * so adding, removing or reordering a select column needs the same change here. hasUNFCUSTOM
	 * must match the flag used when building the SQL, or every later column shifts by one.
	 */
	private void loadContactsForTabFromRs(boolean hasUNFCUSTOM, List<Contact> contacts, ResultSet rs, int idx, long id) throws SQLException {
		Contact contact = new Contact(id);

		// CONTACT.FOLLOWUPDATE
		contact.setFollowUpDate(rs.getTimestamp(idx++));

		// STOP.STOPNUMBER
		contact.setStop(new Stop());
		contact.getStop().setStopNumber(rs.getInt(idx++));
		// ROUTESTOPCODE is selected only when the UNFCUSTOM module is present, so it is read only
		// then.
		if (hasUNFCUSTOM)
			contact.getStop().setRouteStopCode(rs.getString(idx++));

		// ROUTE.DESCRIPTION
		contact.setRouteDescription(rs.getString(idx++));

		// DAY_DESC.DESCRIPTION
		contact.setRouteDay(rs.getString(idx++));

		// CUSTOMER.CUSTOMERNUMBER
		contact.setCustomerLink(new CustomerLink());
		contact.getCustomerLink().setCustomerNumber(rs.getLong(idx++));

		// CUSTOMER.NAME
		contact.getCustomerLink().setName(rs.getString(idx++));

		// CONTACT.STATUS
		contact.setStatus(rs.getInt(idx++));

		// CONTACT.CONTACTCAUSE_ID
		if ((id = rs.getLong(idx++)) != 0) {
			contact.setContactCause(new ContactCause(id));

			// CONTACTCAUSE_DESC.DESCRIPTION
			contact.getContactCause().setDescription(rs.getString(idx++));
		} else
			idx++;

		// CONTACT.CONTACTCATEGORY_ID
		contact.setContactCategory(new ContactCategory(rs.getLong(idx++)));

		// CONTACTCATEGORY_DESC.DESCRIPTION
		contact.getContactCategory().setDescription(rs.getString(idx++));

		// CONTACT.CONTACTRESOLUTION_ID
		if ((id = rs.getLong(idx++)) != 0) {
			contact.setContactResolution(new ContactResolution(id));

			// CONTACTRESOLUTION_DESC.DESCRIPTION
			contact.getContactResolution().setDescription(rs.getString(idx++));
		} else
			idx++;

		// CONTACT.PRIORITY
		contact.setPriority(rs.getInt(idx++));

		// CONTACT.CONTACTPERSON_ID, CONTACT.CONTACTPERSONNAME
		id = rs.getLong(idx++);
		// The name is read before the id test, so the column is consumed whether or not a contact
		// person is set. This keeps PHONENO at the current idx.
		contact.setContactPersonName(rs.getString(idx++));

		if (id != 0) {
			contact.setContactPerson(new ContactPerson(id));

			// PHONENO (contact person's phone, else the customer's)
			contact.getContactPerson().setPhone(rs.getString(idx));
		}

		contacts.add(contact);
	}

	/**
	 * The column order here is the contract with loadContactsForTabFromRs. Descriptions use the
	 * customer's language, not the session's. The two ? bind the ABS max date and the route
	 * control id. Contacts with status 4 whose follow-up date is the ABS max date are excluded.
	 */
	private String getSqlForRouteCheckIn() {
		boolean hasUNFCUSTOM = systemSettingsAndModulesMgr.hasModule(ABSModules.UNFCUSTOM);
		return "select distinct C.CONTACT_ID," +
				"       C.FOLLOWUPDATE," +
				"       S.STOPNUMBER," +
				(hasUNFCUSTOM ? "       GETROUTESTOPCODE(S.ROUTESTOP_ID) as ROUTESTOPCODE," : "") +
				"       R.DESCRIPTION," +
				"       (select DD.DESCRIPTION from DAY_DESC DD where DD.DAY_ID = R.DRIVINGDAY_ID and DD.LANGUAGE_ID = CUST.LANGUAGE_ID)," +
				"       CUST.CUSTOMERNUMBER," +
				"       CUST.NAME," +
				"       C.STATUS," +
				"\t\t\t\tC.CONTACTCAUSE_ID," +
				"       (select CCD.DESCRIPTION from CONTACTCAUSE_DESC CCD where CCD.CONTACTCAUSE_ID = C.CONTACTCAUSE_ID and CCD.LANGUAGE_ID = CUST.LANGUAGE_ID) as DESCRIPTION," +
				"       C.CONTACTCATEGORY_ID," +
				"       (select CATEGDESC.DESCRIPTION from CONTACTCATEGORY_DESC CATEGDESC where CATEGDESC.CONTACTCATEGORY_ID = C.CONTACTCATEGORY_ID and CATEGDESC.LANGUAGE_ID = CUST.LANGUAGE_ID) as CATEGORY," +
				"       C.CONTACTRESOLUTION_ID," +
				"       (select CRD.DESCRIPTION from CONTACTRESOLUTION_DESC CRD where CRD.CONTACTRESOLUTION_ID = C.CONTACTRESOLUTION_ID and CRD.LANGUAGE_ID = CUST.LANGUAGE_ID) as RESOLUTION," +
				"       C.PRIORITY," +
				"       C.CONTACTPERSON_ID," +
				"       C.CONTACTPERSONNAME," +
				"       COALESCE((select CP.PHONE" +
				"                  from CONTACTPERSON CP" +
				"                 where CP.CONTACTPERSON_ID = C.CONTACTPERSON_ID)," +
				"                CUST.PHONENO) as PHONENO" +
				"  from ROUTECONTROL         RC," +
				"       STOP                 S," +
				"       ROUTE                R," +
				"       CUSTOMER             CUST," +
				"       CONTACT              C" +
				" where RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID" +
				"   and RC.ROUTE_ID = R.ROUTE_ID" +
				"   and C.CUSTOMER_LINK_ID = S.CUSTOMER_LINK_ID" +
				"   and S.STATUS in (0,3,2)" +
				"   and C.STATUS < 5" +
				"   and C.FOLLOWUPBYROUTE = 'Y' " +
				"   and CUST.CUSTOMER_ID = S.CUSTOMER_LINK_ID" +
				"   and not (C.FOLLOWUPDATE = ? and C.STATUS = 4)" +
				"   and RC.ROUTECONTROL_ID = ?";
	}

}
