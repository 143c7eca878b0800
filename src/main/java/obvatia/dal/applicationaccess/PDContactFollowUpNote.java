/*
 * Stores contact follow-up notes in the CONTACTFOLLOWUPNOTE table and reads them back either as
 * ContactFollowUpNote objects or as mobile DTOs. The constructor hands the insert, update and
 * delete SQL to the PDPOChild base and sets LOAD, while create and store both go through
 * createOrStore, which binds parameters in the column order of those statements. loadAll and load
 * read result columns by position, so the select lists must stay in step with the mapping code.
 * Every query uses the connection from Transaction, and read failures are passed to
 * ExceptionHandlerServer.handle. Whether the Firebase module is active decides which of the note's
 * two timestamps fills each timestamp column.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.ra.ContactFollowUpNoteDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSMobileUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContactFollowUpNote extends PDPOChild<ContactFollowUpNote> implements IPDContactFollowUpNote {

	/**
	 * Bound to C.SHOWONROUTELIST in getNewContactFollowUpNotes.
	 */
	private static final String YES = "Y";
	
	IPDContact pdContact;

	/**
	 * Checked twice per createOrStore call, so it must be set before create or store runs.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public PDContactFollowUpNote() {
		// The SQL builders are static so they can be called before super; LOAD is assigned after
		// the base constructor returns.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
		LOAD = getSQLSelectOneRecord();
	}

	@Override
	public ArrayList<ContactFollowUpNote> loadAll(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;

		ArrayList<ContactFollowUpNote> al = null;

		try {
			String loadAll = getSQLSelectAll();

			stmtLoadAll = con.prepareStatement(loadAll);

			stmtLoadAll.setLong(1, parentID);

			rs = stmtLoadAll.executeQuery();

			al = new ArrayList<ContactFollowUpNote>();

			while (rs.next()) {
				// Reset for each row; the positions follow getSQLSelectAll, from 1
				// (CONTACTFOLLOWUPNOTE_ID) to 11 (INTERNALUSEONLY).
				int index = 1;

				ContactFollowUpNote contactFollowUpNote = new ContactFollowUpNote(rs.getLong(index++));

				contactFollowUpNote.setContact(new Contact(rs.getLong(index++)));

				contactFollowUpNote.setCreationTimestamp(rs.getTimestamp(index++));

				contactFollowUpNote.setCreatedByUserName(rs.getString(index++));

				contactFollowUpNote.setCreatedByUserFullName(rs.getString(index++));

				contactFollowUpNote.setCreatedByUserID(rs.getLong(index++));

				contactFollowUpNote.setNote(rs.getString(index++));

				contactFollowUpNote.setSystemUserName(rs.getString(index++));

				contactFollowUpNote.setSystemUserID(rs.getLong(index++));

				contactFollowUpNote.setTimestamp(rs.getTimestamp(index++));

				// Column 11 is the last, so index is not advanced.
				contactFollowUpNote.setInternalUseOnly(rs.getInt(index));

				al.add(contactFollowUpNote);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmtLoadAll);
		}

		return al;

	}

	/**
	 * Fills the given object in place, looked up by the ID it already carries.
	 */
	@Override
	public void load(ContactFollowUpNote contactFollowUpNote) throws ServerArchipelException {
		int index = 1;

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, contactFollowUpNote.getID());

			rs = stmt.executeQuery();

			if (rs.next()) {
				// Column 1 is the ID the object already has, so mapping starts at column 2.
				index = 2;
			} else {
				// A missing row becomes an SQLException whose vendor code is NO_DATA_FOUND, which
				// the catch below passes to handle.
				throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			contactFollowUpNote.setContact(new Contact(rs.getLong(index++)));

			contactFollowUpNote.setCreationTimestamp(rs.getTimestamp(index++));

			contactFollowUpNote.setCreatedByUserName(rs.getString(index++));

			contactFollowUpNote.setCreatedByUserFullName(rs.getString(index++));

			contactFollowUpNote.setCreatedByUserID(rs.getLong(index++));

			contactFollowUpNote.setNote(rs.getString(index++));

			contactFollowUpNote.setSystemUserName(rs.getString(index++));

			contactFollowUpNote.setSystemUserID(rs.getLong(index++));

			contactFollowUpNote.setTimestamp(rs.getTimestamp(index++));

			contactFollowUpNote.setInternalUseOnly(rs.getInt(index));

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

	}

	/**
	 * Binds the 11 parameters of either the insert or the update. On create the order is ID,
	 * parent, then the nine data columns (INTERNALUSEONLY at 11); on store the nine data columns
	 * follow the parent at 1, INTERNALUSEONLY lands at 10 and the ID at 11 for the where clause.
	 * The returned ID is 0 for store.
	 */
	public long createOrStore(PreparedStatement stmt, long parentID, ContactFollowUpNote contactFollowUpNote, long sysUserID,
			boolean createOperation) throws java.sql.SQLException {

		long id = 0;
		int rows;

		int index = 1;

		if (createOperation) {
			try {
				// Failure to get the next ID is rethrown as an SQLException carrying the resource
				// message.
				id = getTableNextID("CONTACTFOLLOWUPNOTE");

			} catch (Exception ex) {
				throw new java.sql.SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}

			// The new ID is written back to the note so the caller's object matches the inserted
			// row.
			contactFollowUpNote.setID(id);

			stmt.setLong(index++, contactFollowUpNote.getID());
		}

		stmt.setLong(index++, parentID);

		// With the Firebase module the client-supplied creation timestamp is stored; otherwise a new record takes the note's timestamp.
		if (createOperation && !systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTFIREBASE)) {
			stmt.setTimestamp(index++, contactFollowUpNote.getTimestamp());
		} else {
			stmt.setTimestamp(index++, contactFollowUpNote.getCreationTimestamp());
		}

		stmt.setString(index++, contactFollowUpNote.getCreatedByUserName());

		stmt.setString(index++, contactFollowUpNote.getCreatedByUserFullName());

		stmt.setLong(index++, contactFollowUpNote.getCreatedByUserID());

		stmt.setString(index++, contactFollowUpNote.getNote());

		stmt.setString(index++, contactFollowUpNote.getSystemUserName());

		// SYSTEMUSER_ID comes from the sysUserID argument, not from the note.
		stmt.setLong(index++, sysUserID);
		
		// TIMESTAMP column: with Firebase it gets the creation timestamp, so both columns hold the
		// same value; without it it gets the note's timestamp.
		if (systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTFIREBASE)) {
			stmt.setTimestamp(index++, contactFollowUpNote.getCreationTimestamp());
		} else {
			stmt.setTimestamp(index++, contactFollowUpNote.getTimestamp());
		}

		stmt.setInt(index++, contactFollowUpNote.getInternalUseOnly());

		if (!createOperation) {
			stmt.setLong(index, contactFollowUpNote.getID());
		}

		rows = stmt.executeUpdate();

		// An update touching no rows means the ID is not in the table; an insert's row count is
		// not checked.
		if (!createOperation && rows == 0) {
			throw new java.sql.SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, long parentID, ContactFollowUpNote contactFollowUpNote, long sysUserID)
			throws java.sql.SQLException {

		return createOrStore(stmt, parentID, contactFollowUpNote, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, long parentID, ContactFollowUpNote contactFollowUpNote, long sysUserID)
			throws java.sql.SQLException {

		createOrStore(stmt, parentID, contactFollowUpNote, sysUserID, false);
	}

	/**
	 * getContact() must be non-null, since the contact's ID is the parent key.
	 */
	@Override
	public long getParentID(PersistentObject po) {
		ContactFollowUpNote contactFollowUpNote = (ContactFollowUpNote) po;
		return contactFollowUpNote.getContact().getID();
	}

	@Override
	public String getErrorMessage(PersistentObject po) {
		ContactFollowUpNote contactFollowUpNote = (ContactFollowUpNote) po;
		return contactFollowUpNote.toString();
	}

	/**
	 * The column order here is what loadAll reads by position.
	 */
	private static String getSQLSelectAll() {
		return " select CONTACTFOLLOWUPNOTE_ID, CONTACT_ID, CREATIONTIMESTAMP, CREATEDBYUSERNAME, CREATEDBYUSERFULLNAME, CREATEDBYUSER_ID, NOTE, SYSTEMUSERNAME, SYSTEMUSER_ID, TIMESTAMP, INTERNALUSEONLY "
				+ " from CONTACTFOLLOWUPNOTE "
				+ " where CONTACT_ID = ? ";
	}

	private static String getSQLSelectOneRecord() {
		return " select CONTACTFOLLOWUPNOTE_ID, CONTACT_ID, CREATIONTIMESTAMP, CREATEDBYUSERNAME, CREATEDBYUSERFULLNAME, CREATEDBYUSER_ID, NOTE, SYSTEMUSERNAME, SYSTEMUSER_ID, TIMESTAMP, INTERNALUSEONLY "
				+ " from CONTACTFOLLOWUPNOTE "
				+ " where CONTACTFOLLOWUPNOTE_ID = ? ";
	}

	/**
	 * getParams(11) supplies one placeholder per listed column; adding a column means changing the
	 * count and createOrStore.
	 */
	private static String getSQLInsert() {
		return " insert into CONTACTFOLLOWUPNOTE "
				+ " (CONTACTFOLLOWUPNOTE_ID, CONTACT_ID, CREATIONTIMESTAMP, CREATEDBYUSERNAME, CREATEDBYUSERFULLNAME, CREATEDBYUSER_ID, NOTE, SYSTEMUSERNAME, SYSTEMUSER_ID, TIMESTAMP, INTERNALUSEONLY ) "
				+ " values ( "
				+ getParams(11)
				+ " )";
	}

	/**
	 * Ten set placeholders, then the ID in the where clause as parameter 11.
	 */
	private static String getSQLUpdate() {
		return " update CONTACTFOLLOWUPNOTE "
				+ " set CONTACT_ID = ?, CREATIONTIMESTAMP = ?, CREATEDBYUSERNAME = ?, CREATEDBYUSERFULLNAME = ?, CREATEDBYUSER_ID = ?, NOTE = ?, SYSTEMUSERNAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, INTERNALUSEONLY = ? "
				+ " where CONTACTFOLLOWUPNOTE_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from CONTACTFOLLOWUPNOTE  "
				+ " where CONTACTFOLLOWUPNOTE_ID = ? ";
	}

	/**
	 * Builds DTOs for one contact's notes, giving an empty list when none exist.
	 * CREATEDBYUSERFULLNAME is selected twice, so userFullName and createdByUserFullName get the
	 * same value.
	 */
	@Override
	public List<ContactFollowUpNoteDTO> getContactFollowUpNotesDTO(long contactId, double raVersion) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ContactFollowUpNoteDTO> followUpNotes = new ArrayList<ContactFollowUpNoteDTO>();
		
		try {
			String sqlStatement = "select CFN.CONTACTFOLLOWUPNOTE_ID, CFN.NOTE, CFN.CREATEDBYUSERFULLNAME, CFN.CREATIONTIMESTAMP, CFN.TIMESTAMP, CFN.CREATEDBYUSERFULLNAME\r\n" + 
					"  from CONTACTFOLLOWUPNOTE CFN\r\n" + 
					" where CFN.CONTACT_ID = ?";
			stmt = con.prepareStatement(sqlStatement);

			int index = 1;
			stmt.setLong(index, contactId);

			rs = stmt.executeQuery();

			while (rs.next()) {
				index = 1;
				ContactFollowUpNoteDTO contactFollowUpNoteDTO = new ContactFollowUpNoteDTO();
				
				contactFollowUpNoteDTO.setId(rs.getLong(index++));
				contactFollowUpNoteDTO.setContactId(contactId);
				contactFollowUpNoteDTO.setNote(rs.getString(index++));
				contactFollowUpNoteDTO.setUserFullName(rs.getString(index++));
				// Both timestamps are read as LocalDateTime and turned into longs by
				// ABSMobileUtils for the RA app at the given raVersion.
				contactFollowUpNoteDTO.setCreationTimestamp(ABSMobileUtils.fromLocalDateTimeToLongForMobile(rs.getObject(index++, LocalDateTime.class), MobileAppCode.RA, raVersion));
				contactFollowUpNoteDTO.setTimestamp(ABSMobileUtils.fromLocalDateTimeToLongForMobile(rs.getObject(index++, LocalDateTime.class), MobileAppCode.RA, raVersion));
				contactFollowUpNoteDTO.setCreatedByUserFullName(rs.getString(index++));
				followUpNotes.add(contactFollowUpNoteDTO);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return followUpNotes;
	}

	/**
	 * An approvalStatus of 1 gives the approved message; any other value gives the rejected one.
	 * The author fields come from the session's user profile.
	 */
	@Override
	public void createFollowUpNoteForApprovedOrRejectedWearerTransferTransaction(long contactID, int approvalStatus) throws ServerArchipelException {
		ContactFollowUpNote contactFollowUpNote = new ContactFollowUpNote();
		contactFollowUpNote.setContact(new Contact(contactID));

		if (approvalStatus == 1) {
			contactFollowUpNote.setNote(getResourceBundle("ContactFollowUpNotes_Res").getString("msgApprovedInRouteCheckIn"));
		} else {
			contactFollowUpNote.setNote(getResourceBundle("ContactFollowUpNotes_Res").getString("msgRejectedInRouteCheckIn"));
		}

		contactFollowUpNote.setCreatedByUserID(getSession().getSysUserProfile().getID());
		contactFollowUpNote.setCreatedByUserName(getSession().getSysUserProfile().getName());
		contactFollowUpNote.setCreatedByUserFullName(getSession().getSysUserProfile().getFullName());
		contactFollowUpNote.setSystemUserName(getSession().getSysUserProfile().getName());

		// The note's timestamp and creation timestamp are both set to now.
		contactFollowUpNote.setTimestamp(new Timestamp(System.currentTimeMillis()));
		// Both fields share the same Timestamp, so on create the inserted CREATIONTIMESTAMP and
		// TIMESTAMP are equal whichever branch createOrStore takes.
		contactFollowUpNote.setCreationTimestamp(contactFollowUpNote.getTimestamp());
		// Goes through the inherited create, which ends in createOrStore with the insert
		// statement.
		this.create(contactFollowUpNote);
	}
	
	/**
	 * Returns notes that have no matching CONTACTFOLLOWUPNOTERASYNC row, whose contact shows on
	 * the route list, has a status below the bound limit and links to one of the given customers.
	 */
	@Override
	public List<ContactFollowUpNoteDTO> getNewContactFollowUpNotes(List<Long> customerIDs, long routeControlID, long mobileDeviceID, double raVersion) throws ServerArchipelException {

		List<ContactFollowUpNoteDTO> contactFollowUpNotesDTOs = new ArrayList<ContactFollowUpNoteDTO>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		// A null or empty list returns before any SQL is built, since the IN condition would need
		// at least one placeholder.
		if (customerIDs == null || customerIDs.isEmpty()) {
			return new ArrayList<ContactFollowUpNoteDTO>();
		}
		
		try {
			
			// The left join with an is-null test keeps only notes absent from
			// CONTACTFOLLOWUPNOTERASYNC. prepareConditionsForSqlInSplitted writes placeholders for
			// each customer ID.
			String sqlStatement = "select FN.CONTACTFOLLOWUPNOTE_ID, " + 
					"      FN.CONTACT_ID, " + 
					"      FN.NOTE, " + 
					"      FN.CREATEDBYUSERFULLNAME, " + 
					"      FN.CREATIONTIMESTAMP, " + 
					"      FN.TIMESTAMP " + 
					" from CONTACT C, CONTACTFOLLOWUPNOTE FN " + 
					" left outer join CONTACTFOLLOWUPNOTERASYNC FNS " + 
					"   on FN.CONTACTFOLLOWUPNOTE_ID = FNS.CONTACTFOLLOWUPNOTE_ID" + 
					" where FNS.CONTACTFOLLOWUPNOTE_ID is null " + 
					"	and C.STATUS < ? " + 
					"   and C.SHOWONROUTELIST = ? "+
					"   and C.CONTACT_ID = FN.CONTACT_ID" + 
					"   and " + prepareConditionsForSqlInSplitted("C.CUSTOMER_LINK_ID", customerIDs.size());

			stmt = con.prepareStatement(sqlStatement);

			// Bind order follows the where clause: status bound, route-list flag, then the IDs.
			// For three customers, parameter 1 is 4, 2 is "Y" and 3 to 5 are the IDs.
			int index = 1;
			stmt.setInt(index++, 4);
			stmt.setString(index++, YES);

			for (long customerID : customerIDs) {
				stmt.setLong(index++, customerID);
			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				ContactFollowUpNoteDTO contactFollowUpNoteDTO = new ContactFollowUpNoteDTO();
				index = 1;
				contactFollowUpNoteDTO.setId(rs.getLong(index++));
				contactFollowUpNoteDTO.setContactId(rs.getLong(index++));
				contactFollowUpNoteDTO.setNote(rs.getString(index++));
				contactFollowUpNoteDTO.setUserFullName(rs.getString(index++));
				contactFollowUpNoteDTO.setCreationTimestamp(ABSMobileUtils.fromLocalDateTimeToLongForMobile(rs.getObject(index++, LocalDateTime.class), MobileAppCode.RA, raVersion));
				// Column 6 is the last, so index is not advanced.
				contactFollowUpNoteDTO.setTimestamp(ABSMobileUtils.fromLocalDateTimeToLongForMobile(rs.getObject(index, LocalDateTime.class), MobileAppCode.RA, raVersion));
				contactFollowUpNotesDTOs.add(contactFollowUpNoteDTO);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return contactFollowUpNotesDTOs;
	}
}
