package obvatia.dal.applicationaccess;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.dto.ra.ContactDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSMobileUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Data access for CONTACT rows. Every method runs on the connection of the current Transaction and
 * closes only its own statement and result set, never the connection.
 */
@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {
	private IPDContactFollowUpNote pdContactFollowUpNote;

	@Override
	public void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlUpdate = "update CONTACT C\r\n" + 
							   "   set C.FOLLOWUPBYUSER_ID  = ?,\r\n" +
							   "       C.FOLLOWUPBYUSERNAME = ?,\r\n" +
							   "       C.FOLLOWUPBYROUTE    = ?,\r\n" +
							   "       C.TIMESTAMP          = ?,\r\n" +
							   "       C.FOLLOWUPDATE       = ?\r\n" + 
							   " where C.CONTACT_ID = ?";
			stmt = con.prepareStatement(sqlUpdate);
			int index = 1;
			// With no follow-up user, both the user ID and the user name columns are cleared, so
			// the two stay consistent.
			if (contact.getFollowUpByUser() != null) {
				stmt.setLong(index++, contact.getFollowUpByUser().getID());
				stmt.setString(index++, contact.getFollowUpByUser().getName());
			} else {
				stmt.setNull(index++, Types.NUMERIC);
				stmt.setNull(index++, Types.VARCHAR);
			}
			// The route flag is stored as 'Y' or 'N'. getNewContacts treats only 'Y' as true.
			stmt.setString(index++, contact.isFollowUpByRoute() ? "Y" : "N");
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setTimestamp(index++, contact.getFollowUpDate());
			stmt.setLong(index++, contact.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DTOContactNotesDates dto = null;
		try {
			String sqlStatement = "select C.NEWDATE,\r\n" +
								  "       C.INPROGRESSDATE,\r\n" +
								  "       C.REVIEWDATE,\r\n" +
								  "       C.COMPLETEDDATE,\r\n" +
								  "       C.CLOSEDATE\r\n" +
								  "  from CONTACT C\r\n" +
								  " where C.CONTACT_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, contactID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				int index = 1;
				// A DTO is created only when the contact exists. Otherwise null is returned.
				dto = new DTOContactNotesDates(contactID);
				dto.setNewDate(rs.getTimestamp(index++));
				dto.setInProgressDate(rs.getTimestamp(index++));
				dto.setReviewedDate(rs.getTimestamp(index++));
				dto.setCompletedDate(rs.getTimestamp(index++));
				dto.setClosedDate(rs.getTimestamp(index++));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Null means no contact has this ID, or the handler returned instead of throwing.
		return dto;
	}

	@Override
	public void updateWearerContactForRejectedWearerTransferTransaction(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = null;
		int index = 1;
		try {
			sqlStatement =  "update CONTACT C\r\n" +
							"   set C.INPROGRESSDATE       = ?,\r\n" +
							"       C.INPROGRESSBYUSER_ID  = ?,\r\n" +
							"       C.INPROGRESSBYUSERNAME = ?,\r\n" +
							"       C.COMPLETEDDATE        = ?,\r\n" +
							"       C.COMPLETEDBYUSER_ID   = ?,\r\n" +
							"       C.COMPLETEDBYUSERNAME  = ?,\r\n" +
							"       C.STATUS               = ?,\r\n" +
							"       C.TIMESTAMP            = ?,\r\n" +
							"       C.SYSTEMUSER_ID        = ?\r\n" +
							" where C.CONTACT_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			// same date and user for the in-progress and the completed columns
			for (int i = 0; i < 2; i++) {
				stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
				stmt.setLong(index++, getSession().getSysUserProfile().getID());
				stmt.setString(index++, getSession().getSysUserProfile().getName());
			}
			// The contact is set to status 4, with in-progress and completed both stamped with the
			// current session user.
			stmt.setInt(index++, 4);
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index, contactID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public String getRouteStopCodeForContactID(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The left join gives one row per route stop of the contact's customer that is still
			// active at the bound time. The window count puts the same value on every row, so
			// reading only the first row is enough. It yields '<Multiple>' when the stops map to
			// more than one code. When no stop matches, the single row passes a null ROUTESTOP_ID
			// to GETROUTESTOPCODE.
			String sqlStatement = "select (case\r\n" +    
								  "         when count(distinct GETROUTESTOPCODE(RS.ROUTESTOP_ID))\r\n" +
								  "          OVER(partition by CONTACT_ID) > 1 then\r\n" +
								  "          '<Multiple>'\r\n" +
								  "         else\r\n" +
								  "          GETROUTESTOPCODE(RS.ROUTESTOP_ID)\r\n" +
								  "       end)\r\n" +
								  "  from CONTACT CONTACT\r\n" +
								  "  left outer join ROUTESTOP RS\r\n" +
								  "    on (RS.CUSTOMER_ID = CONTACT.CUSTOMER_LINK_ID and\r\n" +
								  "       RS.DATEINACTIVE > ?)\r\n" +
								  " where CONTACT.CONTACT_ID = ?\r\n";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index, contactID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// An empty string is returned when the contact ID matches no row, or when the handler
		// returns instead of throwing.
		return "";
	}
	
	/**
	 * A contact is "new" for the route app when it has no CONTACTRASYNC row, and it either has no
	 * follow-up notes or has a note with no CONTACTFOLLOWUPNOTERASYNC row. The customer condition
	 * needs one bind value per ID in the list, and it is appended last. Callers must bind the
	 * status limit and the route-list flag first, then the IDs in list order.
	 */
	private String getNewContactsSql(List<Long> customerIDs) {
		return "select C.CONTACT_ID," +    
	         "          C.CUSTOMER_LINK_ID," +    
	         "          C.CALLNUMBER," +    
	         "          C.NEWDATE," +    
	         "          C.PRIORITY," +    
	         "          C.CONTACTPERSON_ID," +    
	         "          C.CONTACTCATEGORY_ID," +    
	         "          C.CONTACTCAUSE_ID," +    
	         "          C.CONTACTRESOLUTION_ID," +    
	         "          C.CONTACTNOTES," +    
	         "          C.FOLLOWUPNOTES," +    
	         "          C.STATUS," +    
	         "          C.FOLLOWUPBYUSER_ID," +    
	         "          C.FOLLOWUPBYROUTE," +    
	         "          C.FOLLOWUPDATE," +    
	         "          C.BLOCKDEPARTUREONSTOP," +    
	         "          C.CHECKBEFOREROUTESTART," + 
	         " \t\t\t\t\t C.TITLE," + 
	         " \t\t\t\t\t C.CONTACTPHONE," + 
	         " \t\t\t\t\t C.CONTACTPERSONNAME," +
	         "           CT.SR_NUMBER" +
	         "   from CONTACT C" +
	         "   left outer join CONTACTFOLLOWUPNOTE CFN" +
	         "     on C.CONTACT_ID = CFN.CONTACT_ID" +
		       "   left join CONTACTTELESERVICES CT" +
		       "     on C.CONTACT_ID = CT.CONTACT_ID" + 
	         "   left outer join CONTACTRASYNC CS" +
	         "    on C.CONTACT_ID = CS.CONTACT_ID" +
	         "  left outer join CONTACTFOLLOWUPNOTERASYNC CFNS" +
	         "     on CFNS.CONTACTFOLLOWUPNOTE_ID = CFN.CONTACTFOLLOWUPNOTE_ID" +
	         "  where CS.CONTACT_ID is null" + 
	         " \tand (CFN.CONTACTFOLLOWUPNOTE_ID is null or" +
	         "        (CFN.CONTACTFOLLOWUPNOTE_ID is not null and" +
	         "        CFNS.CONTACTFOLLOWUPNOTE_ID is null))" +
	         "    and C.STATUS < ?" +
	         "    and C.SHOWONROUTELIST = ?" +
	         "    and " + prepareConditionsForSqlInSplitted("C.CUSTOMER_LINK_ID", customerIDs.size());
	}

	@Override
	public List<ContactDTO> getNewContacts(List<Long> customerIDs, double raVersion, long systemUserID) throws ServerArchipelException {
		List<ContactDTO> newContactsList = new ArrayList<ContactDTO>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// An empty or null list returns before any SQL is built. The customer condition would
		// otherwise be generated for zero IDs.
		if (customerIDs == null || customerIDs.isEmpty()) {
			return new ArrayList<ContactDTO>();
		}
		try {
			String sqlStatement = getNewContactsSql(customerIDs);
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Status below 4, together with SHOWONROUTELIST = 'Y', selects the contacts listed for
			// the route.
			stmt.setInt(index++, 4);
			stmt.setString(index++, "Y");
			for (int i = 0; i < customerIDs.size(); i++) {
				stmt.setLong(index++, customerIDs.get(i));
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				index = 1;
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setOriginalID(rs.getLong(index++));
				contactDTO.setCustomerID(rs.getLong(index++));
				contactDTO.setNumber(rs.getLong(index++));
				contactDTO.setNewDate(ABSMobileUtils.fromLocalDateToLongForMobile(rs.getObject(index++, LocalDate.class), MobileAppCode.RA, raVersion)); 
				contactDTO.setPrioriy(rs.getInt(index++));
				contactDTO.setContactPerson_ID(rs.getLong(index++));
				contactDTO.setCategory_ID(rs.getLong(index++));
				contactDTO.setCause_ID(rs.getLong(index++));
				contactDTO.setResolution_ID(rs.getLong(index++));
				contactDTO.setContactNotes(rs.getString(index++));
				contactDTO.setFollowUpNotes(rs.getString(index++));
				contactDTO.setStatus(rs.getInt(index++));						
				long followUpByUserID = rs.getLong(index++);
				boolean isFollowUpByRoute = "Y".equals(rs.getString(index++));
				// contacts followed up neither by this user nor by the route get the max date as follow-up date
				if (followUpByUserID != systemUserID && !isFollowUpByRoute) {
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(ABSDateUtils.getABSMaxLocalDate(), MobileAppCode.RA, raVersion));
				} else {
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(rs.getObject(index, LocalDate.class), MobileAppCode.RA, raVersion));
				}
				// Advance past the follow-up date column in both branches. The first branch never
				// reads it, so without this every later column would be read one position off.
				index++;
				contactDTO.setBlockDepartureOnStop("1".equals(rs.getString(index++)));
				contactDTO.setCheckBeforeRouteStart("1".equals(rs.getString(index++)));
				contactDTO.setTitle(rs.getString(index++));
				contactDTO.setContactPhone(rs.getString(index++));
				contactDTO.setContactName(rs.getString(index++));
				contactDTO.setSrNumber(rs.getString(index));
				// This runs one extra query per contact row while the outer result set is still
				// open.
				contactDTO.setFollowUpNotesList(pdContactFollowUpNote.getContactFollowUpNotesDTO(contactDTO.getOriginalID(), raVersion));
				newContactsList.add(contactDTO);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return newContactsList;		
	}

	@Override
	public Contact getContactForTeleservices(long taskID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Contact contact = null;
		try {
			String sqlStatement = "select C.CONTACT_ID, C.CALLNUMBER, C.STATUS\r\n" +
								  "  from CONTACT C\r\n" +
								  "  join CONTACTTELESERVICES CT\r\n" +
								  "    on C.CONTACT_ID = CT.CONTACT_ID\r\n" +
								  " where CT.TASK_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index, taskID);
			rs = stmt.executeQuery();
			// The task is expected to link to at most one contact. Only the first row is used, and
			// null is returned when there is none.
			if (rs.next()) {
				// index is still 1 here, because it was bound without incrementing.
				contact = new Contact(rs.getLong(index++));
				contact.setCallNumber(rs.getLong(index++));
				contact.setStatus(rs.getInt(index));
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return contact;
	}

	@Override
	public void updateContactStatusAndUser(Contact contact, SysUserProfile oracleTeleServicesSystemUser) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// This fragment is spliced in between SYSTEMUSER_ID and the where clause. Each
			// non-empty fragment starts with a comma and adds exactly three placeholders, in the
			// order user ID, user name, date.
			String updateUserSqlBasedOnStatus = getUpdateUserSQLBasedOnStatus(contact);
			String sqlStatement = "update CONTACT \r\n" + 
					              "set STATUS = ?, \r\n" + 
					              "TIMESTAMP = ?, \r\n" + 
					  		      "SYSTEMUSER_ID = ? \r\n" +
								  updateUserSqlBasedOnStatus +	
								  "where CONTACT_ID = ?\r\n";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setInt(index++, contact.getStatus());
			stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			// The extra user columns are bound only when the status fragment added placeholders,
			// that is for statuses 3, 4 and 6. For any other status the contact ID must become the
			// fourth parameter, so this check has to match the switch in
			// getUpdateUserSQLBasedOnStatus.
			if (!"".equals(updateUserSqlBasedOnStatus)) {
				stmt.setLong(index++, oracleTeleServicesSystemUser.getSystemUserID());
				stmt.setString(index++, oracleTeleServicesSystemUser.getName());
				stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
			}
			stmt.setLong(index, contact.getID());
			stmt.executeUpdate();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Maps a status to the columns that record who moved the contact into it and when. Status 3
	 * uses the in-progress columns, 4 the completed columns and 6 the close columns. Any other
	 * status returns an empty string and no user columns are written.
	 */
	private String getUpdateUserSQLBasedOnStatus(Contact contact) {
		switch (contact.getStatus()) {
		case 3:
			return ", INPROGRESSBYUSER_ID  = ?,\r\n" + 
				   " INPROGRESSBYUSERNAME = ?,\r\n" +
				   " INPROGRESSDATE = ?\r\n";
		case 4:
			return ",COMPLETEDBYUSER_ID  = ?,\r\n" +
				   " COMPLETEDBYUSERNAME = ?,\r\n" +
				   " COMPLETEDDATE = ?\r\n";
		case 6:
			return ", CLOSEDBYUSER_ID  = ?,\r\n" +
				   " CLOSEDBYUSERNAME = ?,\r\n" +
				   " CLOSEDATE = ?\r\n";
		default:
			break;
		}
		return "";
	}

	@Override
	public List<Long> getClosedContactsIDs(int noDays, List<Long> customerIDList) throws ServerArchipelException {
		// An empty or null list returns at once, before any connection work is done.
		if (customerIDList == null || customerIDList.isEmpty())
			return new ArrayList<Long>();
		List<Long> closedContactsIDs = new ArrayList<Long>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = "select C.CONTACT_ID\r\n" +
								  "  from CONTACT C\r\n" +
								  " where C.STATUS = 6\r\n" +
								  "\t\tand C.SHOWONROUTELIST = 'Y'\r\n" +
								  "\t\tand " + prepareConditionsForSqlInSplitted("C.CUSTOMER_LINK_ID", customerIDList, customerIDList.size()) +
								  "\t\tand C.CLOSEDATE > sysdate - ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, noDays);
			rs = stmt.executeQuery();
			while (rs.next()) {
				closedContactsIDs.add(rs.getLong(1));
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return closedContactsIDs;			
	}

	@Override
	public List<ContactWebDTO> getContactsForWeb(long customerID, long createdByWebUserID, WebLanguagesDTO languages) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ContactWebDTO> contactsWebList = new ArrayList<ContactWebDTO>();
		try {
			String sqlStatement =	"select CONTACT.CONTACT_ID,\n" +
									"       CONTACT.NEWDATE,\n" +
									"       CONTACT.CALLNUMBER,\n" +
									"       CONTACT.STATUS,\n" +
									"       (select CP.NAME from CONTACTPERSON CP where CP.CONTACTPERSON_ID = CONTACT.CONTACTPERSON_ID),\n" +
									"\t\t\t\tCONTACT.CLOSEDATE,\n" +
									"       COALESCE(CONTACT.TITLE, SUBSTR(CONTACT.CONTACTNOTES, 1, 240)),\n" +
									"       (select count(1) from CONTACTATTACHMENT CA where CA.CONTACT_ID = CONTACT.CONTACT_ID),\n" +
									"\t\t\t\t(select DEPARTMENT.DESCRIPTION from DEPARTMENT where DEPARTMENT.DEPARTMENT_ID = CONTACT.DEPARTMENT_LINK_ID),\n" +
									"\t\t\t\tCONTACT.CONTACTPHONE,\n" +
									"\t\t\t\tCONTACT.CONTACTEMAIL,\n" +
									getCFsDescriptionSubSelectForWeb("CONTACT.CONTACTCATEGORY_ID", "CONTACTCATEGORY") + ",\n" +
									getCFsLongDescriptionSubSelectForWeb("CONTACT.ACTIVITY_ID", "ACTIVITY") + ",\n" +
									getCFsDescriptionSubSelectForWeb("CONTACT.CONTACTCAUSE_ID", "CONTACTCAUSE") + ",\n" +
									"\t\t\t\tCONTACT.FOLLOWUPBYUSER_ID \n" +
									"from CONTACT\n" +
									" where CONTACT.CUSTOMER_LINK_ID = ?\n" +
									"   and CONTACT.CREATEDBYWEBUSER_ID = ?\n" +
									"   and CONTACT.ORIGIN = 3\n" +
									"   and (CONTACT.DEPARTMENT_LINK_ID is null or\n" +
									"       (not exists\n" +
									"        (select 1 from WEBUSERDEPARTMENT WUD\n" +
									"            join WEBUSERCUSTOMER WUC\n" +
									"              on WUD.WEBUSERCUSTOMER_ID = WUC.WEBUSERCUSTOMER_ID\n" +
									"             and WUC.WEBUSER_ID = CONTACT.CREATEDBYWEBUSER_ID\n" +
									"             and WUC.CUSTOMER_ID = CONTACT.CUSTOMER_LINK_ID)) or\n" +
									"       exists((select 1\n" +
									"                 from WEBUSERDEPARTMENT WUD\n" +
									"                 join WEBUSERCUSTOMER WUC\n" +
									"                   on WUD.WEBUSERCUSTOMER_ID = WUC.WEBUSERCUSTOMER_ID\n" +
									"                  and WUC.WEBUSER_ID = CONTACT.CREATEDBYWEBUSER_ID\n" +
									"                  and WUC.CUSTOMER_ID = CONTACT.CUSTOMER_LINK_ID\n" +
									"                  and WUD.DEPARTMENT_ID = CONTACT.DEPARTMENT_LINK_ID)))" +
									"   order by CONTACT.NEWDATE desc, CONTACT.CALLNUMBER desc";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// each of the three description sub-selects takes both language IDs
			for (int i = 0; i < 3; i++) {
				stmt.setLong(index++, languages.getWebUserLanguageID());
				stmt.setLong(index++, languages.getWebUserPlantLanguageID());
			}
			stmt.setLong(index++, customerID);
			stmt.setLong(index, createdByWebUserID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				index = 1;
				ContactWebDTO contactWeb = new ContactWebDTO(rs.getLong(index++));
				contactWeb.setNewDate(rs.getTimestamp(index++));
				contactWeb.setCallNumber(rs.getLong(index++));
				contactWeb.setStatus(rs.getInt(index++));
				contactWeb.setContactPersonName(rs.getString(index++));
				contactWeb.setCloseDate(rs.getTimestamp(index++));
				contactWeb.setTitle(rs.getString(index++));
				contactWeb.setNumberOfAttachments(rs.getInt(index++));
				contactWeb.setDepartmentDescription(rs.getString(index++));
				contactWeb.setContactPhone(rs.getString(index++));
				contactWeb.setContactEmail(rs.getString(index++));
				contactWeb.setCategoryDescription(rs.getString(index++));
				contactWeb.setBusinessLine(rs.getString(index++));
				contactWeb.setCauseDescription(rs.getString(index++));
				// A null follow-up user is read as 0.
				contactWeb.setFollowUpUserId(rs.getLong(index));
				contactsWebList.add(contactWeb);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return contactsWebList;
	}

}
