package obvatia.dal.applicationaccess;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.contract.ContractService;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDCustomer;
import obvatia.server.SystemSettingsAndModulesMgr;

import org.springframework.stereotype.Repository;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.DistrictPlant;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.ContactTeleservices;
import obvatia.bl.contact.ContactAttachment;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.product.Activity;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.List;
import obvatia.dal.IDynamicSqlHelper;
import java.sql.Date;
import obvatia.bl.applicationaccess.LinkContactExtraCustomers;
import java.sql.Time;
import java.util.Optional;
import obvatia.dto.ra.ContactDTO;
import obvatia.proxy.MobileAppCode;
import obvatia.util.ABSMobileUtils;
import obvatia.util.ABSServerUtils;
import obvatia.util.ProxyCallbackProgressListener;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import obvatia.bl.applicationaccess.ContactDetailsForUpdate;
import obvatia.bl.billing.ContactHelper;
import java.sql.CallableStatement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import obvatia.bl.contact.ContactWebDTO;
import obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import java.math.BigDecimal;
import java.text.MessageFormat;


/**
 * Builds the contact lists, including the contact monitor view, from a SelectionCriteria. The FROM
 * and WHERE text is assembled step by step, and the '?' placeholders are then bound in the same
 * order they appear in the final statement.
 *
 * Data access for CONTACT rows. Every method runs on the connection of the current Transaction and
 * closes only its own statement and result set, never the connection.
 */
@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

  private static final String YES = "Y";

  
  /**
   * Delegate used only by exportCustomerAxaptaDK, which hands it the loaded customer together with
   * the contact after every create and store.
   */
  private IPDCustomer pdCustomer;
  /**
   * Delegate that supplies the follow-up notes list of each ContactDTO built for the route
   * assistant; getNewContacts and getContactsForRA call it once per result row.
   */
  private IPDContactFollowUpNote pdContactFollowUpNote;

	/**
	 * Rewrites only the follow-up assignment of one contact: user ID and name (both NULL when no
	 * follow-up user is set), the route flag as Y or N, the follow-up date and a fresh TIMESTAMP.
	 * Unlike most updates here it leaves SYSTEMUSER_ID as it is. Binds follow the SET order, with
	 * CONTACT_ID last for the where clause.
	 */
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
			// A missing follow-up user still fills two placeholders with NULL, so the later
			// columns keep their fixed indices 3 to 6.
			if (contact.getFollowUpByUser() != null) {
				stmt.setLong(index++, contact.getFollowUpByUser().getID());
				stmt.setString(index++, contact.getFollowUpByUser().getName());
			} else {
				stmt.setNull(index++, Types.NUMERIC);
				stmt.setNull(index++, Types.VARCHAR);
			}
			stmt.setString(index++, contact.isFollowUpByRoute() ? "Y" : "N");
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			// The follow-up date is written as given, so a null here stores NULL, whereas
			// createOrStore would substitute the max timestamp.
			stmt.setTimestamp(index++, contact.getFollowUpDate());
			stmt.setLong(index++, contact.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Returns the five status dates of one contact (NEWDATE, INPROGRESSDATE, REVIEWDATE,
	 * COMPLETEDDATE, CLOSEDATE) in select order, or null when no row has that ID or the handler
	 * returns after an error.
	 */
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
		return dto;
	}

	/**
	 * Marks one contact as both taken in progress and completed by the session user now, sets
	 * status 4 (the status whose user and date columns getUpdateUserSQLBasedOnStatus maps to the
	 * COMPLETED columns) and stamps TIMESTAMP and SYSTEMUSER_ID. Ten placeholders in all: three
	 * from each loop pass, then status, timestamp, system user and CONTACT_ID.
	 */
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
				// Each pass creates its own Timestamp, so the in-progress and completed times can
				// differ by the few milliseconds between the two passes.
				stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
				stmt.setLong(index++, getSession().getSysUserProfile().getID());
				stmt.setString(index++, getSession().getSysUserProfile().getName());
			}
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

	/**
	 * Returns the route stop code of the contact's customer. The window count over CONTACT_ID
	 * turns the value into '<Multiple>' when the customer's route stops that are still active at
	 * the bound current time give more than one distinct code. The left join keeps a row for the
	 * contact even when no active stop exists. An unknown contact ID returns the empty string.
	 */
	@Override
	public String getRouteStopCodeForContactID(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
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
			// Every row of one contact carries the same window result, either the single code or
			// '<Multiple>', so reading the first row is enough.
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return "";
	}
	
	/**
	 * Builds the route assistant query for open contacts not yet synced. Contacts that already
	 * have a CONTACTRASYNC row are dropped, and a contact passes only when it has no follow-up
	 * note or has a note without a CONTACTFOLLOWUPNOTERASYNC row. Because of the left join to
	 * notes, one row can come back per qualifying note. Placeholders in order: status upper bound,
	 * SHOWONROUTELIST value, then the customer condition sized by the list length.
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

	/**
	 * Returns an empty list without any query when no customer IDs are given. Otherwise binds
	 * status below 4 and SHOWONROUTELIST 'Y', then one value per customer ID. Each row becomes a
	 * ContactDTO read strictly by position over the 21 selected columns, with dates converted for
	 * the mobile app of the given raVersion, and its follow-up notes fetched per contact.
	 */
	@Override
	public List<ContactDTO> getNewContacts(List<Long> customerIDs, double raVersion, long systemUserID) throws ServerArchipelException {
		List<ContactDTO> newContactsList = new ArrayList<ContactDTO>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		if (customerIDs == null || customerIDs.isEmpty()) {
			return new ArrayList<ContactDTO>();
		}
		try {
			String sqlStatement = getNewContactsSql(customerIDs);
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setInt(index++, 4);
			stmt.setString(index++, "Y");
			// The IN placeholders follow the two fixed ones, so customer IDs start at index 3; for
			// three IDs they take indices 3, 4 and 5 in list order.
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
				// A NULL FOLLOWUPBYUSER_ID reads as 0, which differs from systemUserID unless that
				// is 0. A contact with no follow-up user and the route flag off therefore gets the
				// max date.
				long followUpByUserID = rs.getLong(index++);
				boolean isFollowUpByRoute = "Y".equals(rs.getString(index++));
				// contacts followed up neither by this user nor by the route get the max date as follow-up date
				if (followUpByUserID != systemUserID && !isFollowUpByRoute) {
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(ABSDateUtils.getABSMaxLocalDate(), MobileAppCode.RA, raVersion));
				} else {
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(rs.getObject(index, LocalDate.class), MobileAppCode.RA, raVersion));
				}
				// Both branches leave the follow-up date column unread by index, so the index
				// steps past it here, once, before the flag columns.
				index++;
				// The two flag columns count as set only when they hold the text '1'; NULL or any
				// other value gives false.
				contactDTO.setBlockDepartureOnStop("1".equals(rs.getString(index++)));
				contactDTO.setCheckBeforeRouteStart("1".equals(rs.getString(index++)));
				contactDTO.setTitle(rs.getString(index++));
				contactDTO.setContactPhone(rs.getString(index++));
				contactDTO.setContactName(rs.getString(index++));
				contactDTO.setSrNumber(rs.getString(index));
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

	/**
	 * Finds the contact linked to a teleservices task through CONTACTTELESERVICES. Returns a
	 * Contact holding only ID, call number and status, or null when no link exists. If several
	 * rows match, the first is used.
	 */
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
			// The same index serves the single bind and then the three reads, which is why reading
			// starts at column 1.
			stmt.setLong(index, taskID);
			rs = stmt.executeQuery();
			if (rs.next()) {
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

	/**
	 * Writes the contact's status with the session user and the current time. For statuses 3, 4
	 * and 6 it also writes the matching who-and-when columns for the given teleservices user.
	 * Example: status 4 adds COMPLETEDBYUSER_ID, COMPLETEDBYUSERNAME and COMPLETEDDATE, giving
	 * seven placeholders: status, timestamp, system user, the three completed values and
	 * CONTACT_ID. Any other status binds four.
	 */
	@Override
	public void updateContactStatusAndUser(Contact contact, SysUserProfile oracleTeleServicesSystemUser) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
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
			// The extra binds are decided by the same fragment that was placed in the SQL, so
			// placeholder count and bound values stay in step.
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
	 * Chooses the extra SET fragment by status: 3 writes the in-progress columns, 4 the completed
	 * ones and 6 the closed ones, each as user ID, user name and date. Each fragment starts with a
	 * comma so it can follow the SYSTEMUSER_ID assignment directly, and ends with a line break
	 * before the where clause. Other statuses return the empty string, which
	 * updateContactStatusAndUser tests for.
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

	/**
	 * Returns IDs of status 6 contacts shown on the route list for the given customers and closed
	 * within the last noDays days, counted from the database clock. With noDays 7, a contact
	 * closed 6.5 days ago is kept and one closed 8 days ago is not. A null or empty customer list
	 * returns an empty list before any query.
	 */
	@Override
	public List<Long> getClosedContactsIDs(int noDays, List<Long> customerIDList) throws ServerArchipelException {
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
			// Only noDays is bound, at index 1. The customer condition is generated from the list
			// values passed to prepareConditionsForSqlInSplitted, and no customer ID is bound
			// here.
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

	/**
	 * Lists the origin 3 contacts that one web user created for one customer, newest first and
	 * then by call number descending. A contact passes the department filter when it has no
	 * department, when the web user has no department rows at all for that customer, or when one
	 * of those rows is the contact's department. The title falls back to the first 240 characters
	 * of the notes, and the attachment count comes from CONTACTATTACHMENT rows.
	 */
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
			// The customer and web user IDs come after the six language binds because their
			// placeholders follow the three sub-selects in the text; they take indices 7 and 8.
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
				// FOLLOWUPBYUSER_ID reads as 0 when no follow-up user is set.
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
	
	/*** 
	 *  Update alle contacts for a systemuser
	 * @param fromSystemUserID, toSystemUserID, customerID, contactCategoryID, isStatusNew, isStatusFollowUp,
	 * 		  isStatusInProgress, isPriorityHigh, isPriorityMedium, isPriorityLow, canCommit, proxyPL, logProcessing
	 * @return None.
	 * @throws ServerArchipelException
	 */
	@Override
	public void updateContactsForReassign(long fromSystemUserID, 
										  long toSystemUserID, 
										  long customerID, 
										  long contactCategoryID, 
										  boolean isStatusNew, 
										  boolean isStatusFollowUp, 
										  boolean isStatusInProgress, 
										  boolean isPriorityHigh, 
										  boolean isPriorityMedium, 
										  boolean isPriorityLow, 
										  boolean canCommit, 
										  ProxyCallbackProgressListener proxyPL, 
										  FileWriter logProcessing)throws ServerArchipelException{
		// Reassigns to toSystemUserID the contacts where fromSystemUserID is creator, in-progress
		// user or follow-up user, narrowed by the optional customer, category, status and priority
		// filters. It writes one report line per contact to the listener and the log file. Each
		// optional filter adds SQL text and later a bind under the same condition and in the same
		// order, so statement and binds stay aligned. Contacts whose business unit the target
		// user's group does not cover are reported as errors and left as they are.
		Connection con = Transaction.getConnection();	
		PreparedStatement stmt = null;								
		ResultSet rs = null;
		String sqlStatement = null;
		String line = "";
		long noOfErrors = 0;
		long totalContacts = 0;
		
		try {
			// Text that showMessage uses when a line cannot be written to the log file.
			String loggingError = getResourceBundle("ReassignContacts_Res").getString("Cannot_write_into_log");
			
			//Report the header col names		
			line =   ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgCall"),15,' ')					
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgDate"),15,' ')
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgCustomer"),50,' ')
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgStatus"),15,' ')
	        		+" "
	        		+ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgMessage"),30,' ');    		
			ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			
			//Report the separator
			line =   ABSStringUtils.rightPad("",120,'-');
			ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			
			// The target user name is looked up once and reused for every name column that gets
			// reassigned.
			String toUserName = appServerCache.getSysUserName(toSystemUserID);									
        	//Fetch all connected SystemUser contacts with the parameters
			sqlStatement = "SELECT CONTACT.CONTACT_ID, CONTACT.CREATEDBYUSER_ID, "
					+ "       CONTACT.INPROGRESSBYUSER_ID, CONTACT.FOLLOWUPBYUSER_ID, " 
					+ "       CONTACT.CALLNUMBER, CONTACT.STATUS, CONTACT.NEWDATE, CONTACT.FOLLOWUPDATE, CONTACT.INPROGRESSDATE, " 
					+ "       CUSTOMER_LINK.CUSTOMERNUMBER, CUSTOMER_LINK.NAME, "
					+ "       (SELECT MIN(BUG.BUSINESSUNIT_ID) FROM BUSINESSUNITSPERUSERGROUP BUG, SYSTEMUSER SYSU "
					+ "           WHERE BUG.USERGROUP_ID = SYSU.USERGROUP_ID "
					+ "           AND SYSU.SYSTEMUSER_ID = ? "														
					+ "           AND BUG.BUSINESSUNIT_ID = CONTACT.BUSINESSUNIT_ID) BU "						
					+ " FROM CONTACT, CUSTOMER_LINK "
					+ " WHERE CONTACT.CUSTOMER_LINK_ID = CUSTOMER_LINK.CUSTOMER_LINK_ID "
					+ " AND (CONTACT.CREATEDBYUSER_ID = ? "
					+ "     OR CONTACT.INPROGRESSBYUSER_ID = ? "
					+ "     OR CONTACT.FOLLOWUPBYUSER_ID = ?) ";
						
			// The BU column is the MIN over the target user's user group business units equal to
			// the contact's business unit, so it is NULL when the group does not cover that unit;
			// that is why toSystemUserID is bound first. Customer and category filters are added
			// only for IDs above 0.
			if(customerID > 0){
				sqlStatement += " AND CONTACT.CUSTOMER_LINK_ID = ? ";							
			}   
			
			if(contactCategoryID > 0){
				sqlStatement +=" AND CONTACT.CONTACTCATEGORY_ID = ? ";							
			}
			
			// Each set status flag adds one value to the IN list, so noOfStatus is the placeholder
			// count passed to addMarksInSQLStatement. With all three flags false no status filter
			// is added and every status matches.
			int noOfStatus = 0;
			if(isStatusFollowUp){
				noOfStatus++;							
			}
			if(isStatusInProgress){
				noOfStatus++;								
			}
			if(isStatusNew){
				noOfStatus++;								
			}
			if(noOfStatus > 0){
				sqlStatement +=" AND CONTACT.STATUS IN "+addMarksInSQLStatement(noOfStatus);
			}
			
			
			// Priorities are counted the same way; with no priority flag set, every priority
			// matches.
			int noOfPriority = 0;
			if(isPriorityHigh){
				noOfPriority++;							
			}
			if(isPriorityMedium){
				noOfPriority++;								
			}
			if(isPriorityLow){
				noOfPriority++;								
			}
			if(noOfPriority > 0){
				sqlStatement +=" AND CONTACT.PRIORITY IN "+addMarksInSQLStatement(noOfPriority);
			}
			
			sqlStatement +=" ORDER BY CONTACT.CALLNUMBER ";			
			
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Binds follow the text order: the BU sub-select's user, the three role tests, then
			// customer and category when present.
			stmt.setLong(index++, toSystemUserID);
			stmt.setLong(index++, fromSystemUserID);
			stmt.setLong(index++, fromSystemUserID);
			stmt.setLong(index++, fromSystemUserID);
			if(customerID > 0){
				stmt.setLong(index++, customerID);
			}
			if(contactCategoryID > 0){
				stmt.setLong(index++, contactCategoryID);
			}
			// Status values are bound in the order follow-up 2, in progress 3, new 1. Only the
			// count must match the IN list. Example: new plus in progress gives two placeholders,
			// bound with 3 and then 1.
			if(isStatusFollowUp){
				stmt.setInt(index++, 2);
			}
			if(isStatusInProgress){
				stmt.setInt(index++, 3);
			}
			if(isStatusNew){
				stmt.setInt(index++, 1);
			}	
			
			// Priorities map high to 3, medium to 2 and low to 1, bound after all status values.
			if(isPriorityHigh){
				stmt.setInt(index++, 3);
			}
			if(isPriorityMedium){
				stmt.setInt(index++, 2);
			}
			if(isPriorityLow){
				stmt.setInt(index++, 1);
			}
			
			rs = stmt.executeQuery();					
			// Report dates use day, abbreviated month and four-digit year in the JVM default
			// locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
			while(rs.next()){
				index = 1;
				// Columns are read in select order: ID, three user IDs, call number, status, three
				// dates, customer number and name, and finally BU.
				long contactID = rs.getLong(index++);
				long createdByUserID = rs.getLong(index++);
				long inProgressByUserID = rs.getLong(index++);
				long followUpByUserID = rs.getLong(index++);
				String callNumber = rs.getString(index++);
				int status = rs.getInt(index++);
				Date date = null;
				String statusDesc = "";
				// Pick the date column that matches the status (new, follow-up, in progress)
				if(status == 1){
					date = rs.getDate(index++);
					statusDesc = getResourceBundle("ReassignContacts_Res").getString("msgContactStatusNew");
					index++;
					index++;
				}else if(status == 2){
					index++;
					date = rs.getDate(index++);
					statusDesc = getResourceBundle("ReassignContacts_Res").getString("msgContactStatusFollowUp");
					index++;
				}else if(status == 3){
					index++;
					index++;
					date = rs.getDate(index++);
					statusDesc = getResourceBundle("ReassignContacts_Res").getString("msgContactStatusInProgress");
				}else{
					// Any other status shows an empty date and status text; all three date columns
					// are still skipped so the customer columns are found.
					index++;
					index++;
					index++;
				}
				String customerNumber = rs.getString(index++);
				String customerName = rs.getString(index++);
				// Fields are padded to fixed widths (15, 15, 10, 40, 15), so customer number and
				// name together span the 50-wide customer column of the header.
				line = ABSStringUtils.rightPad(callNumber,15,' ')
						+ABSStringUtils.rightPad(date != null ? dateFormat.format(date) : "",15,' ')
						+ABSStringUtils.rightPad(customerNumber,10,' ')
						+ABSStringUtils.rightPad(customerName,40,' ')
						+ABSStringUtils.rightPad(statusDesc,15,' ');                       				                     
				//Check if the contact's BusinessUnit is also associated to the target SystemUser
				rs.getLong(index++);
				if(rs.wasNull()){
					//If the basic check has failed add the error msg
					line += ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgErrorContactBU"),30,' ');
					noOfErrors++;
				}
				else{
					//Update the UserBy
					totalContacts++;
					// Only the roles that fromSystemUserID actually holds are passed on, so
					// updateContactSetUserBy rewrites just those ID and name pairs.
					boolean createdBy = false;
					boolean followUpBy = false;
					boolean inProgressBy = false;
					if(createdByUserID == fromSystemUserID){
						createdBy = true;
					}
					if(followUpByUserID == fromSystemUserID){
						followUpBy = true;
					}
					if(inProgressByUserID == fromSystemUserID){
						inProgressBy = true;
					}
					updateContactSetUserBy(contactID, toSystemUserID, toUserName, createdBy, followUpBy, inProgressBy);
					// canCommit only picks the report text; the update above has already run in
					// both cases.
					if (canCommit){
						line += ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgOK"),5,' ');
					}else{
						line+=ABSStringUtils.rightPad(getResourceBundle("ReassignContacts_Res").getString("msgTestRun"),20,' ');
					}
				}
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			}
			// totalContacts counts only reassigned contacts. A run where every contact failed the
			// BU check therefore prints the no-lines message instead of the totals.
			if(totalContacts > 0){
				//Report the separator
				line =   ABSStringUtils.rightPad("",120,'-');
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
				
				//Format the values
				line = getResourceBundle("ReassignContacts_Res").getString("msgTotalContacts")+": "+totalContacts;
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
				line = getResourceBundle("ReassignContacts_Res").getString("msgTotalErrors")+": "+noOfErrors;
				ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);
			}
			else{
				
				line = getResourceBundle("ReassignContacts_Res").getString("msgNoLines");
			    ABSServerUtils.showMessage(line, proxyPL, logProcessing, loggingError);							
			}
			
		}
		catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}
		finally{
			// Closing is wrapped so that a close failure also goes through the handler.
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	}	

	/***
	 * Update the SystemUser of the Contact
	 * @param contactID, toSystemUserID, toUserName, createdBy,
	 * 		  followUpBy, inProgressBy
	 * @return None.
	 * @throws ServerArchipelException
	 */
	public void updateContactSetUserBy(long contactID, long toSystemUserID, String toUserName, boolean createdBy, boolean followUpBy,
			boolean inProgressBy)throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			// The SET list grows one pair at a time and always ends with TIMESTAMP, which takes
			// the trailing comma of the last optional pair. Example: createdBy and inProgressBy
			// true give four binds at 1 to 4, TIMESTAMP at 5 and CONTACT_ID at 6. With all flags
			// false only TIMESTAMP changes.
			String sqlUpdate = "UPDATE CONTACT C SET ";
			if(createdBy){
				sqlUpdate += "C.CREATEDBYUSER_ID = ?, C.CREATEDBYUSERNAME = ?, ";
			}
			if(followUpBy){
				sqlUpdate +="C.FOLLOWUPBYUSER_ID = ?, C.FOLLOWUPBYUSERNAME = ?, ";
			}
			if(inProgressBy){
				sqlUpdate +="C.INPROGRESSBYUSER_ID = ?, C.INPROGRESSBYUSERNAME = ?, ";
			}
			sqlUpdate +="C.TIMESTAMP = ? WHERE C.CONTACT_ID = ? ";
			stmt= con.prepareStatement(sqlUpdate);
			int index = 1;
			// Binds must follow the same flag order as the SET text above.
			if(createdBy){
				stmt.setLong(index++, toSystemUserID);
				stmt.setString(index++, toUserName);
			}
			if(followUpBy){
				stmt.setLong(index++, toSystemUserID);
				stmt.setString(index++, toUserName);
			}
			if(inProgressBy){
				stmt.setLong(index++, toSystemUserID);
				stmt.setString(index++, toUserName);
			}
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, contactID);
			stmt.executeUpdate();			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}finally {
			DbUtils.close(stmt);
		}
	}
	
	/***
	 * Check if a SystemUser has Connected Contacts
	 * @param systemUserID
	 * @return true exists, false not exists.
	 * @throws ServerArchipelException
	 */
	@Override
	public boolean hasSystemUserConnectedContacts(long systemUserID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();	
		PreparedStatement stmt = null;								
		ResultSet rs = null;
		String sqlStatement = null;
		try{ 		        		
 			// Any contact not in status 6 where the user is creator, in-progress user or follow-up
 			// user makes the result true; only the first row is checked, and closed-by is not
 			// tested.
 			sqlStatement = "SELECT 1 "
					+ " FROM CONTACT " 					
					+ " WHERE (CONTACT.CREATEDBYUSER_ID = ? "
					+ "     OR CONTACT.INPROGRESSBYUSER_ID = ? "
					+ "     OR CONTACT.FOLLOWUPBYUSER_ID = ?) "
					+ " AND CONTACT.STATUS <> ? ";		    						
				        	       	
        	stmt = con.prepareStatement(sqlStatement);  
        	stmt.setLong(1, systemUserID);
        	stmt.setLong(2, systemUserID);
        	stmt.setLong(3, systemUserID);
        	stmt.setInt(4, 6);
        	rs = stmt.executeQuery();
        	if(!rs.next()){
        		return false;
        	}
        	else {
        		return true;
        	}
		}        		
        catch (Exception e){
        	ExceptionHandlerServer.handle(e);
        }finally{
        	DbUtils.close(rs, stmt);
        }
		return false;
	}
	
	/**
	 * The query filters on business unit and user only, not on call number. It returns contacts of
	 * business units assigned to the user group. Without full contact manager rights it further
	 * limits them to contacts the user created, follows up, has in progress or closed. Each ID is
	 * then filled through loadInfo, so one LOAD runs per contact.
	 */
	@Override
	public ArrayList<Contact> getContactForCallNumberAndSystemUser(long systemUserID, long userGroupID, 
																	boolean hasContactMgrFullRights) throws ServerArchipelException{
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        ArrayList<Contact> al = null;
        try{    
            String sqlStatement = "select c.contact_id "
            					+ "  from contact c "
            					+ " where exists (select 1 from businessunitsperusergroup bupug where bupug.businessunit_id = c.businessunit_id and bupug.usergroup_id = ?) "
        						+ (!hasContactMgrFullRights ?
            					    "   and (c.createdbyuser_id = ? or "
            					  + "        c.followupbyuser_id = ? or "
            					  + "       c.inprogressbyuser_id = ? or "
            					  + "        c.closedbyuser_id = ?) "
        						  : "");            				            					
            
            
            stmt = conn.prepareStatement(sqlStatement);                              
            stmt.setLong(1, userGroupID);
        	// The four user binds exist only when the role clause was added to the text.
        	if (!hasContactMgrFullRights) {
	            stmt.setLong(2, systemUserID);
	            stmt.setLong(3, systemUserID);
	            stmt.setLong(4, systemUserID);
	            stmt.setLong(5, systemUserID);		
        	}
            rs = stmt.executeQuery();
            // The fetch size only sets the initial list capacity; rows are still added one by one.
            // If the query fails before this line, the method returns null.
            al = new ArrayList<>(rs.getFetchSize());
            while (rs.next()){                            	
            	Contact contact = new Contact(rs.getLong(1));
            	loadInfo(contact);            	
            	al.add(contact);
            }                    
        } catch (Exception e){
        	ExceptionHandlerServer.handle(e);
        } finally{
        	DbUtils.close(rs, stmt);
        }
        return al;
	}
	
	/**
	 * Looks up a contact by call number within one business unit and fills it through loadInfo.
	 * Returns null when nothing matches. When several match, the first returned row is used.
	 */
	@Override
	public Contact getContactForCallNumberAndBusinessUnit(long callNumber, long businessUnitID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();	
		PreparedStatement stmt = null;								
		ResultSet rs = null;
		String sqlStatement = null;
		int index = 1;
		try{ 		        		
 			sqlStatement = "select c.contact_id "
 					    + "  from contact c "
 					    + " where c.callnumber = ? "
                     	+ " and c.businessunit_id = ? ";				        	       	
        	stmt = con.prepareStatement(sqlStatement);  
        	stmt.setLong(index++, callNumber);
        	stmt.setLong(index, businessUnitID);
        	rs = stmt.executeQuery();
        	if(!rs.next()){        		
        		return null;
        	}
        	else{
        		Contact contact = new Contact(rs.getLong(1));
        		loadInfo(contact);
        		return contact;
        	}
		}        		
        catch (Exception e){
        	ExceptionHandlerServer.handle(e);
        }finally{
        	DbUtils.close(rs, stmt);
        }
		return null;
	}
	
	/**
	 * Moves every contact not in status 6 from contactPersonID to replaceContactPersonID, and
	 * copies the replacement's name into CONTACTPERSONNAME through a sub-select; binds 1 and 2
	 * therefore both carry the replacement ID. The name becomes NULL when the replacement has no
	 * CONTACTPERSON row. TIMESTAMP and SYSTEMUSER_ID are left untouched.
	 */
	@Override
	public void updateContactForReplacedPerson(long contactPersonID, long replaceContactPersonID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = null;
		try{
			sqlStatement = 
					  "update contact c\n"
					+ "   set c.contactperson_id  = ?,\n"
					+ "       c.contactpersonname = (select cp.name\n"
					+ "                                from contactperson cp\n"
					+ "                               where cp.contactperson_ID = ?)\n"
					+ " where c.contactperson_id = ?\n"
					+ "   and status <> ?"; 
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, replaceContactPersonID);
			stmt.setLong(2, replaceContactPersonID);
			stmt.setLong(3, contactPersonID);			
			stmt.setInt(4, 6);
			stmt.executeUpdate();
		}catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * Returns null, not an empty list, when the customer list is null or empty, so callers must
	 * expect both. Otherwise it loads every contact of those customers below status 4 shown on the
	 * route list. It reads the same 21 columns in the same order as getNewContacts but without the
	 * sync filters, so already synced contacts are included. Only the status bound and the flag
	 * are bound; the customer condition is generated from the list.
	 */
	@Override
	public List<ContactDTO> getContactsForRA(List<Long> customerIDList, long systemUserID, double raVersion) throws ServerArchipelException {
		List<ContactDTO> contactDTOList = null;
		if(customerIDList == null || customerIDList.isEmpty()) {
			return contactDTOList;
		}
		
		Connection conn = Transaction.getConnection(); 
		PreparedStatement stmt = null;                  
        ResultSet rs = null;
        try {               
            String sqlStatement = 
			        "select CO.CONTACT_ID, "
					+ "       CO.CUSTOMER_LINK_ID, "
					+ "       CO.CALLNUMBER, "
					+ "       CO.NEWDATE, "
					+ "       CO.PRIORITY, "		
					+ "       CO.CONTACTPERSON_ID, "	
					+ "       CO.CONTACTCATEGORY_ID, "
					+ "       CO.CONTACTCAUSE_ID, "
					+ "       CO.CONTACTRESOLUTION_ID, "		
					+ "       CO.CONTACTNOTES, "	
					+ "       CO.FOLLOWUPNOTES, "		
					+ "       CO.STATUS, "
					+ "\t\t\t\tCO.FOLLOWUPBYUSER_ID, "
					+ "\t\t\t\tCO.FOLLOWUPBYROUTE, "
					+ "\t\t\t\tCO.FOLLOWUPDATE, "
					+ "\t\t\t\tCO.BLOCKDEPARTUREONSTOP, "
					+ "\t\t\t\tCO.CHECKBEFOREROUTESTART, "
					+ "\t\t\t\tCO.TITLE, "
					+ "\t\t\t\tCO.CONTACTPHONE, "
					+ "       CO.CONTACTPERSONNAME, "					
					+ " \t\t\tCT.SR_NUMBER"
					+ " from CONTACT CO "					
					+ "  left join CONTACTTELESERVICES CT "
					+ "    on CO.CONTACT_ID = CT.CONTACT_ID "
					+ " where CO.STATUS < ? \r\n"
					+ "   and CO.SHOWONROUTELIST = ?\r\n"
					+ " and "+ prepareConditionsForSqlInSplitted("CO.CUSTOMER_LINK_ID", customerIDList, customerIDList.size());
        
            stmt =  conn.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setInt(idx++, 4);
            stmt.setString(idx, "Y");
            rs= stmt.executeQuery();
            // The list is created only after the query has run, so a failure before this point
            // leaves null as the result.
            contactDTOList = new ArrayList<>();
			while(rs.next()){
				idx = 1;
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setOriginalID(rs.getLong(idx++));
				contactDTO.setCustomerID(rs.getLong(idx++));
				contactDTO.setNumber(rs.getLong(idx++));
				contactDTO.setNewDate(ABSMobileUtils.fromLocalDateToLongForMobile(rs.getObject(idx++, LocalDate.class), MobileAppCode.RA, raVersion));
				contactDTO.setPrioriy(rs.getInt(idx++));
				contactDTO.setContactPerson_ID(rs.getLong(idx++));
				contactDTO.setCategory_ID(rs.getLong(idx++));				
				contactDTO.setCause_ID(rs.getLong(idx++));
				contactDTO.setResolution_ID(rs.getLong(idx++));
				contactDTO.setContactNotes(rs.getString(idx++));
				contactDTO.setFollowUpNotes(rs.getString(idx++));
				contactDTO.setStatus(rs.getInt(idx++));
				
				long followUpByUserID = rs.getLong(idx++);
				boolean isFollowUpByRoute = "Y".equals(rs.getString(idx++));
				if(followUpByUserID == systemUserID || isFollowUpByRoute) {
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(rs.getObject(idx, LocalDate.class), MobileAppCode.RA, raVersion));
				}
				else {
					//Not followed up by this user or by route: use the maximum date instead of the stored follow-up date
					contactDTO.setFollowUpDate(ABSMobileUtils.fromLocalDateToLongForMobile(ABSDateUtils.getABSMaxLocalDate(), MobileAppCode.RA, raVersion)); 
				}
				idx++;
				
				contactDTO.setBlockDepartureOnStop("1".equals(rs.getString(idx++)));
				contactDTO.setCheckBeforeRouteStart("1".equals(rs.getString(idx++)));
				contactDTO.setTitle(rs.getString(idx++));
				contactDTO.setContactPhone(rs.getString(idx++));
				contactDTO.setContactName(rs.getString(idx++));
				contactDTO.setSrNumber(rs.getString(idx));
				contactDTO.setFollowUpNotesList(pdContactFollowUpNote.getContactFollowUpNotesDTO(contactDTO.getOriginalID(), raVersion));
				
				contactDTOList.add(contactDTO);
			}			
		
        } catch (Exception e) {
        	ExceptionHandlerServer.handle(e);
        } finally{
        	DbUtils.close(rs, stmt);
        }         
        return contactDTOList;    
	}
  /**
   * Delegate that writes a teleservices export record after a teleservices contact is stored.
   */
  private IPDTeleservicesExport pdTeleservicesExport;
  /**
   * Delegate that loadInfo asks whether a teleservices row exists for the contact.
   */
  private IPDContactTeleservices pdContactTeleservices;
  /**
   * Delegate whose sync rows for the contact are deleted after each store when
   * ROUTEASSISTANTCONTACTSYNC is present.
   */
  private IPDContactRASync pdContactRASync;
  /**
   * Delegate that creates sync requests after create or store when ROUTEASSISTANTFIREBASE is
   * present.
   */
  private IPDRouteAssistantSyncRequest pdRouteAssistantSyncRequest;
  /**
   * Fallback source of a contact category when the rebill category code cannot be found.
   */
  private IPDContactCategory pdContactCategory;
  /**
   * Generic lookup by table, column and key values, used by the rebill builder to find IDs and
   * descriptions in other tables.
   */
  private IPDApplicationServer pdApplicationServer;

  /**
   * Used only to compute the next delivery date of a linked contact's customer.
   */
  private ContractService contractService;

  /**
   * Source of module flags and settings used throughout, such as TELESERVICES, the route assistant
   * sync modules, UNFCUSTOM, CONTACTUPDATEDURINGRCI and CONTACTAUTOCLOSEDELAY.
   */
  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Closes a contact on behalf of a web user. It sets status 6 with close date and timestamp at
     * now, sets CLOSEDBYWEBUSER_ID to the web user and fills CLOSEDBYUSERNAME from that user's
     * login name by sub-select. CLOSEDBYUSER_ID and SYSTEMUSER_ID take the session user. Binds
     * follow the SET list, so webUserId appears twice, at 3 and 5.
     */
    @Override
    public void closeWebContact(long contactID, long webUserId) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "update CONTACT C\n"
                    + "   set C.CLOSEDATE          = ?,\n"
                    + "       C.STATUS             = ?,\n"
                    + "       C.CLOSEDBYWEBUSER_ID = ?,\n"
                    + "       C.CLOSEDBYUSER_ID = ?,\n"
                    + "       C.CLOSEDBYUSERNAME  = (select WU.LOGINNAME from WEBUSER WU where WU.WEBUSER_ID = ?),\n"
                    + "       C.TIMESTAMP = ?,\n"
                    + "       C.SYSTEMUSER_ID      = ?\n"
                    + " where C.CONTACT_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setLong(index++, 6);
            stmt.setLong(index++, webUserId);
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index++, webUserId);
            stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setLong(index, contactID);

            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Returns the distinct customers with an active delivery scheme that belong to a master
     * customer in one of two ways. They are either accounts whose MASTERACCOUNT_ID is the master
     * (excluding the master itself) and active today, or customers on contracts owned by the
     * master where both the contract and the contract-customer ranges cover today. Ranges include
     * the start and exclude the end, so a contract ending today no longer counts. UNION removes
     * duplicates between the two branches.
     */
    @Override
    public List<Long> getActiveCustomerDeliverySchemeChildren(long masterCustomerID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<Long> activeCustomerDeliverySchemeChildren = new ArrayList<>();

        try {
            DbUtils.close(rs, stmt);
            // One date value serves all six date binds, so every range is tested against the same
            // day.
            Date currDate = Date.valueOf(LocalDate.now());
            sqlStatement = "select distinct cds.CUSTOMER_ID  "
                    + "\t          from CUSTOMERDELIVERYSCHEME cds "
                    + "            join CUSTOMER c on c.CUSTOMER_ID = cds.CUSTOMER_ID"
                    + "           where c.MASTERACCOUNT_ID = ? "
                    + "             and c.MASTERACCOUNT_ID <> c.CUSTOMER_ID "
                    + "             and c.DATEACTIVE <= ? and ? < c.DATEINACTIVE "
                    + "             and cds.ACTIVE = 'Y'"
                    + "           union "
                    + "          select distinct cds.CUSTOMER_ID "
                    + "           from CUSTOMERDELIVERYSCHEME cds"
                    + "           join CONTRACTCUSTOMER cc on cc.CUSTOMER_LINK_ID = cds.CUSTOMER_ID"
                    + "           join CONTRACT co on co.CONTRACT_ID = cc.CONTRACT_ID"
                    + "          where co.CUSTOMER_LINK_ID = ? "
                    + "            and cc.STARTDATE <= ? and ? < cc.ENDDATE"
                    + "            and co.STARTDATE <= ? and ? < co.ENDDATE "
                    + "            and cds.ACTIVE = 'Y'";
            stmt = con.prepareStatement(sqlStatement);
            // Binds 1 to 3 serve the master account branch and 4 to 8 the contract branch.
            stmt.setLong(1, masterCustomerID);
            stmt.setDate(2, currDate);
            stmt.setDate(3, currDate);
            stmt.setLong(4, masterCustomerID);
            stmt.setDate(5, currDate);
            stmt.setDate(6, currDate);
            stmt.setDate(7, currDate);
            stmt.setDate(8, currDate);

            rs = stmt.executeQuery();
            while (rs.next()) {
                activeCustomerDeliverySchemeChildren.add(rs.getLong(1));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return activeCustomerDeliverySchemeChildren;
    }
    
    /**
     * Builds one rebill contact for an invoice from all route transactions behind its rebill
     * lines, creates it, and then stamps the new contact ID on the INVOICELINEREBILL rows of that
     * invoice. When the query yields no row, no contact is made and a warning with the invoice
     * number goes to the listener. The last column is the line amount minus its adjusted amount,
     * which outputRebillLine formats into the notes.
     */
    @Override
    public void generateContactForReBillInvoiceGeneratedOrManual(InvoiceHeader invoice, ProxyCallbackProgressListenerWithLogger proxyPL)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmtSelect = null;
        ResultSet rs = null;
        try {
            sqlStatement = "select rt.SYSTEMUSER_ID, rt.PDACREATIONTIMESTAMP, rt.APPROVALTIMESTAMP, rt.STOP_ID, il.INVOICELINETYPE_ID, rt.STRINGVALUE3, rt.STRINGVALUE2, il.AMOUNT - il.ADJUSTEDAMOUNT  "
                    + "\t          from ROUTETRANSACTION rt "
                    + "            join INVOICELINEREBILL ilrb on ilrb.ROUTETRANSACTION_ID = rt.ROUTETRANSACTION_ID "
                    + "            join INVOICELINE il on il.INVOICELINE_ID = ilrb.ADJUSTEDINVOICELINE_ID"
                    + "           where il.INVOICEHEADER_ID = ?";
            stmtSelect = con.prepareStatement(sqlStatement);
            stmtSelect.setLong(1, invoice.getID());
            rs = stmtSelect.executeQuery();
            Contact contact = loadContactForRebill(rs, invoice, false);
            if (contact != null) {
                long generatedContactId = create(contact);
                // The link update runs on the same connection as the insert, inside the same
                // transaction.
                updateContactIdForReBillInvoice(con, generatedContactId, invoice.getID());
            } else {
                displayMsgNoRebillInfoGenerateContact(invoice, proxyPL);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtSelect);
        }
    }
  
    /**
     * Formats the localized no-rebill message with the invoice number as argument 0 and sends it
     * as a tab-indented warning.
     */
    private void displayMsgNoRebillInfoGenerateContact(InvoiceHeader invoice,
            ProxyCallbackProgressListenerWithLogger proxyPL) {
        ABSResourceBundle res = this.getResourceBundle("Settlement_Res");
        String formattedMessage = MessageFormat.format(res.getString("msgNoRebillInfoGenerateContact"),
                invoice.getInvoiceNumber());
        proxyPL.setWarningMessage("\t" + formattedMessage);
    }

    /**
     * Sales variant: reads route transactions of type 701 on this invoice with STRINGVALUE10 'Y'
     * and APPROVALSTATUS 1, whose invoice line has a negative adjustment billed quantity, and
     * builds one contact from them. Unlike the other variant it does not stamp the new contact ID
     * anywhere. Column 5 is the packing note number shown in the notes header.
     */
    @Override
    public void generateContactForReBillInvoiceAdditional(InvoiceHeader invoice,
            ProxyCallbackProgressListenerWithLogger proxyPL)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        String sqlStatement = null;
        PreparedStatement stmtSelect = null;
        ResultSet rs = null;
        try {
            sqlStatement = "select RT.SYSTEMUSER_ID, RT.PDACREATIONTIMESTAMP, RT.APPROVALTIMESTAMP, RT.STOP_ID, RT.NUMBERVALUE13, RT.STRINGVALUE2, IL.ADJUSTMENTBILLEDQTY "
                    + "    from ROUTETRANSACTION RT "
                    + "    join INVOICELINE IL on IL.INVOICELINE_ID = RT.INVOICELINE_ID "
                    + "    where rt.INVOICEHEADER_ID = ? "
                    + "     and RT.ROUTETRANSACTIONTYPE_ID = 701  "
                    + "      and RT.STRINGVALUE10 = 'Y'  "
                    + "      and RT.APPROVALSTATUS = 1 "
                    + "     and IL.ADJUSTMENTBILLEDQTY < 0 ";
            stmtSelect = con.prepareStatement(sqlStatement);
            stmtSelect.setLong(1, invoice.getID());
            rs = stmtSelect.executeQuery();
            Contact contact = loadContactForRebill(rs, invoice, true);
            if (contact != null) {
                create(contact);
            } else {
                displayMsgNoRebillInfoGenerateContact(invoice, proxyPL);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtSelect);
        }
    }    
    
    /**
     * Turns the rebill result set into one unsaved Contact, or returns null when the set is empty.
     * The first row supplies creator, new date, approval time and stop. Every row adds a notes
     * line when the invoice has an amount to pay, and later rows can move the new date later and
     * the approval time earlier. Fixed values include status 1, priority 1, title 'Rebill', origin
     * 0 and follow-up by route, with in-progress and close dates at the max timestamp.
     */
    private Contact loadContactForRebill(ResultSet rs, InvoiceHeader invoice, boolean isSales)
            throws ServerArchipelException, SQLException {
        if (!rs.next()) {
            return null;
        }
        Contact contact = new Contact();
        int idx = 1;
        Timestamp approvalTimestamp = null;
        long customerId = invoice.getCustomer().getID();
        //customer
        contact.setCustomerLink(new CustomerLink(customerId));
        //defaultBusinessUnit
        long defaultBusinessUnitID = pdApplicationServer.
                getIdByCode("CUSTOMER", "DEFAULTBUSINESSUNIT_ID",
                        1, new String[]{"CUSTOMER_ID"}, new Object[]{customerId});
        // The business unit is the customer's DEFAULTBUSINESSUNIT_ID, read through the generic
        // lookup.
        contact.setBusinessUnit(new BusinessUnit(defaultBusinessUnitID));

        //contactCategory
        try {
            // The category comes from the code in setting REBILLCONTACTCATEGORY. When the lookup
            // finds no row, getContactCategoryByDescriptionOrMinCategory supplies one instead.
            String rebillContactCategoryCode = systemSettingsAndModulesMgr.getStringSettingValue("REBILLCONTACTCATEGORY");
            long contactCategoryID = (Long) pdApplicationServer.getObjectByCode("CONTACTCATEGORY",
                    "CONTACTCATEGORY_ID", 1, new String[]{"CODE"}, new Object[]{rebillContactCategoryCode});
            contact.setContactCategory(new ContactCategory(contactCategoryID));
        } catch (ExhaustedResultSetException e) {
            contact.setContactCategory(pdContactCategory.getContactCategoryByDescriptionOrMinCategory(""));
        }
        
        contact.setCreatedByUser(new SysUserProfile(rs.getLong(idx++)));
        // The new date column index is kept so that resetNewDate can reread it, and the approval
        // column right after it, on later rows.
        int idxNewDate = idx++;
        contact.setNewDate(rs.getTimestamp(idxNewDate));
        approvalTimestamp = rs.getTimestamp(idx++);
        // The call number comes from the sequence named after the session's current business unit
        // code, not the customer's business unit.
        contact.setCallNumber(getSequenceNextVal("SEQ_CONTACTMGR_" + getSession()
                .getCurrentBusinessUnit().getCode()));
        // The follow-up is a fixed seven days after the invoice date, whatever day the contact is
        // generated.
        contact.setFollowUpDate(new Timestamp(ABSDateUtils.getDatePlusDays(invoice.getInvoiceDate(), 7).getTime()));
        contact.setFollowUpByRoute(true);
        contact.setInProgressDate(ABSDateUtils.getABSMaxTimestamp());
        contact.setCloseDate(ABSDateUtils.getABSMaxTimestamp());
        contact.setStatus(1);
        contact.setTitle("Rebill");
        contact.setOrigin(0);
        contact.setCreatedByUserName(getSession().getSysUserProfile().getName());
        contact.setSystemUserID(getSession().getSysUserProfile().getID());
        contact.setTimestamp(Timestamp.valueOf(LocalDateTime.now()));
        contact.setShowOnRouteAssistant(true);
        contact.setPriority(1);
        // A NULL STOP_ID leaves the contact without a stop.
        long stopId = rs.getLong(idx++);
        if (!rs.wasNull()) {
            contact.setStop(new Stop(stopId));
        }
        // When no cause is flagged DEFAULTCAUSE 'Y', the lookup failure is only logged and the
        // contact stays without a cause.
        try {
            //defaultContactCauseID
            long defaultContactCauseID = ((BigDecimal) pdApplicationServer.getObjectByCode("CONTACTCAUSE",
                    "CONTACTCAUSE_ID",
                    1, new String[]{"DEFAULTCAUSE"}, new Object[]{"Y"})).longValue();
            contact.setContactCause(new ContactCause(defaultContactCauseID));
        } catch (ExhaustedResultSetException e) {
            ExceptionHandler.handleWithLogOnly(e, e.getMessage());
        }
        contact.setBlockDepartureOnStop(systemSettingsAndModulesMgr.getIntSettingValue("CONTACTBLOCKSTOPDEPART"));
        contact.setCheckBeforeRouteStart(0);
        StringBuilder contactNotes = new StringBuilder();
        // Line detail is added only when the invoice has a positive amount to pay; otherwise the
        // header alone states that the whole invoice is affected.
        boolean appendLinesToContactNotes = invoice.getPayThisAmount() > 0;
        if (isSales) {
            // For sales the packing note number sits at index 5, and idx moves past it so the line
            // columns start at 6.
            long pnNumber = rs.getLong(idx++);
            appendContactHeaderRebillInfoForSalesNotes(rs, invoice, pnNumber, contactNotes, appendLinesToContactNotes);
        } else {
            appendContactHeaderRebillInfo(rs, invoice, contactNotes, appendLinesToContactNotes);
        }
        // idx now points at the first line column (6 for sales, 5 otherwise). It is passed by
        // value, so every row is read from the same start.
        appendRebillLines(appendLinesToContactNotes, rs, idx, contactNotes, isSales);

        // Later rows only adjust the two dates and append lines; creator, stop and header come
        // from the first row alone.
        while (rs.next()) {
            approvalTimestamp = resetNewDate(rs, idxNewDate, contact, approvalTimestamp);
            appendRebillLines(appendLinesToContactNotes, rs, idx, contactNotes, isSales);
        }
        // When no row supplied a new date, the earliest approval time seen stands in.
        if (contact.getNewDate() == null) {
            contact.setNewDate(approvalTimestamp);
        }
        // contact notes are cut to at most 2000 characters
        contact.setContactNotes(contactNotes.substring(0, contactNotes.length() < 2000 ? contactNotes.length() : 2000));
        return contact;
    }

    /**
     * Writes the sales header, ending in a colon when lines follow and a full stop otherwise.
     * Example with lines: invoice 812 and packing note 77 give 'Invoice Lines for Sales Invoice
     * Number 812 for <date> will be redelivered on packing note 77:'. The result set parameter is
     * not read.
     */
    private static void appendContactHeaderRebillInfoForSalesNotes(ResultSet rs, InvoiceHeader invoice, long pnNumber,
            StringBuilder contactNotes, boolean appendLinesToContactNotes) throws SQLException {
        String contactNotesHeaderStart = appendLinesToContactNotes
                ? "Invoice Lines for Sales Invoice"
                : "The whole Invoice with";
        String contactNotesHeaderEnd = appendLinesToContactNotes
                ? ":"
                : ".";

        String contactLineMsg = String.format("%s Number %d for %s will be redelivered on packing note %d%s", 
                contactNotesHeaderStart, invoice.getInvoiceNumber(), 
                ABSDateUtils.formatSimpleDate(invoice.getInvoiceDate()), 
                pnNumber, contactNotesHeaderEnd);
        contactNotes.append(contactLineMsg);
    }
    
    /**
     * Writes the plain header. Example without lines: 'The whole Invoice with Number 812 from
     * <date> will be rebilled .', where the space before the final mark comes from the format
     * string.
     */
    private static void appendContactHeaderRebillInfo(ResultSet rs, InvoiceHeader invoice,
            StringBuilder contactNotes, boolean appendLinesToContactNotes) throws SQLException {
        String contactNotesHeaderStart = appendLinesToContactNotes
                ? "Invoice Lines for Invoice"
                : "The whole Invoice with";
        String contactNotesHeaderEnd = appendLinesToContactNotes
                ? ":"
                : ".";

        String contactLineMsg = String.format("%s Number %d from %s will be rebilled %s", 
                contactNotesHeaderStart, invoice.getInvoiceNumber(), 
                ABSDateUtils.formatSimpleDate(invoice.getInvoiceDate()), contactNotesHeaderEnd);
        contactNotes.append(contactLineMsg);
    }

    /**
     * Appends one formatted line for the current row when append is true, choosing the sales or
     * plain format.
     */
    private void appendRebillLines(boolean append, ResultSet rs, int idx, StringBuilder contactNotes, boolean isSales) 
            throws SQLException, ServerArchipelException {
        if (append) {
            contactNotes.append(isSales ? outputRebillLineForSalesNotes(rs, idx) : outputRebillLine(rs, idx));
        }
    }
    
    /**
     * Keeps the later new date on the contact and returns the earlier approval time, reading the
     * approval column at idxNewDate + 1. Example: rows with new dates at 09:00 and 11:00 leave
     * 11:00 on the contact, and approval times 14:00 and 10:00 return 10:00.
     */
    private static Timestamp resetNewDate(ResultSet rs, int idxNewDate, Contact contact, Timestamp approvalTimestamp)
            throws SQLException {
        Timestamp newDateCandidate = rs.getTimestamp(idxNewDate);
        if (ABSDateUtils.compareTimestamps(newDateCandidate, contact.getNewDate(), false) > 0) {
            contact.setNewDate(newDateCandidate);
        }
        Timestamp approvalTimestampCandidate = rs.getTimestamp(idxNewDate + 1);
        if (ABSDateUtils.compareTimestamps(approvalTimestampCandidate, approvalTimestamp, false) < 0) {
            approvalTimestamp = approvalTimestampCandidate;
        }
        return approvalTimestamp;
    }
    
    /**
     * Builds one plain rebill line from four columns starting at idx: line type, optional wearer,
     * optional description and adjusted amount. The type ID is turned into its FACTORYDESCRIPTION
     * by lookup. Optional parts add both their text and their %s only when not NULL, keeping
     * format and arguments aligned. Example: type 'Rental', no wearer, description 'Jacket' and
     * amount 12.5 give a new line with 'Type Rental for Jacket was adjusted and created a rebill
     * on the next invoice of 12.50'.
     */
    private String outputRebillLine(ResultSet rs, int idx) throws SQLException, ServerArchipelException {
        List<Object> lineArgs = new ArrayList<>();
        long typeId = rs.getLong(idx++);
        String typeDesc = (String) pdApplicationServer.getObjectByCode("INVOICELINETYPE", "FACTORYDESCRIPTION",
                    1, new String[]{"INVOICELINETYPE_ID"}, new Object[]{typeId});
        StringBuilder lineMsg = new StringBuilder("\nType %s");
        lineArgs.add(typeDesc);
        String wearerName = rs.getString(idx++);
        if (!rs.wasNull()) {
            lineArgs.add(wearerName);
            lineMsg.append(" for wearer %s");
        }
        String invoiceLineDesc = rs.getString(idx++);
        if (!rs.wasNull()) {
            lineArgs.add(invoiceLineDesc);
            lineMsg.append(" for %s");
        }
        double adjustmedAmount = rs.getDouble(idx);
        lineArgs.add(adjustmedAmount);
        lineMsg.append(" was adjusted and created a rebill on the next invoice of %.2f");
        
        // String.format uses the default locale, so the amount's decimal separator follows the JVM
        // setting.
        return String.format(lineMsg.toString(), lineArgs.toArray());
    }

    /**
     * Builds one sales line: optional description, then the adjusted quantity negated, since the
     * sales query keeps only negative quantities. Example: description 'Towel' with quantity -3
     * gives a new line with 'Sales of Towel was adjusted and created a redelivery on the next
     * invoice of 3'.
     */
    private static String outputRebillLineForSalesNotes(ResultSet rs, int idx) throws SQLException {
        List<Object> lineArgs = new ArrayList<>();
        StringBuilder lineMsg = new StringBuilder("\nSales");
        String invoiceLineDesc = rs.getString(idx++);
        if (!rs.wasNull()) {
            lineArgs.add(invoiceLineDesc);
            lineMsg.append(" of %s");
        }
        int adjustedQty = rs.getInt(idx);
        lineArgs.add(-1 * adjustedQty);
        lineMsg.append(" was adjusted and created a redelivery on the next invoice of %d");

        return String.format(lineMsg.toString(), lineArgs.toArray());
    }

    /**
     * Sets CONTACT_ID on every rebill row whose adjusted invoice line belongs to the invoice, the
     * same rows the rebill query read. It uses the caller's connection and lets SQLException reach
     * the caller's handler.
     */
    private void updateContactIdForReBillInvoice(Connection con, long generatedContactId,
            long invoiceId) throws SQLException {
        PreparedStatement stmt = null;
        try {
            String sqlStmt = "update INVOICELINEREBILL ilrb "
                    + "               set ilrb.CONTACT_ID = ?"
                    + "             where exists (select 1 "
                    + "                             from INVOICELINE il"
                    + "                            where il.INVOICELINE_ID = ilrb.ADJUSTEDINVOICELINE_ID "
                    + "                              and il.INVOICEHEADER_ID = ?)";
            stmt = con.prepareStatement(sqlStmt);
            stmt.setLong(1, generatedContactId);
            stmt.setLong(2, invoiceId);
            stmt.executeUpdate();
        } finally {
            DbUtils.close(stmt);
        }
    }

	/**
	 * Second branch of the route check-in list: contacts of customers on active route stops of the
	 * route with the given code in the current plant, followed up by route. It takes status 1
	 * only, or below 5 when showForAllRoutes is set, and excludes status 4 contacts at the max
	 * follow-up date. The UNFCUSTOM column is added under the same module test as in
	 * getSqlForRouteCheckIn so the two selects keep equal column counts. Placeholders: max date,
	 * plant, route code; the result is ordered by follow-up date, then stop number.
	 */
	private String getUnionSqlForRouteCheckIn(boolean showForAllRoutes) {
		boolean hasUNFCUSTOM = systemSettingsAndModulesMgr.hasModule(ABSModules.UNFCUSTOM);
		return " " + //
				"\n union (select C.CONTACT_ID," + //
				"              C.FOLLOWUPDATE," + //
				"              RS.STOPNUMBER," + //
				(hasUNFCUSTOM ? "             GETROUTESTOPCODE(RS.ROUTESTOP_ID) as ROUTESTOPCODE," : "") + //
				"              R.DESCRIPTION," + //
				"              (select DD.DESCRIPTION from DAY_DESC DD where DD.DAY_ID = R.DRIVINGDAY_ID and DD.LANGUAGE_ID = CUST.LANGUAGE_ID)," + //
				"              CUST.CUSTOMERNUMBER," + //
				"              CUST.NAME," + //
				"              C.STATUS," + //
				"\t\t\t\t\t\t\t C.CONTACTCAUSE_ID," + //
				"       \t\t\t (select CCD.DESCRIPTION from CONTACTCAUSE_DESC CCD where CCD.CONTACTCAUSE_ID = C.CONTACTCAUSE_ID and CCD.LANGUAGE_ID = CUST.LANGUAGE_ID) as DESCRIPTION," + //
				"       \t\t\t C.CONTACTCATEGORY_ID," + //
				"       \t\t\t (select CATEGDESC.DESCRIPTION from CONTACTCATEGORY_DESC CATEGDESC where CATEGDESC.CONTACTCATEGORY_ID = C.CONTACTCATEGORY_ID and CATEGDESC.LANGUAGE_ID = CUST.LANGUAGE_ID) as CATEGORY," + //
				"       \t\t\t C.CONTACTRESOLUTION_ID," + //
				"       \t\t\t (select CRD.DESCRIPTION from CONTACTRESOLUTION_DESC CRD where CRD.CONTACTRESOLUTION_ID = C.CONTACTRESOLUTION_ID and CRD.LANGUAGE_ID = CUST.LANGUAGE_ID) as RESOLUTION," + //
				"              C.PRIORITY," + //
				"\t\t\t\t\t\t\t C.CONTACTPERSON_ID," + //
				"              C.CONTACTPERSONNAME," + //
				"              COALESCE((select CP.PHONE" + //
				"                         from CONTACTPERSON CP" + //
				"                        where CP.CONTACTPERSON_ID = C.CONTACTPERSON_ID)," + //
				"                       CUST.PHONENO) as PHONENO" + //
				"         from ROUTE                R," + //
				"              CUSTOMER             CUST," + //
				"              ROUTESTOP            RS," + //
				"              CONTACT              C" + //
				"        where RS.ROUTE_ID = R.ROUTE_ID" + //
				"          and C.CUSTOMER_LINK_ID = RS.CUSTOMER_ID" + (!showForAllRoutes ? " and C.STATUS = 1\n" : " and C.STATUS < 5\n") +
				"          and CUST.CUSTOMER_ID = C.CUSTOMER_LINK_ID" + //
				"   \t\t\t and not (C.FOLLOWUPDATE = ? and C.STATUS = 4)" + //
				"          and R.PLANT_ID = ?" + //
				"          and RS.DATEINACTIVE > (TRUNC(sysdate))" + //
				"   \t\t\t and C.FOLLOWUPBYROUTE = 'Y'" + //
				"           and R.ROUTECODE = ?) order by 2 asc, 3 asc";
	}

	/**
	 * Loads one contact with the descriptive fields used at route check-in, or null when the ID
	 * matches no row; loadContactFromRs reads the first row by position.
	 */
	@Override
	public Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = getSQLSelectForContactDetailsRouteCheckIn();
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, contactID);
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			return loadContactFromRs(contactID, rs);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);

		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Detail select for route check-in. Column order is fixed by loadContactFromRs and
	 * loadContactNotesDetails; each optional entity gives its ID followed by its text columns, so
	 * an ID of 0 lets the reader skip them. The phone falls back from the contact person to the
	 * customer of the contact's stop.
	 */
	private String getSQLSelectForContactDetailsRouteCheckIn() {
		return "select C.CALLNUMBER,\r\n" + //
				"       CP.CONTACTPERSON_ID,\r\n" + //
				"       CP.NAME,\r\n" + //
				"       COALESCE((select CP.PHONE\r\n" + //
				"                  from CONTACTPERSON CP\r\n" + //
				"                 where CP.CONTACTPERSON_ID = C.CONTACTPERSON_ID),\r\n" + //
				"                (select CUST.PHONENO\r\n" + //
				"                   from CUSTOMER CUST\r\n" + //
				"                  where CUST.CUSTOMER_ID = S.CUSTOMER_LINK_ID)) as PHONENO,\r\n" + //
				"\t\t\t\tCU.CUSTOMER_ID,\r\n" + //
				"       CU.CUSTOMERNUMBER,\r\n" + //
				"       CU.NAME,\r\n" + //
				"       CCD.CONTACTCAUSE_ID,\r\n" + //
				"       CCD.DESCRIPTION,\r\n" + //
				"       C.PRIORITY,\r\n" + //
				"       CCD2.CONTACTCATEGORY_ID,\r\n" + //
				"       CCD2.DESCRIPTION,\r\n" + //
				"       C.ATTACHMENT,\r\n" + //
				"       DL.DEPARTMENT_LINK_ID,\r\n" + //
				"       DL.DESCRIPTION,\r\n" + //
				"       C.FOLLOWUPDATE,\r\n" + //
				"       C.FOLLOWUPBYROUTE,\r\n" + //
				"       C.FOLLOWUPBYUSER_ID,\r\n" + //
				"       C.FOLLOWUPBYUSERNAME,\r\n" + //
				"       C.BLOCKDEPARTUREONSTOP,\r\n" + //
				"       C.CHECKBEFOREROUTESTART,\r\n" + //
				"       CR.CONTACTRESOLUTION_ID,\r\n" + //
				"       CR.DESCRIPTION,\r\n" + //
				"       C.CONTACTNOTES,\r\n" + //
				"       C.CREATEDBYUSER_ID,\r\n" + //
				"       (select SU.FULLNAME\r\n" + //
				"          from SYSTEMUSER SU\r\n" + //
				"         where SU.SYSTEMUSER_ID = C.CREATEDBYUSER_ID) CREATEDBY_FULLNAME,\r\n" + //
				"       C.INPROGRESSBYUSER_ID,\r\n" + //
				"       (select SU.FULLNAME\r\n" + //
				"          from SYSTEMUSER SU\r\n" + //
				"         where SU.SYSTEMUSER_ID = C.INPROGRESSBYUSER_ID) INPROGRESSBY_FULLNAME,\r\n" + //
				"       C.COMPLETEDBYUSER_ID,\r\n" + //
				"       (select SU.FULLNAME\r\n" + //
				"          from SYSTEMUSER SU\r\n" + //
				"         where SU.SYSTEMUSER_ID = C.COMPLETEDBYUSER_ID) COMPLETEDBY_FULLNAME,\r\n" + //
				"       C.REVIEWEDBYUSER_ID,\r\n" + //
				"       (select SU.FULLNAME\r\n" + //
				"          from SYSTEMUSER SU\r\n" + //
				"         where SU.SYSTEMUSER_ID = C.REVIEWEDBYUSER_ID) REVIEWEDBY_FULLNAME,\r\n" + //
				"       C.CLOSEDBYUSER_ID,\r\n" + //
				"       (select SU.FULLNAME\r\n" + //
				"          from SYSTEMUSER SU\r\n" + //
				"         where SU.SYSTEMUSER_ID = C.CLOSEDBYUSER_ID) CLOSEDBY_FULLNAME,\r\n" + //
				"       C.STATUS\r\n" + //
				"  from CONTACT C\r\n" + //
				"  left outer join CONTACTPERSON CP\r\n" + //
				"    on C.CONTACTPERSON_ID = CP.CONTACTPERSON_ID\r\n" + //
				"  left outer join CONTACTCAUSE_DESC CCD\r\n" + //
				"    on C.CONTACTCAUSE_ID = CCD.CONTACTCAUSE_ID\r\n" + //
				"  left outer join CONTACTCATEGORY_DESC CCD2\r\n" + //
				"    on C.CONTACTCATEGORY_ID = CCD2.CONTACTCATEGORY_ID\r\n" + //
				"  left outer join DEPARTMENT_LINK DL\r\n" + //
				"    on C.DEPARTMENT_LINK_ID = DL.DEPARTMENT_LINK_ID\r\n" + //
				"  left outer join CONTACTRESOLUTION_DESC CR\r\n" + //
				"    on C.CONTACTRESOLUTION_ID = CR.CONTACTRESOLUTION_ID\r\n" + //
				"  left outer join CUSTOMER CU\r\n" + //
				"    on CU.CUSTOMER_ID = C.CUSTOMER_LINK_ID\r\n" + //
				"\t full outer join STOP S\r\n" + //
				"    on S.STOP_ID = C.STOP_ID\r\n" + //
				" where C.CONTACT_ID = ?\r\n";
	}

	/**
	 * Reads the detail row by position. For each optional entity, an ID of 0 (NULL reads as 0)
	 * leaves it unset and jumps the index over its text columns. Example: with no contact person,
	 * column 2 is 0, the index becomes 5 and the customer ID is read from column 5.
	 */
	private Contact loadContactFromRs(long contactID, ResultSet rs) throws SQLException {
		Contact c = new Contact(contactID);
		long id;
		int index = 1;
		c.setCallNumber(rs.getLong(index++));
		if ((id = rs.getLong(index++)) != 0) {
			c.setContactPerson(new ContactPerson(id));
			c.getContactPerson().setName(rs.getString(index++));
			c.getContactPerson().setPhone(rs.getString(index++));
		} else {
			index += 2;
		}

		if ((id = rs.getLong(index++)) != 0) {
			c.setCustomerLink(new CustomerLink(id));
			c.getCustomerLink().setCustomerNumber(rs.getLong(index++));
			c.getCustomerLink().setName(rs.getString(index++));
		} else {
			index += 2;
		}

		if ((id = rs.getLong(index++)) != 0) {
			c.setContactCause(new ContactCause(id));
			c.getContactCause().setDescription(rs.getString(index++));
		} else {
			index += 1;
		}
		c.setPriority(rs.getInt(index++));
		// Unlike the other entities, the category is created without an ID check.
		c.setContactCategory(new ContactCategory(rs.getLong(index++)));
		c.getContactCategory().setDescription(rs.getString(index++));
		c.setAttachment(rs.getString(index++));
		if ((id = rs.getLong(index++)) != 0) {
			c.setDepartmentLink(new DepartmentLink(id));
			c.getDepartmentLink().setDescription(rs.getString(index++));
		} else {
			index += 1;
		}
		c.setFollowUpDate(rs.getTimestamp(index++));
		c.setFollowUpByRoute("Y".equals(rs.getString(index++)));
		if ((id = rs.getLong(index++)) != 0) {
			c.setFollowUpByUser(new SysUserProfile(id));
			c.setFollowUpByUserName(rs.getString(index++));
		} else {
			index += 1;
		}
		c.setBlockDepartureOnStop(rs.getInt(index++));
		c.setCheckBeforeRouteStart(rs.getInt(index++));
		if ((id = rs.getLong(index++)) != 0) {
			c.setContactResolution(new ContactResolution(id));
			c.getContactResolution().setDescription(rs.getString(index++));
		} else {
			index += 1;
		}
		// Notes and the five user pairs are read by a helper that returns the index where STATUS
		// follows.
		index = loadContactNotesDetails(rs, c, index);
		c.setStatus(rs.getInt(index));
		return c;
	}

	/**
	 * Reads the notes, then five user ID and full name pairs (created, in progress, completed,
	 * REVIEWEDBYUSER, closed). A 0 ID leaves that user unset and skips its name. Returns the index
	 * after the last pair.
	 */
	private int loadContactNotesDetails(ResultSet rs, Contact c, int index) throws SQLException {
		long id;
		c.setContactNotes(rs.getString(index++));
		if ((id = rs.getLong(index++)) != 0) {
			c.setCreatedByUser(new SysUserProfile(id));
			c.getCreatedByUser().setFullName(rs.getString(index++));
		} else {
			index += 1;
		}
		if ((id = rs.getLong(index++)) != 0) {
			c.setInProgressByUser(new SysUserProfile(id));
			c.getInProgressByUser().setFullName(rs.getString(index++));
		} else {
			index += 1;
		}
		if ((id = rs.getLong(index++)) != 0) {
			c.setCompletedByUser(new SysUserProfile(id));
			c.getCompletedByUser().setFullName(rs.getString(index++));
		} else {
			index += 1;
		}
		if ((id = rs.getLong(index++)) != 0) {
			c.setReviewedByUser(new SysUserProfile(id));
			c.getReviewedByUser().setFullName(rs.getString(index++));
		} else {
			index += 1;
		}
		if ((id = rs.getLong(index++)) != 0) {
			c.setClosedByUser(new SysUserProfile(id));
			c.getClosedByUser().setFullName(rs.getString(index++));
		} else {
			index += 1;
		}
		return index;
	}

	/**
	 * Writes a status change from route check-in. The SET list gets at most one optional group,
	 * chosen by the new status: 3 in-progress user and date, 4 resolution plus completed user and
	 * date, 5 REVIEWEDBYUSER and date, 6 closed user and date. Other statuses change only STATUS,
	 * SYSTEMUSER_ID and TIMESTAMP. The binds below use the same status tests as the text, and the
	 * user object for the chosen status, plus the resolution for status 4, must be non-null.
	 */
	@Override
	public void updateContactStatusForRouteCheckIn(Contact contact) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = null;
		try {
			sqlStatement = "update CONTACT C\r\n" + //
					"   set C.STATUS               = ?,\r\n" + //
					(contact.getStatus() == 3 ? //
							("       C.INPROGRESSBYUSER_ID  = ?,\r\n" + //
									"       C.INPROGRESSBYUSERNAME = ?,\r\n" + //
									"       C.INPROGRESSDATE       = ?,\r\n") : "")
					+ (contact.getStatus() == 4 ? //
							("       C.CONTACTRESOLUTION_ID = ?,\r\n" + //
									"       C.COMPLETEDBYUSER_ID   = ?,\r\n" + //
									"       C.COMPLETEDBYUSERNAME  = ?,\r\n" + //
									"       C.COMPLETEDDATE        = ?,\r\n") : "")
					+ (contact.getStatus() == 5 ? //
							("       C.REVIEWEDBYUSER_ID    = ?,\r\n" + //
									"       C.REVIEWEDBYUSERNAME   = ?,\r\n" + //
									"       C.REVIEWDATE           = ?,\r\n") : "")
					+ (contact.getStatus() == 6 ? //
							("       C.CLOSEDBYUSER_ID      = ?,\r\n" + //
									"       C.CLOSEDBYUSERNAME     = ?,\r\n" + //
									"       C.CLOSEDATE            = ?,\r\n") : "")
					+ "       C.SYSTEMUSER_ID        = ?,\r\n" + //
					"       C.TIMESTAMP            = ?\r\n" + //
					" where CONTACT_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setInt(index++, contact.getStatus());

			if (contact.getStatus() == 3) {
				stmt.setLong(index++, contact.getInProgressByUser().getID());
				stmt.setString(index++, contact.getInProgressByUser().getName());
				// A missing date is stored as the max timestamp rather than NULL, as in
				// createOrStore.
				stmt.setTimestamp(index++, contact.getInProgressDate() != null ? contact.getInProgressDate() : ABSDateUtils.getABSMaxTimestamp());
			}
			if (contact.getStatus() == 4) {
				stmt.setLong(index++, contact.getContactResolution().getID());
				stmt.setLong(index++, contact.getCompletedByUser().getID());
				stmt.setString(index++, contact.getCompletedByUser().getName());
				stmt.setTimestamp(index++, contact.getCompletedDate() != null ? contact.getCompletedDate() : ABSDateUtils.getABSMaxTimestamp());
			}
			if (contact.getStatus() == 5) {
				stmt.setLong(index++, contact.getReviewedByUser().getID());
				stmt.setString(index++, contact.getReviewedByUser().getName());
				stmt.setTimestamp(index++, contact.getReviewedDate() != null ? contact.getReviewedDate() : ABSDateUtils.getABSMaxTimestamp());

			}
			if (contact.getStatus() == 6) {
				stmt.setLong(index++, contact.getClosedByUser().getID());
				stmt.setString(index++, contact.getClosedByUser().getName());
				stmt.setTimestamp(index++, contact.getCloseDate() != null ? contact.getCloseDate() : ABSDateUtils.getABSMaxTimestamp());

			}
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, contact.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);

		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Returns the contacts, as IDs only, that the route check-in contacts tab counts. When setting
	 * CONTACTUPDATEDURINGRCI is 0 for the current plant, it returns an empty list without running
	 * a query. Binds: max date, route control and session user for the first branch, then max
	 * date, plant and route code for the second.
	 */
	@Override
	public List<Contact> getCountForContactsTab(long routeControlID, String routeCode) throws ServerArchipelException {
		int ssContactUpdateDuringRCI = systemSettingsAndModulesMgr.getIntSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "CONTACTUPDATEDURINGRCI");
		long currentPlantID = getSession().getCurrentBusinessUnit().getPlant().getID();

		List<Contact> contacts = new ArrayList<Contact>();
		if (ssContactUpdateDuringRCI == 0)
			return contacts;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = "";
		ResultSet rs = null;
		sqlStatement += getSQLForCountContactsTab();

		try {
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
			stmt.setLong(idx++, routeControlID);
			stmt.setLong(idx++, getSysUserID());

			stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
			stmt.setLong(idx++, currentPlantID);
			stmt.setString(idx++, routeCode);

			rs = stmt.executeQuery();
			while (rs.next()) {
				contacts.add(new Contact(rs.getInt(1)));
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return contacts;
	}

	/**
	 * First branch: contacts of customers on this route control's stops with STATUS 0 or 3, below
	 * status 5, followed up by route. Contacts at the max follow-up date or in status 4 are
	 * excluded, as are those created, in progress or completed today and those already noted by
	 * the current user in the window. The window runs from the driving date, or from two days
	 * before now when the driving date is still ahead, to six days after it. Second branch: status
	 * 1 contacts on active route stops of the route code in the plant. UNION removes duplicates.
	 */
	private String getSQLForCountContactsTab() {
		return "select distinct C.CONTACT_ID" + //
				"   from ROUTECONTROL         RC," + //
				"        STOP                 S," + //
				"        CONTACT              C" + //
				"  where RC.ROUTECONTROL_ID = S.ROUTECONTROL_ID" + //
				"    and S.ROUTESTOP_ID is not null" + //
				"    and C.CUSTOMER_LINK_ID = S.CUSTOMER_LINK_ID" + //
				"    and S.STATUS in (0, 3)" + //
				"    and C.STATUS < 5" +
				"   and not (C.FOLLOWUPDATE = ? or C.STATUS = 4)" + //
				"    and TRUNC(sysdate) NOT IN (TRUNC(C.NEWDATE), TRUNC(C.INPROGRESSDATE), TRUNC(C.COMPLETEDDATE))" + //
				"    and RC.ROUTECONTROL_ID = ?" + //
				"    and C.FOLLOWUPBYROUTE = 'Y'" +
				"    and not exists" + //
				"          (select 1 from CONTACTFOLLOWUPNOTE CFUN" + //
				"            where CFUN.CONTACT_ID = C.CONTACT_ID" + //
				"            \tand CFUN.CREATEDBYUSER_ID = ?" + //
				"              and CFUN.CREATIONTIMESTAMP between (case" + //
				"                          when sysdate < RC.DRIVINGDATE then" + //
				"                           sysdate - 2" + //
				"                          else" + //
				"                           RC.DRIVINGDATE" + //
				"                        end) and (RC.DRIVINGDATE + 6))" + //
				"  union " + //
				"(select C.CONTACT_ID" + //
				"          from STOP                 S," + //
				"               ROUTE                R," + //
				"               ROUTESTOP            RS," + //
				"               CONTACT              C" + //
				"         where S.ROUTESTOP_ID = RS.ROUTESTOP_ID" + //
				"           and RS.ROUTE_ID = R.ROUTE_ID" + //
				"           and C.CUSTOMER_LINK_ID = S.CUSTOMER_LINK_ID" + //
				"    \t\t\t and S.STATUS in (0, 3)" + //
				"           and C.STATUS = 1" + //
				"   \t\t\t and C.FOLLOWUPDATE <> ?" + //
				"    \t\t\t and C.FOLLOWUPBYROUTE = 'Y'" + //
				"           and R.PLANT_ID = ?" + //
				"           and R.ROUTECODE = ?" + //
				"           and RS.DATEINACTIVE > (TRUNC(sysdate)))";
	}

	/**
	 * Returns true when the user's employee is the route's manager in the route's plant, or when
	 * the employee number is the driver number of the route control in its plant. Only the
	 * existence of a row matters.
	 */
	@Override
	public boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID, long systemUserID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStatement = " select 1\r\n" + //
					"   from ROUTE R\r\n" + //
					"    join EMPLOYEE E\r\n" + //
					"    on E.EMPLOYEE_ID = R.ROUTEMANAGER_ID\r\n" + //
					"  join SYSTEMUSER SU\r\n" + //
					"    on E.EMPLOYEE_ID = SU.EMPLOYEE_ID\r\n" + //
					"   and E.PLANT_ID = R.PLANT_ID\r\n" + //
					" where R.ROUTE_ID = ?\r\n" + //
					"   and SU.SYSTEMUSER_ID = ?\r\n" + //
					" union\r\n" + //
					" select 1\r\n" + //
					"   from ROUTECONTROL RC\r\n" + //
					"   join EMPLOYEE E\r\n" + //
					"     on E.EMPLOYEENUMBER = RC.DRIVERNUMBER\r\n" + //
					"    and E.PLANT_ID = RC.PLANT_ID\r\n" + //
					"   join SYSTEMUSER SU\r\n" + //
					"     on E.EMPLOYEE_ID = SU.EMPLOYEE_ID\r\n" + //
					"  where RC.ROUTECONTROL_ID = ?\r\n" + //
					"    and SU.SYSTEMUSER_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, routeID);
			stmt.setLong(2, systemUserID);
			stmt.setLong(3, routeControlID);
			stmt.setLong(4, systemUserID);
			rs = stmt.executeQuery();
			if (!rs.next())
				return false;
			return true;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	/**
	 * Hands contact creation to the database procedure wo_outofservice_contact with business unit,
	 * woID, customer and system user in that order; nothing is read back.
	 */
	@Override
	public void createWoOOSContact(long buID, long woID, long custID, long systemUserID) throws ServerArchipelException {
		CallableStatement stmt = null;
		
		try {
			Connection conn = Transaction.getConnection();
			stmt = conn.prepareCall("{call wo_outofservice_contact(?, ?, ?, ?)}");
			
			int idx = 1;
			stmt.setLong(idx++, buID);
			stmt.setLong(idx++, woID);
			stmt.setLong(idx++, custID);
			stmt.setLong(idx++, systemUserID);
			
			stmt.execute();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * Lists the contacts of a plant's business units that the auto-close would close: status 5,
	 * with follow-up at the max date or priority 1, completed more than the configured number of
	 * days ago. Each entry carries customer, department and resolution details, with the
	 * resolution text in the session language.
	 */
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
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, 5);
			stmt.setDate(index++, ABSDateUtils.getABSMaxDate());
			stmt.setLong(index++, 1);
			// The delay in days is CONTACTAUTOCLOSEDELAY of the given plant. With 3, a contact
			// completed four days ago qualifies and one completed two days ago does not.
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
				// A NULL resolution reads as 0, which processAutoCloseContact treats as no
				// resolution to write.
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
	
	/**
	 * Closes one contact as status 6 for the user carried in the details, with CLOSEDATE and
	 * TIMESTAMP from the database clock. The resolution placeholder appears only when the
	 * resolution ID is above 0, so binds are 5 or 6 under the same test.
	 */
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
			stmt.setLong(index++, 6);
			stmt.setLong(index++, contact.getSystemUserID());
			stmt.setLong(index++, contact.getSystemUserID());
			stmt.setString(index++, contact.getSystemUserName());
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

	/**
	 * Returns the contacts whose ORIGINALCONTACT_ID is this contact, holding only their IDs.
	 */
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

	/**
	 * Counts the current user's created contacts in statuses 1, 3, 4 and 5, keyed by
	 * getContactCreatedByMeCodeByStatus. A status with no contacts is absent from the map rather
	 * than 0. If the handler returns after an error, the result is null instead of a partial map.
	 */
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
				counters.put(getContactCreatedByMeCodeByStatus(rs.getInt(1)), rs.getInt(2));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return counters;
	}

	/**
	 * Counts contacts in statuses 1, 3, 4 and 5 whose SYSTEMUSER_ID is the current user, keyed by
	 * getContactLastUpdatedByMeCodeByStatus. A status with no contacts is absent from the map, and
	 * null is returned after a handled error.
	 */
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

	/**
	 * Counts status 1 contacts followed up by the current user whose follow-up day is not the max
	 * date and is earlier than the bound current date; 0 when nothing qualifies or after a handled
	 * error.
	 */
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
	 * Same count as the follow-up variant, but for contacts the current user created.
	 */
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
	 * Maps a status to a counter code for the created-by-me counters: 1 gives 3, 3 gives 4, 4
	 * gives 5, any other status 6.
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
	 * Maps a status to a counter code for the last-updated counters: 1 gives 7, 3 gives 8, 4 gives
	 * 9, any other status 10, so these keys never overlap the created-by-me keys.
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

	/**
	 * Deletes every contact whose ORIGINALCONTACT_ID is this contact; the contact itself stays.
	 */
	@Override
	public void removeAllLinkedContacts(long contactID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {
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

	/**
	 * Clears ORIGINALCONTACT_ID on the linked contacts, stamping time and user, before deleting
	 * the master through the base remove, so the linked contacts remain as standalone rows.
	 */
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

			remove(contactID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Lists the contacts for the route check-in tab of one route control. The union branch for the
	 * route code is added only when CONTACTUPDATEDURINGRCI is 1 for the current plant. Rows are
	 * read by loadContactsForTabFromRs, and duplicates from the two branches or the joins are
	 * dropped at the end.
	 */
	@Override
	public List<Contact> getContactsForRouteCheckIn(long routeControlID, String routeCode, SelectionCriteria conditions) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		boolean hasUNFCUSTOM = systemSettingsAndModulesMgr.hasModule(ABSModules.UNFCUSTOM);
		boolean showForAllRoutes = false;
		if (conditions != null) {
			SelectionCriteria.ConditionObject co = conditions.getConditionForField("showForAllRoutes");
			// The flag takes the boolean that removeCondition returns for the showForAllRoutes
			// condition.
			showForAllRoutes = conditions.removeCondition(co);
		}
		int ssCONTACTUPDATEDURINGRCI = systemSettingsAndModulesMgr.getIntSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "CONTACTUPDATEDURINGRCI");
		List<Contact> contacts = new ArrayList<>();
		String sqlStatement = getSqlForRouteCheckIn();
		String sqlUnion = getUnionSqlForRouteCheckIn(showForAllRoutes);
		ResultSet rs = null;
		// With the setting at 1 the union branch brings its own ORDER BY; otherwise only the first
		// query is ordered, by follow-up date.
		if (ssCONTACTUPDATEDURINGRCI == 1) {
			sqlStatement += sqlUnion;
		} else {
			sqlStatement += " \n order by 2 asc";
		}
		try {
			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			// Binds: max date and route control for the first query, then max date, plant and
			// route code for the union.
			stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
			stmt.setLong(idx++, routeControlID);
			if (ssCONTACTUPDATEDURINGRCI == 1) {
				stmt.setDate(idx++, ABSDateUtils.getABSMaxDate());
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getPlant().getID());
				stmt.setString(idx++, routeCode);
			}
			rs = stmt.executeQuery();

			while (rs.next()) {
				idx = 1;

				long id = 0;
				// A row whose contact ID reads as 0 makes the method return an empty list at once,
				// discarding rows read so far.
				if ((id = rs.getLong(idx++)) == 0)
					return Collections.emptyList();

				loadContactsForTabFromRs(hasUNFCUSTOM, contacts, rs, idx, id);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// Each contact is wrapped so that distinct drops the ones ContactHelper.ContactWrapper
		// treats as equal, keeping the first in row order.
		return contacts.stream().map(ContactHelper.ContactWrapper::new).distinct().map(ContactHelper.ContactWrapper::unwrap).collect(Collectors.toList());
	}

	/**
	 * Reads one route check-in row into a new Contact appended to contacts. The route stop code
	 * column exists only with UNFCUSTOM, so the flag must match the one the SQL was built with.
	 * Cause and resolution descriptions are skipped when their ID is 0, and the phone is kept only
	 * when there is a contact person.
	 */
	private void loadContactsForTabFromRs(boolean hasUNFCUSTOM, List<Contact> contacts, ResultSet rs, int idx, long id) throws SQLException {
		Contact contact = new Contact(id);

		// CONTACT.FOLLOWUPDATE
		contact.setFollowUpDate(rs.getTimestamp(idx++));

		// STOP.STOPNUMBER
		contact.setStop(new Stop());
		contact.getStop().setStopNumber(rs.getInt(idx++));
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
		contact.setContactPersonName(rs.getString(idx++));

		if (id != 0) {
			contact.setContactPerson(new ContactPerson(id));

			// PHONENO (contact person's phone, else the customer's)
			contact.getContactPerson().setPhone(rs.getString(idx));
		}

		contacts.add(contact);
	}

	/**
	 * Main route check-in query: contacts of the customers on this route control's stops with
	 * STATUS 0, 3 or 2, below status 5 and followed up by route, excluding status 4 contacts at
	 * the max follow-up date. Column order matches loadContactsForTabFromRs and the union branch,
	 * which UNION requires. Placeholders: max date, then route control.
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

    /**
     * Reads the optional display columns that follow the fixed and extra ones. columns[i] is true
     * when column i of getDBColumnNameByIndex is selected, and idx moves only for those, so these
     * checks must stay in index order. Customer link, category, business unit, stop chain and
     * created-by user must already exist from the earlier readers. When department, stop or
     * activity is missing, the column is still consumed but its value dropped.
     */
    private void readVariableColumns(ResultSet rs, boolean[] columns, int idx, Contact contact) throws SQLException {
        if (columns[0]) {
            contact.setNewDate(rs.getTimestamp(idx++));
        }
        if (columns[1]) {
            contact.setCallNumber(rs.getLong(idx++));
        }
        if (columns[2]) {
            contact.setStatus(rs.getInt(idx++));
        }
        if (columns[3]) {
            contact.getCustomerLink().setCustomerNumber(rs.getLong(idx++));
        }
        if (columns[4]) {
            contact.getCustomerLink().setName(rs.getString(idx++));
        }
        if (columns[5]) {
            contact.setContactPersonName(rs.getString(idx++));
            // Without a contact person, one is created only when the teleservices module is
            // present, so that the free-text name has a holder.
            if (contact.getContactPerson() != null) {
                contact.getContactPerson().setName(contact.getContactPersonName());
            } else if (systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES)) {
                contact.setContactPerson(new ContactPerson());
                contact.getContactPerson().setName(contact.getContactPersonName());
            }
        }
        if (columns[6]) {
            contact.setCreatedByUserName(rs.getString(idx++));
        }
        if (columns[7]) {
            contact.getContactCategory().setCode(rs.getString(idx++));
        }
        if (columns[8]) {
            DescriptionObject descObj = new DescriptionObject();
            descObj.setLanguage(getSession().getCurrentLanguage());
            descObj.setDescription(rs.getString(idx++));
            contact.getContactCategory().addDescription(descObj);
        }
        if (columns[9]) {
            contact.setFollowUpDate(rs.getTimestamp(idx++));
        }
        if (columns[10]) {
            contact.setInProgressDate(rs.getTimestamp(idx++));
        }
        if (columns[11]) {
            contact.setCloseDate(rs.getTimestamp(idx++));
        }
        if (columns[12]) {
            contact.setFollowUpByUserName(rs.getString(idx++));
        }
        if (columns[13]) {
            if (contact.getDepartmentLink() != null) {
                contact.getDepartmentLink().setDepartmentNumber(rs.getLong(idx++));
            } else {
                idx++;
            }
        }
        if (columns[14]) {
            if (contact.getDepartmentLink() != null) {
                contact.getDepartmentLink().setDescription(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[15]) {
            contact.getBusinessUnit().setCode(rs.getString(idx++));
        }
        if (columns[16]) {
            contact.setSystemUserID(rs.getLong(idx++));
        }
        if (columns[17]) {
            contact.setTimestamp(rs.getTimestamp(idx++));
        }
        if (columns[18]) {
            contact.setShowOnRouteAssistant("Y".equalsIgnoreCase(rs.getString(idx++)));
        }
        if (columns[19]) {
            contact.setPriority(rs.getInt(idx++));
        }
        if (columns[20]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setRouteNumber(rs.getInt(idx++));
            } else {
                idx++;
            }
        }
        if (columns[21]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDescription(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[22]) {
            if (contact.getStop() != null) {
                DescriptionObject descObj = new DescriptionObject();
                descObj.setLanguage(getSession().getCurrentLanguage());
                descObj.setDescription(rs.getString(idx++));
                contact.getStop().getRouteControl().getRoute().getDrivingDay().addDescription(descObj);
            } else {
                idx++;
            }
        }
        if (columns[23]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDistrictPlant().setCode(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[24]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDistrictPlant().setDescription(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[25]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDriver().setEmployeeNumber(rs.getLong(idx++));
            } else {
                idx++;
            }
        }
        if (columns[26]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getDriver().setName(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        if (columns[27]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getRouteManager().setEmployeeNumber(rs.getLong(idx++));
            } else {
                idx++;
            }
        }
        if (columns[28]) {
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().getRouteManager().setName(rs.getString(idx++));
            } else {
                idx++;
            }
        }
        // Cause and resolution are always replaced by placeholder objects with ID -1, so they
        // exist whether or not columns 29 to 32 are shown.
        contact.setContactCause(new ContactCause(-1L));
        contact.setContactResolution(new ContactResolution(-1L));
        if (columns[29]) {
            contact.getContactCause().setCode(rs.getString(idx++));
        }
        if (columns[30]) {
            DescriptionObject descObj = new DescriptionObject();
            descObj.setLanguage(getSession().getCurrentLanguage());
            descObj.setDescription(rs.getString(idx++));
            contact.getContactCause().addDescription(descObj);
        }
        if (columns[31]) {
            contact.getContactResolution().setCode(rs.getString(idx++));
        }
        if (columns[32]) {
            DescriptionObject descObj = new DescriptionObject();
            descObj.setLanguage(getSession().getCurrentLanguage());
            descObj.setDescription(rs.getString(idx++));
            contact.getContactResolution().addDescription(descObj);
        }
        if (columns[33]) {
            contact.getCreatedByUser().setFullName(rs.getString(idx++));
        }
        if (columns[34]) {
            String name = rs.getString(idx++);
            if (contact.getFollowUpByUser() != null) {
                contact.getFollowUpByUser().setFullName(name);
            }
        }
        if (columns[35]) {
            contact.setReviewedByUserName(rs.getString(idx++));
        }
        if (columns[36]) {
            contact.setReviewedDate(rs.getTimestamp(idx++));
        }
        if (columns[37]) {
            String name = rs.getString(idx++);
            if (contact.getReviewedByUser() != null) {
                contact.getReviewedByUser().setFullName(name);
            }
        }
        if (columns[38]) {
            contact.setCompletedByUserName(rs.getString(idx++));
        }
        if (columns[39]) {
            contact.setCompletedDate(rs.getTimestamp(idx++));
        }
        if (columns[40]) {
            String name = rs.getString(idx++);
            if (contact.getCompletedByUser() != null) {
                contact.getCompletedByUser().setFullName(name);
            }
        }
        if (columns[41]) {
            contact.setInProgressByUserName(rs.getString(idx++));
        }
        if (columns[42]) {
            String name = rs.getString(idx++);
            if (contact.getInProgressByUser() != null) {
                contact.getInProgressByUser().setFullName(name);
            }
        }
        if (columns[43]) {
            contact.setClosedByUserName(rs.getString(idx++));
        }
        if (columns[44]) {
            String name = rs.getString(idx++);
            if (contact.getClosedByUser() != null) {
                contact.getClosedByUser().setFullName(name);
            }
        }
        if (columns[45]) {
            contact.setBlockDepartureOnStop(rs.getInt(idx++));
        }
        if (columns[46]) {
            contact.setCheckBeforeRouteStart(rs.getInt(idx++));
        }
        if (columns[47]) {
            contact.setFollowUpByRoute("Y".equals(rs.getString(idx++)));
        }
        if (columns[48]) {
            contact.setRouteStopCode(rs.getString(idx++));
        }
        if (columns[49]) {
            contact.setOrigin(rs.getInt(idx++));
        }
        if (columns[50]) {
            contact.setTitle(rs.getString(idx++));
        }
        if (columns[51]) {
            if (contact.getActivity() != null) {
                contact.getActivity()
                        .addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(),
                        rs.getString(idx++)));
            } else {
                idx++;
            }
        }
        if (columns[52]) {
            contact.setAnyAttachment("Y".equals(rs.getString(idx++)));
        }
        if (columns[53]) {
            // The last column is read at idx without advancing it.
            contact.getCustomerLink().setDefaultInvoiceBusinessUnit(rs.getString(idx));
        }
    }

    /**
     * Reads the ID columns that some display columns need; extraColumns[i] corresponds to entry i
     * of additionalColumnsByRowNum. Each ID creates the related object so that readVariableColumns
     * can fill its fields, and NULL IDs clear department, stop, contact person and user links.
     * Entries 5 to 10 hang off the stop and are read but ignored when the contact has no stop.
     * Returns the index of the next column.
     */
    private int readVariableExtraColumns(ResultSet rs, boolean[] extraColumns, int idx, Contact contact)
            throws SQLException {
        if (extraColumns[0]) {
            contact.setCustomerLink(new CustomerLink(rs.getLong(idx++)));
        }
        if (extraColumns[1]) {
            contact.setContactCategory(new ContactCategory(rs.getLong(idx++)));
        }
        if (extraColumns[2]) {
            long id = rs.getLong(idx++);
            if (!rs.wasNull()) {
                contact.setDepartmentLink(new DepartmentLink(id));
            } else {
                contact.setDepartmentLink(null);
            }
        }
        if (extraColumns[3]) {
            contact.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
        }
        if (extraColumns[4]) {
            long id = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setStop(null);
            } else {
                contact.setStop(new Stop(id));
            }
        }
        if (extraColumns[5]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().setRouteControl(new RouteControl(id));
            }
        }
        if (extraColumns[6]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().setRoute(new Route(id));
            }
        }
        if (extraColumns[7]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDrivingDay(new Day(id));
            }
        }
        if (extraColumns[8]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDistrictPlant(new DistrictPlant(id));
            }
        }
        if (extraColumns[9]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setDriver(new Employee(id));
            }
        }
        if (extraColumns[10]) {
            long id = rs.getLong(idx++);
            if (contact.getStop() != null) {
                contact.getStop().getRouteControl().getRoute().setRouteManager(new Employee(id));
            }
        }
        if (extraColumns[11]) {
            long id = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setContactPerson(null);
            } else {
                contact.setContactPerson(new ContactPerson(id));
            }
        }
        if (extraColumns[12]) {
            String active = rs.getString(idx++);
            if (contact.getContactPerson() != null) {
                contact.getContactPerson().setActive("Y".equalsIgnoreCase(active));
            }
        }
        if (extraColumns[13]) {
            String contactPersonEmail = rs.getString(idx++);
            if (contact.getContactPerson() != null) {
                contact.getContactPerson().setEMail(contactPersonEmail);
            }
        }
        if (extraColumns[14]) {
            contact.setCreatedByUser(new SysUserProfile(rs.getLong(idx++)));
        }
        if (extraColumns[15]) {
            long iduser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setFollowUpByUser(null);
            } else {
                contact.setFollowUpByUser(new SysUserProfile(iduser));
            }
        }
        if (extraColumns[16]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setReviewedByUser(null);
            } else {
                contact.setReviewedByUser(new SysUserProfile(idUser));
            }
        }
        if (extraColumns[17]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setCompletedByUser(null);
            } else {
                contact.setCompletedByUser(new SysUserProfile(idUser));
            }
        }
        if (extraColumns[18]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setInProgressByUser(null);
            } else {
                contact.setInProgressByUser(new SysUserProfile(idUser));
            }
        }
        if (extraColumns[19]) {
            long idUser = rs.getLong(idx++);
            if (rs.wasNull()) {
                contact.setClosedByUser(null);
            } else {
                contact.setClosedByUser(new SysUserProfile(idUser));
            }
        }
        return idx;
    }

    /**
     * Reads the columns always selected after CONTACT_ID: creator ID, follow-up employee email,
     * follow-up user ID and activity ID, then contact email and phone with teleservices. The
     * customer link starts as a placeholder with ID -1 so later columns can set its number and
     * name. An email creates a placeholder follow-up user to hold it, and a non-NULL follow-up
     * user ID then sets a new follow-up user object.
     */
    private int readFixedColumns(ResultSet rs, int idx, Contact contact) throws SQLException {
        /*Created By*/
        contact.setCreatedByUser(new SysUserProfile(rs.getLong(idx++)));
        contact.setCustomerLink(new CustomerLink(-1L));
        String email = rs.getString(idx++);
        if (!rs.wasNull()) {
            contact.setFollowUpByUser(new SysUserProfile(-1L));
            contact.getFollowUpByUser().setEmployee(new Employee(-1L));
            contact.getFollowUpByUser().getEmployee().setEmail(email);
        }
        long id = rs.getLong(idx++);
        if (!rs.wasNull()) {
            contact.setFollowUpByUser(new SysUserProfile(id));
        }
        id = rs.getLong(idx++);
        if (!rs.wasNull()) {
            contact.setActivity(new Activity(id));
        }
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES)) {
            contact.setContactEmail(rs.getString(idx++));
            contact.setContactPhone(rs.getString(idx++));
        }
        return idx;
    }

    /**
     * Wraps one stop ID in a list and reuses the list version.
     */
    @Override
    public void updateContactForCancelStop(long stopID) throws ServerArchipelException {
        ArrayList<Stop> stopList = new ArrayList<Stop>();
        stopList.add(new Stop(stopID));
        updateContactForCancelStop(stopList);
    }

    /**
     * Clears STOP_ID on contacts that point to any of the given stops and stamps user and time.
     * Stop IDs start at placeholder 3 after the two SET values; for stops 11 and 12 the binds are
     * user, time, 11, 12. The raw list must hold Stop objects, and a null or empty list returns at
     * once.
     */
    @Override
    public void updateContactForCancelStop(ArrayList stopList) throws ServerArchipelException {
        if (stopList == null || stopList.isEmpty()) {
            return;
        }
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
            // Stop assignments of the contacts are reset to null
            sqlStatement = "UPDATE CONTACT SET STOP_ID     = NULL, SYSTEMUSER_ID   = ?, TIMESTAMP       = ? WHERE STOP_ID  in ("
                    + getParams(stopList.size()) + ")";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
            for (int i = 0; i < stopList.size(); i++) {
                stmt.setLong(i + 3, ((Stop) stopList.get(i)).getID());
            }
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }


    /**
     * After a store: export, then follow-up notes and attachments saved under the contact ID. With
     * ROUTEASSISTANTCONTACTSYNC the contact's sync rows are deleted. With ROUTEASSISTANTFIREBASE a
     * sync request is created when a new note was added, the default follow-up date changed or
     * closing was requested.
     */
    @Override
    protected void actionsAfterStorePO(Contact obj) throws ServerArchipelException {
        exportCustomerAxaptaDK(obj);
        genericStoreAll(obj.getID(), obj.getFollowUpNotesList());
        genericStoreAll(obj.getID(), obj.getContactAttachments());
        // The newest follow-up note by creation timestamp is picked only when a new note was
        // added; it goes to the teleservices export and also decides whether a sync request is
        // sent.
        Optional<ContactFollowUpNote> cfn = Optional.empty();
        if (obj.isNewFollowUpNoteAdded()) {
            cfn = obj.getFollowUpNotesList().stream()
                    .sorted((cfn1, cfn2) -> cfn2.getCreationTimestamp().compareTo(cfn1.getCreationTimestamp())).findFirst();
        }
        if (obj.isTeleservicesContact()) {
            pdTeleservicesExport.createTeleservicesExportRecord(obj, cfn.orElse(null));
        }
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTCONTACTSYNC)) {
            pdContactRASync.deleteContactRASync(obj.getID());
        }
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTFIREBASE)
                && (!cfn.isEmpty() || obj.isDefaultFollowUpDateChanged() || obj.isRequestedStatusClosed())) {
            pdRouteAssistantSyncRequest.createSyncRequestsForContactUpdate(obj);
        }
    }

    /**
     * After an insert: export, linked copies for the extra customers, then notes and attachments
     * saved under the new ID. Sync requests are created only when both route assistant sync
     * modules are present.
     */
    @Override
    protected void actionsAfterCreatePO(Contact contact) throws ServerArchipelException {
        exportCustomerAxaptaDK(contact);
        createLinkedContacts(contact);
        genericStoreAll(contact.getID(), contact.getFollowUpNotesList());
        genericStoreAll(contact.getID(), contact.getContactAttachments());
        if (systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTCONTACTSYNC)
                && systemSettingsAndModulesMgr.hasModule(ABSModules.ROUTEASSISTANTFIREBASE)) {
            pdRouteAssistantSyncRequest.createSyncRequestsForContactUpdate(contact);
        }
    }

    /**
     * Creates one copy of the contact per extra customer. Each copy gets a new call number from
     * that customer's business unit sequence, the contact as its master, no contact person or
     * department, and empty note and link lists. Because the copy's link list is empty, creating
     * it adds no further linked contacts.
     */
    private void createLinkedContacts(Contact obj) throws ServerArchipelException {
        for (LinkContactExtraCustomers customer : obj.getLinkContactCustomerList()) {
            Contact contact = (Contact) obj.makeCopy();
            contact.setID(-1L);
            contact.setFollowUpDate(getFollowUpDateForLinkedContact(obj, customer, contact));
            contact.setCallNumber(getSequenceNextVal("SEQ_CONTACTMGR_" + customer.getBusinessUnit().getCode()));
            contact.setLinkContactCustomerList(new ArrayList<>());
            contact.setOriginalContact(obj);
            contact.setContactPerson(null);
            contact.setContactPersonName(null);
            contact.setCustomerLink(new CustomerLink(customer.getCustomerID()));
            contact.setDepartmentLink(null);
            contact.setBusinessUnit(new BusinessUnit(customer.getBusinessUnit().getID()));
            contact.setFollowUpNotesList(new ArrayList<>());
            create(contact);
        }
    }

    /**
     * Chooses the follow-up date of a linked copy. The master's date is used when the default was
     * changed or a follow-up user is set, and the max timestamp when the copy has no date.
     * Otherwise the copy's time of day is placed on the customer's next delivery date, or on today
     * when none is found or the lookup fails. Example: a 14:30 follow-up and a next delivery three
     * days out give that day at 14:30.
     */
    private Timestamp getFollowUpDateForLinkedContact(Contact originalContact, LinkContactExtraCustomers customer, Contact linkedContact) {
        Timestamp followUpDate = null;
        if (originalContact.isDefaultFollowUpDateChanged()) {
            followUpDate = originalContact.getFollowUpDate();
        } else if (linkedContact.getFollowUpDate() == null) {
            followUpDate = ABSDateUtils.getABSMaxTimestamp();
        } else if (originalContact.getFollowUpByUser() != null) {
            followUpDate = originalContact.getFollowUpDate();
        } else {
            Date nextDeliveryDate;
            try {
                nextDeliveryDate = contractService.getNextDeliveryDateWithinTrans(new Date(System.currentTimeMillis()), customer.getCustomerID(), -1L, -1, true, false, 0L, -2L);
            } catch (Exception ex) {
                nextDeliveryDate = null;
            }
            // Keep the time of day, move the date to the next delivery (or today)
            Time time = Time.valueOf(linkedContact.getFollowUpDate().toLocalDateTime().toLocalTime());
            if (nextDeliveryDate != null && nextDeliveryDate != ABSDateUtils.getABSMaxDate()) {
                followUpDate = ABSDateUtils.getSQLTimestamp(nextDeliveryDate, time);
            } else
                followUpDate = ABSDateUtils.getSQLTimestamp(new Date(System.currentTimeMillis()), time);
        }
        return followUpDate;
    }

    /**
     * Loads the full customer of the contact and hands both to pdCustomer's export after every
     * create and store; the object must be a Contact.
     */
    private void exportCustomerAxaptaDK(PersistentObject obj) throws ServerArchipelException {
        Contact contact = (Contact) obj;
        Customer customer = new Customer(contact.getCustomerLink().getID());
        genericLoad(customer);
        pdCustomer.export_AxaptaDK(customer, contact);
    }

    /**
     * Builds and runs the contact list query for a SelectionCriteria. The 54 indexed display
     * columns and the extra ID columns are chosen by visibility flags, and joins to stop, route
     * control, route and their dependents are added only when a shown column or a condition needs
     * them. Special conditions are taken out of the criteria before the generic WHERE is built,
     * then turned into SQL here. A count select returns a one-element list holding the count.
     */
    @Override
    public List dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null, stmtForRoute = null;
        ResultSet rs = null, rsForRoute = null;
        ArrayList al = null;
        try {
            boolean[] columns = getVisibleColumns(sc, 54);
            boolean[] extraColumns = getVisibleAdditionalColumns(sc);
            boolean[] orderedColumns = getOrdereredColumns(sc, 54);

            String sqlStatement = " FROM CONTACT ";

            // Each nested join needs the alias of the one before it, so any route-level join
            // implies the stop and route control joins.
            if (isStopJoinNeeded(sc, columns, extraColumns)) {
                sqlStatement += "  left outer join STOP STOP on CONTACT.STOP_ID = STOP.STOP_ID ";
                if (isRouteControlJoinNeeded(sc, columns, extraColumns)) {
                    sqlStatement += "  left outer join ROUTECONTROL RC on STOP.ROUTECONTROL_ID = RC.ROUTECONTROL_ID ";
                    if (isRouteJoinNeeded(columns, extraColumns, sc)) {
                        sqlStatement += "  left outer join ROUTE ROUTE on RC.ROUTE_ID = ROUTE.ROUTE_ID ";
                        if (isDistrictJoinNeeded(sc, columns, extraColumns)) {
                            sqlStatement += "  left outer join district DISTRICT on ROUTE.DISTRICT_ID = DISTRICT.DISTRICT_ID ";
                        }
                        if (isDriverEmployeeJoinNeeded(sc, columns, extraColumns)) {
                            sqlStatement += "  left outer join EMPLOYEE E on ROUTE.DRIVER_ID = E.EMPLOYEE_ID ";
                        }

                        if (isRouteManagerEmployeeJoinNeeded(sc, columns, extraColumns)) {
                            sqlStatement += "  left outer join EMPLOYEE RM on RM.EMPLOYEE_ID = ROUTE.ROUTEMANAGER_ID ";
                        }

                        if (isDayJoinNeeded(sc, columns, extraColumns)) {
                            sqlStatement += "  left outer join DAY on ROUTE.DRIVINGDAY_ID = DAY.DAY_ID ";
                            if (isDayDescJoinNeeded(sc, columns)) {
                                sqlStatement += "  left outer join DAY_DESC on DAY.DAY_ID = DAY_DESC.DAY_ID                and DAY_DESC.LANGUAGE_ID = ? ";
                            }
                        }
                    }
                }
            }

            // These joins are always present: SU and FOLLOWBY_EMPL supply the follow-up employee
            // email and full name, and RS supplies the route stop code of column 48.
            sqlStatement += " left outer join SYSTEMUSER SU on SU.SYSTEMUSER_ID = CONTACT.FOLLOWUPBYUSER_ID  left outer join EMPLOYEE FOLLOWBY_EMPL on SU.EMPLOYEE_ID = FOLLOWBY_EMPL.EMPLOYEE_ID ";
            sqlStatement += " left outer join ROUTESTOP RS on (RS.CUSTOMER_ID = CONTACT.CUSTOMER_LINK_ID and RS.DATEINACTIVE > sysdate)  left outer join ROUTE R on RS.ROUTE_ID = R.ROUTE_ID ";
            // Category, business unit, customer and department are inner-joined only when a shown
            // column or a condition uses them; a department condition thus also drops contacts
            // without a department.
            if ((columns[7])
                    || (columns[8])
                    || isColumnUsedForSelectionCriteria(sc, "code")
                    || isColumnUsedForSelectionCriteria(sc, "category_description")) {
                sqlStatement += " join CONTACTCATEGORY \t\ton CONTACT.CONTACTCATEGORY_ID = CONTACTCATEGORY.CONTACTCATEGORY_ID ";
            }
            if (isColumnUsedForSelectionCriteria(sc, "bu_code")) {
                sqlStatement += " join BUSINESSUNIT    on CONTACT.BUSINESSUNIT_ID = BUSINESSUNIT.BUSINESSUNIT_ID ";
            }
            if (isColumnUsedForSelectionCriteria(sc, "name")
                    || isColumnUsedForSelectionCriteria(sc, "customerNumber")) {
                sqlStatement += " join CUSTOMER_LINK \t\ton CONTACT.CUSTOMER_LINK_ID = CUSTOMER_LINK.CUSTOMER_LINK_ID ";
            }
            if (isColumnUsedForSelectionCriteria(sc, "departmentNumber")
                    || isColumnUsedForSelectionCriteria(sc, "description")) {
                sqlStatement += " join DEPARTMENT_LINK \t\ton CONTACT.DEPARTMENT_LINK_ID = DEPARTMENT_LINK.DEPARTMENT_LINK_ID ";
            }
            long userID = -1;
            long masterContactID = -1;
            boolean calledFromContactMonitor = false;

            long depotId = -1;
            long routeNumber = -1;
            long allRoutes = -1;
            long businessUnitId = -1;
            long customerId = -1;

            int filterFollowUpMessage = -1;
            int filterNotification = -1;

            int statusNew = -1;
            int statusOverdue = -1;
            int statusInProgress = -1;
            int statusCompleted = -1;
            int statusReviewed = -1;
            int statusClosed = -1;

            int createdByMe = -1;

            String sqlWhere = null;
            // Each special condition is read and removed so that getSQLWhere does not treat it as
            // a column condition; -1 means it was not given.
            if (sc != null) {
                userID = sc.getLongValueAndRemoveCondition("USERID_OR_CONDITION");
                masterContactID = sc.getLongValueAndRemoveCondition("MASTER_CONTACT");
                calledFromContactMonitor = sc.getBooleanValueAndRemoveCondition("FILTER_CONTACT_MONITOR");

                depotId = sc.getLongValueAndRemoveCondition("FILTER_ON_DEPOT");
                routeNumber = sc.getLongValueAndRemoveCondition("FILTER_ON_ROUTE");
                allRoutes = sc.getLongValueAndRemoveCondition("FILTER_ALL_ROUTES");
                businessUnitId = sc.getLongValueAndRemoveCondition("FILTER_ON_BUSINESS_UNIT");
                customerId = sc.getLongValueAndRemoveCondition("FILTER_ON_CUSTOMER");

                filterFollowUpMessage = sc.getIntValueAndRemoveCondition("FILTER_FOLLOW_UP_MESSAGE");
                filterNotification = sc.getIntValueAndRemoveCondition("FILTER_NOTIFICATION");
                statusNew = sc.getIntValueAndRemoveCondition("FILTER_STATUS_NEW");
                statusOverdue = sc.getIntValueAndRemoveCondition("FILTER_STATUS_OVERDUE");
                statusInProgress = sc.getIntValueAndRemoveCondition("FILTER_STATUS_IN_PROGRESS");
                statusCompleted = sc.getIntValueAndRemoveCondition("FILTER_STATUS_COMPLETED");
                statusReviewed = sc.getIntValueAndRemoveCondition("FILTER_STATUS_REVIEW");
                statusClosed = sc.getIntValueAndRemoveCondition("FILTER_STATUS_CLOSED");

                createdByMe = sc.getIntValueAndRemoveCondition("FILTER_CREATED_BY_ME");
            }

            // The FILTERED_CUSTOMERS join relies on the WITH clause prepended below, which is
            // built only for the contact monitor.
            if (calledFromContactMonitor) {
                if (depotId != -1 || routeNumber != -1) {
                    sqlStatement += " join FILTERED_CUSTOMERS \t  on FILTERED_CUSTOMERS.CUSTOMER_ID = CONTACT.CUSTOMER_LINK_ID ";
                }
            }
            sqlWhere = getSQLWhere(sc);

            // Without generic conditions the WHERE gets an always-true test so the AND fragments
            // below can be appended. When the monitor's first condition is on route number,
            // contacts with no route also pass.
            if (sqlWhere == null) {
                sqlWhere = "0 = 0";
            } else if (sc != null && calledFromContactMonitor
                    && sc.getName() != null && !sc.getName().isEmpty()
                    && ("routenumber".equals(sc.getField(0)))) {
                sqlWhere = " ( " + sqlWhere + " OR ROUTE.ROUTENUMBER is null )";
            }
            // Outside the monitor and without a business unit condition, results are limited to
            // the session business unit, bound after the generic conditions.
            if (!isColumnUsedForSelectionCriteria(sc, "bu_code") && !calledFromContactMonitor) {
                sqlWhere += " AND CONTACT.BUSINESSUNIT_ID = ?";
            }
            if (masterContactID != -1) {
                // The master contact ID is concatenated into the text as a number, not bound.
                sqlWhere += " AND CONTACT.ORIGINALCONTACT_ID = " + masterContactID;
            }
            // These two filters compare the follow-up date with the max date, which is bound later
            // as the last value before row binds.
            if (filterFollowUpMessage != -1) {
                sqlWhere += " AND CONTACT.FOLLOWUPDATE != TRUNC(?)";
            }
            if (filterNotification != -1) {
                sqlWhere += " AND CONTACT.FOLLOWUPDATE = TRUNC(?)";
            }
            long currentPlantID = getSession().getCurrentBusinessUnit().getPlant().getID();

            if (calledFromContactMonitor) {
                // The monitor limits to one customer, or else to customers whose default or
                // invoice business unit is the chosen one.
                if (customerId != -1) {
                    sqlWhere += " AND CONTACT.CUSTOMER_LINK_ID = " + customerId;
                } else if (businessUnitId != -1) {
                    sqlWhere += " AND CONTACT.CUSTOMER_LINK_ID in  (select C.CUSTOMER_ID     from CUSTOMER C    where C.DEFAULTBUSINESSUNIT_ID = "
                            + businessUnitId + "       or C.DEFAULTINVOICEBUSINESSUNIT_ID = " + businessUnitId + " )";
                }
            }

            // Without a customer or business unit, or with all routes chosen, the monitor
            // restricts to customers whose default or invoice business unit belongs to the session
            // plant.
            if (calledFromContactMonitor && masterContactID == -1
                    && (allRoutes != -1 || (customerId == -1 && businessUnitId == -1))) {

                sqlWhere += " AND  CONTACT.CUSTOMER_LINK_ID in        (select C.CUSTOMER_ID           from CUSTOMER C          where C.DEFAULTBUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID = "
                        + currentPlantID
                        + ")             or C.DEFAULTINVOICEBUSINESSUNIT_ID in (select BU.BUSINESSUNIT_ID from BUSINESSUNIT BU where BU.PLANT_ID =  "
                        + currentPlantID + ")) ";

            }

            if (createdByMe != -1) {
                sqlWhere += " AND CONTACT.CREATEDBYUSER_ID =" + getSysUserID();
            }
            if (userID != -1) {
                sqlWhere += " AND ( CONTACT.FOLLOWUPBYUSER_ID = " + userID + " OR CONTACT.CREATEDBYUSER_ID = " + userID + " OR CONTACT.CLOSEDBYUSER_ID = " + userID + " OR CONTACT.INPROGRESSBYUSER_ID = " + userID + " ) ";
            }

            // Choosing all five statuses other than overdue adds no filter. Otherwise the chosen
            // ones are OR-ed in one bracket, with overdue used only when new is not chosen.
            // Example: criteria carrying 3 and 6 give ' AND ( CONTACT.STATUS=3 or
            // CONTACT.STATUS=6)'.
            boolean allStatusesChecked = statusNew != -1 && statusInProgress != -1
                    && statusCompleted != -1 && statusReviewed != -1 && statusClosed != -1;

            boolean atLeastOneStatusIsChecked = statusNew != -1 || statusOverdue != -1 || statusInProgress != -1
                    || statusCompleted != -1 || statusReviewed != -1 || statusClosed != -1;

            if (!allStatusesChecked && atLeastOneStatusIsChecked) {
                sqlWhere += " AND (";

                int addOr = 0;

                if (statusNew != -1) {
                    sqlWhere += " CONTACT.STATUS = " + statusNew;
                    addOr++;
                } else if (statusOverdue != -1) {
                    // Overdue means status 1 with a follow-up before now when CONTACTFOLLOWUPTIME
                    // is positive, and before today otherwise.
                    int contactFollowUpTime = getSSContactFollowUpTime();
                    sqlWhere += " (CONTACT.STATUS = 1 and CONTACT.FOLLOWUPDATE < "
                            + (contactFollowUpTime > 0 ? "sysdate" : "TRUNC(sysdate)") + ")";
                    addOr++;
                }

                if (statusInProgress != -1) {
                    sqlWhere = addCheckOnStatus(statusInProgress, sqlWhere, addOr);
                    addOr++;
                }

                if (statusCompleted != -1) {
                    sqlWhere = addCheckOnStatus(statusCompleted, sqlWhere, addOr);
                    addOr++;
                }

                if (statusReviewed != -1) {
                    sqlWhere = addCheckOnStatus(statusReviewed, sqlWhere, addOr);
                    addOr++;
                }

                if (statusClosed != -1) {
                    sqlWhere = addCheckOnStatus(statusClosed, sqlWhere, addOr);
                    addOr++;
                }

                sqlWhere += ")";
            }

            sqlStatement = sqlStatement.concat(" WHERE 0 = 0  AND " + sqlWhere);
            // These columns always lead the select, in the order readFixedColumns reads them;
            // DISTINCT removes the repeats caused by the route stop join.
            String fixedColumns = "distinct CONTACT.CONTACT_ID, CONTACT.CREATEDBYUSER_ID, FOLLOWBY_EMPL.EMAIL, CONTACT.FOLLOWUPBYUSER_ID, CONTACT.ACTIVITY_ID";

            if (systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES)) {
                fixedColumns += ", CONTACTEMAIL, CONTACT.CONTACTPHONE";
            }

            String sqlToExecute = prepareDynamicSql(sc, sqlStatement, fixedColumns, "CONTACT.CONTACT_ID", this);

            if (calledFromContactMonitor) {
                // Customers qualify when they have a route stop active today, or a stop on a route
                // control driven in the last seven days with STATUS 3, or STATUS 0 and STOPTYPE 4.
                // The depot and route number tests are added to both parts only when given, the
                // route number together with the session plant.
                String withClause = "with FILTERED_CUSTOMERS as  (select C.CUSTOMER_ID     from CUSTOMER C    where exists (select 1             from ROUTE R             join ROUTESTOP RS               on R.ROUTE_ID = RS.ROUTE_ID            where RS.CUSTOMER_ID = C.CUSTOMER_ID "
                        + (depotId != -1 ? " and R.DEPOT_ID = " + depotId + " " : "")
                        + (routeNumber != -1
                                ? " and R.ROUTENUMBER = " + routeNumber + " and R.PLANT_ID = " + currentPlantID + " "
                                : "")
                        + "             and RS.DATEINACTIVE >= TRUNC(sysdate)              and RS.DATEACTIVE <= TRUNC(sysdate))       or exists    \t\t\t(select 1             from ROUTECONTROL RC             join STOP S               on S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID             join ROUTE R               on R.ROUTE_ID = RC.ROUTE_ID            where S.CUSTOMER_LINK_ID = C.CUSTOMER_ID "
                        + (depotId != -1 ? " and R.DEPOT_ID = " + depotId + " " : "")
                        + (routeNumber != -1
                                ? " and R.ROUTENUMBER = " + routeNumber + " and R.PLANT_ID = " + currentPlantID + " "
                                : "")
                        + "             and RC.DRIVINGDATE >= TRUNC(sysdate) - 7 \t\t\t\t\t\t\tand (S.STATUS = 3 or S.STATUS = 0 and S.STOPTYPE = 4 )))";
                sqlToExecute = withClause + sqlToExecute;
            }

            stmt = con.prepareStatement(sqlToExecute);

            int index = 1;

            // Language binds for the select sub-selects of columns 8, 30 and 32 come first,
            // matching their place in the select list; a count select has none of them.
            if (!isCountSelect(sc)) {
                if (columns[8]) {
                    stmt.setLong(index++, getSession().getCurrentLanguage().getID());
                }
                if (columns[30]) {
                    stmt.setLong(index++, getSession().getCurrentLanguage().getID());
                }
                if (columns[32]) {
                    stmt.setLong(index++, getSession().getCurrentLanguage().getID());
                }
            }
            if (columns[22] || isColumnUsedForSelectionCriteria(sc, "drivingDay")) {
                stmt.setLong(index++, getSession().getCurrentLanguage().getID());
            }
            if (sqlWhere != null) {
                doBindVariables(index, stmt, sc);
            }
            index += sc.getNoOfConditionsUsedToBindVariables();
            if (!isColumnUsedForSelectionCriteria(sc, "bu_code") && !calledFromContactMonitor) {
                stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            }
            // Order-by expressions that are language sub-selects take their language IDs here,
            // after the WHERE binds.
            int orderedColumnIndex = index;
            for (Integer value : sc.getOrderedColumns()) {
                if (!isCountSelect(sc)
                        && ((value - 1 == 8) || (value < 0 && (value + 1) == -8))) {
                    stmt.setLong(orderedColumnIndex++ + sc.getNoOfConditionsUsedToBindVariables(), getSession().getCurrentLanguage().getID());
                }
            }
            if (!isCountSelect(sc)) {
                if (orderedColumns[9]) {
                    stmt.setLong(index++, getSession().getCurrentLanguage().getID());
                }
                if (orderedColumns[31]) {
                    stmt.setLong(index++, getSession().getCurrentLanguage().getID());
                }
                if (orderedColumns[33]) {
                    stmt.setLong(index++, getSession().getCurrentLanguage().getID());
                }
            }
            if (filterFollowUpMessage != -1 || filterNotification != -1) {
                stmt.setDate(index++, ABSDateUtils.getABSMaxDate());
            }

            doBindRowLoadVariables(stmt, sc);

            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());
            // A count query returns its single number as the only list element.
            if (isCountSelect(sc) && rs.next()) {
                al.add(rs.getLong(1));
                return al;
            }
            // Each row is read as fixed columns, then extra IDs, then display columns, each reader
            // continuing from the index the previous one reached.
            while (rs.next()) {
                int idx = 1;
                long id = rs.getLong(idx++);
                Contact contact = new Contact(id);
                idx = readFixedColumns(rs, idx, contact);
                idx = readVariableExtraColumns(rs, extraColumns, idx, contact);
                readVariableColumns(rs, columns, idx, contact);

                al.add(contact);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
            DbUtils.close(rsForRoute, stmtForRoute);
        }

        return al;
    }

    /**
     * A begin row of 0 asks for a count: the select becomes count(distinct CONTACT_ID) over the
     * same FROM and WHERE. Any other value goes to the shared helper together with the fixed
     * columns.
     */
    private String prepareDynamicSql(SelectionCriteria sc, String fromAndWhereClause, String fixedColumns, String primaryID, IDynamicSqlHelper dynamicSqlHelper) {
        if (sc.getBeginRow() == 0) {
            return "select count(distinct " + primaryID + ")" + fromAndWhereClause;
        }
        return persistenceDelegateHelper.prepareDynamicSql(sc, fromAndWhereClause, fixedColumns, primaryID, dynamicSqlHelper);
    }

    /**
     * Reads CONTACTFOLLOWUPTIME, treating any failure as 0.
     */
    private int getSSContactFollowUpTime() {
        int contactFollowUpTime = 0;
        try {
            contactFollowUpTime = systemSettingsAndModulesMgr.getIntSettingValue("CONTACTFOLLOWUPTIME");
        } catch (Exception e) {
            contactFollowUpTime = 0;
        }
        return contactFollowUpTime;
    }

    /**
     * Appends ' CONTACT.STATUS=' with the given value, preceded by ' or ' when addOr is above 0.
     */
    private String addCheckOnStatus(int statusReviewed, String sqlWhere, int addOr) {
        sqlWhere += (addOr > 0 ? " or " : "") + " CONTACT.STATUS=" + statusReviewed;
        return sqlWhere;
    }

    /**
     * Route control is needed for any route-level join or for its own ID column (extra 5).
     */
    private boolean isRouteControlJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        return isRouteJoinNeeded(columns, extraColumns, sc) || extraColumns[5];
    }

    /**
     * Stop is needed by every deeper join and by the stop ID column (extra 4).
     */
    private boolean isStopJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        return isRouteJoinNeeded(columns, extraColumns, sc) || extraColumns[5] || extraColumns[4];
    }

    /**
     * The language-filtered DAY_DESC join is needed only for the day description column or a
     * driving day condition, and it adds one language placeholder.
     */
    private boolean isDayDescJoinNeeded(SelectionCriteria sc, boolean[] columns) {
        return columns[22] || isColumnUsedForSelectionCriteria(sc, "drivingDay");
    }

    private boolean isDayJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        return columns[22] || extraColumns[7] || isColumnUsedForSelectionCriteria(sc, "drivingDay");
    }

    /**
     * Each employee or district join is needed by its ID column, its two display columns or a
     * condition on them.
     */
    private boolean isRouteManagerEmployeeJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        return extraColumns[10] || columns[27] || columns[28]
                || isColumnUsedForSelectionCriteria(sc, "routemanagerNumber")
                || isColumnUsedForSelectionCriteria(sc, "routemanagerName");
    }

    private boolean isDriverEmployeeJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        return extraColumns[9] || columns[25] || columns[26]
                || isColumnUsedForSelectionCriteria(sc, "driverName")
                || isColumnUsedForSelectionCriteria(sc, "driverNumber");
    }

    private boolean isDistrictJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        return extraColumns[8] || columns[23] || columns[24]
                || isColumnUsedForSelectionCriteria(sc, "districtCode")
                || isColumnUsedForSelectionCriteria(sc, "districtDescription");
    }

    /**
     * Creates a new persistent contact in the database
     * 
     * 
     * @param stmt
     *                prepared statement
     * @param po
     *                contact instance
     * @param systemUserID
     *                identification number of the currently logged in system
     *                user
     * @return contact identification number
     * @throws Exception
     *                 throws standard java Exceptions
     */
    @Override
    public long create(PreparedStatement stmt, Contact po, long systemUserID) throws Exception {
        // Inserts through createOrStore, which assigns and returns the new ID.
        return createOrStore(stmt, po, systemUserID, true);
    }

    /**
     * Stores an existing persistent contact in the database
     * 
     * @param stmt
     *                prepared statement
     * @param po
     *                contact instance
     * @param systemUserID
     *                identification number of the currently logged in system
     *                user
     * @throws Exception
     *                 throws standard java Exceptions
     */
    @Override
    public void store(PreparedStatement stmt, Contact po, long systemUserID) throws Exception {
        // Updates through createOrStore, which binds CONTACT_ID last for the where clause.
        createOrStore(stmt, po, systemUserID, false);
    }

    /**
     * This method returns the DB column expression for a property name.
     * 
     * @param property
     * @return the database column expression
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // Maps a criteria property name to the SQL expression used for conditions. Several names
        // reuse getDBColumnNameByIndex so that they match the shown column. Language-specific
        // descriptions get the session language ID written into the text, and an unknown name
        // throws IllegalArgumentException.
        if (property.equals("newDate")) {
            return "CONTACT.NEWDATE";
        } else if (property.equals("callNumber")) {
            return "CONTACT.CALLNUMBER";
        } else if (property.equals("status")) {
            return "CONTACT.STATUS";
        } else if (property.equals("customerLink")) {
            return "CONTACT.CUSTOMER_LINK_ID";
        } else if (property.equals("customerNumber")) {
            return "CUSTOMER_LINK.CUSTOMERNUMBER";
        } else if (property.equals("name")) {
            return "CUSTOMER_LINK.NAME";
        } else if (property.equals("contactPersonName")) {
            // Column 5 is the stored CONTACTPERSONNAME with teleservices and a CONTACTPERSON
            // sub-select otherwise.
            return getDBColumnNameByIndex(5);
        } else if (property.equals("createdByUserName")) {
            return "CONTACT.CREATEDBYUSERNAME";
        } else if (property.equals("code")) {
            return "CONTACTCATEGORY.CODE";
        } else if (property.equals("category_description")) {
            return " (select DESCRIPTION "
                    + "          from CONTACTCATEGORY_DESC         "
                    + " where CONTACTCATEGORY_DESC.CONTACTCATEGORY_ID = "
                    + "               CONTACTCATEGORY.CONTACTCATEGORY_ID   "
                    + "         and LANGUAGE_ID = " + getSession().getCurrentLanguage().getID() + ") ";
        } else if (property.equals("followUpdate")) {
            return "CONTACT.FOLLOWUPDATE";
        } else if (property.equals("inprogressDate")) {
            return "CONTACT.INPROGRESSDATE";
        } else if (property.equals("closeDate")) {
            return "CONTACT.CLOSEDATE";
        } else if (property.equals("followUpByUserName")) {
            return "CONTACT.FOLLOWUPBYUSERNAME";
        } else if (property.equals("departmentNumber")) {
            return "DEPARTMENT_LINK.DEPARTMENTNUMBER";
        } else if (property.equals("description")) {
            return "DEPARTMENT_LINK.DESCRIPTION";
        } else if (property.equals("bu_code")) {
            return "BUSINESSUNIT.CODE";
        } else if (property.equals("showonroutelist")) {
            return "CONTACT.SHOWONROUTELIST";
        } else if (property.equals("followUpByUser")) {
            return "CONTACT.FOLLOWUPBYUSER_ID";
        } else if (property.equals("createdByUser")) {
            return "CONTACT.CREATEDBYUSER_ID";
        } else if (property.equals("closedByUser")) {
            return "CONTACT.CLOSEDBYUSER_ID";
        } else if (property.equals("inProgressByUser")) {
            return "CONTACT.INPROGRESSBYUSER_ID";
        } else if (property.equals("priority")) {
            return "CONTACT.PRIORITY";
        } else if ("USERID_OR_CONDITION".equals(property)) {
            // This marker is not a column; the matching condition is removed before the WHERE is
            // built in both list methods.
            return "USER_OR_CONDITION";
        } else if (property.equals("routenumber")) {
            return "ROUTE.ROUTENUMBER";
        } else if (property.equals("routeDescription")) {
            return "ROUTE.DESCRIPTION";
        } else if (property.equals("drivingDay")) {
            return "DAY.DAYNUMBER";
        } else if (property.equals("districtCode")) {
            return "DISTRICT.CODE";
        } else if (property.equals("districtDescription")) {
            return "DISTRICT.DESCRIPTION";
        } else if (property.equals("driverNumber")) {
            return "E.EMPLOYEENUMBER";
        } else if (property.equals("driverName")) {
            return "E.NAME";
        } else if (property.equals("routemanagerNumber")) {
            return "RM.EMPLOYEENUMBER";
        } else if (property.equals("routemanagerName")) {
            return "RM.NAME";
        } else if (property.equals("createdByFullName")) {
            return getDBColumnNameByIndex(33);
        } else if (property.equals("followedUpByFullName")) {
            return getDBColumnNameByIndex(34);
        } else if (property.equals("causecode")) {
            return "CONTACTCAUSE.CODE";
        } else if (property.equals("contact_cause_description")) {
            return getCFsDescriptionSubSelect("CONTACTCAUSE.CONTACTCAUSE_ID", "CONTACTCAUSE",
                    String.valueOf(getSession().getCurrentLanguage().getID()));
        } else if (property.equals("resolutioncode")) {
            return "CONTACTRESOLUTION.CODE";
        } else if (property.equals("contact_resolution_description")) {
            return getCFsDescriptionSubSelect("CONTACTRESOLUTION.CONTACTRESOLUTION_ID", "CONTACTRESOLUTION",
                    String.valueOf(getSession().getCurrentLanguage().getID()));
        } else if (property.equals("reviewedByUserName")) {
            return "CONTACT.REVIEWEDBYUSERNAME";
        } else if (property.equals("reviewedDate")) {
            return "CONTACT.REVIEWDATE";
        } else if (property.equals("reviewedByFullName")) {
            return getDBColumnNameByIndex(37);
        } else if (property.equals("completedByUserName")) {
            return "CONTACT.COMPLETEDBYUSERNAME";
        } else if (property.equals("completedDate")) {
            return "CONTACT.COMPLETEDDATE";
        } else if (property.equals("completedByFullName")) {
            return getDBColumnNameByIndex(40);
        } else if (property.equals("inProgressByUserName")) {
            return "CONTACT.INPROGRESSBYUSERNAME";
        } else if (property.equals("inProgressByFullName")) {
            return getDBColumnNameByIndex(42);
        } else if (property.equals("closedByUserName")) {
            return "CONTACT.CLOSEDBYUSERNAME";
        } else if (property.equals("closedByFullName")) {
            return getDBColumnNameByIndex(44);
        } else if (property.equals("blockDepartureOnStop")) {
            return getDBColumnNameByIndex(45);
        } else if (property.equals("checkBeforeRouteStart")) {
            return getDBColumnNameByIndex(46);
        } else if (property.equals("followUpByRoute")) {
            return getDBColumnNameByIndex(47);
        } else if (property.equals("origin")) {
            return getDBColumnNameByIndex(49);
        } else if (property.equals("title")) {
            return getDBColumnNameByIndex(50);
        } else if (property.equals("attachment")) {
            return getDBColumnNameByIndex(52);
        } else if (property.equals("businessLine")) {
            return getCFsDescriptionSubSelect("CONTACT.ACTIVITY_ID", "ACTIVITY",
                    String.valueOf(getSession().getCurrentLanguage().getID()));
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }
    }

    /**
     * Returns three counts of contacts the user created: index 0 for status 1, index 1 for status
     * 2, index 2 for status 3. The query counts statuses 1 and 3 in two branches joined by UNION
     * ALL. A status with no row stays 0.
     */
    @Override
    public List<Integer> getCountersPendingContacts(long systemUserID) throws ServerArchipelException {


        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<Integer> counters = new ArrayList<>();

        try {

            String sqlStatement = "select X.STATUS, X.COUNTER\r\n" + "  from (select A.STATUS, count(A.CONTACT_ID) COUNTER \r\n"
                    + "          from CONTACT A \r\n" + "         where (A.STATUS = 1 and A.CREATEDBYUSER_ID = ?) \r\n"
                    + "         group by STATUS \r\n" + "        union all \r\n" + "        select A.STATUS, count(A.CONTACT_ID) COUNTER \r\n"
                    + "          from CONTACT A \r\n" + "         where (A.STATUS = 3 and A.CREATEDBYUSER_ID = ?) \r\n" + "         group by STATUS) X";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, systemUserID);
            stmt.setLong(2, systemUserID);
            rs = stmt.executeQuery();
            int qty1 = 0;
            int qty2 = 0;
            int qty3 = 0;
            while (rs.next()) {
                int status = rs.getInt(1);
                if (status == 1) {
                    qty1 = rs.getInt(2);
                }
                if (status == 2) {
                    qty2 = rs.getInt(2);
                }
                if (status == 3) {
                    qty3 = rs.getInt(2);
                }
            }
            counters.add(qty1);
            counters.add(qty2);
            counters.add(qty3);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return counters;

    }

    /**
     * This method returns the DB column name for an index. Fields are defined
     * in the ContactSearchResult class
     * 
     * @param index
     * @return the database column name
     */
    @Override
    public String getDBColumnNameByIndex(int index) {
        // Returns the SQL expression of display column index 0 to 53, the numbering used by the
        // columns flags in readVariableColumns and by additionalColumnsByRowNum. Many entries are
        // correlated sub-selects on CONTACT. Indices outside the cases return the empty string.
        switch (index) {
        case 0:
            return "CONTACT.NEWDATE";
        case 1:
            return "CONTACT.CALLNUMBER";
        case 2:
            return "CONTACT.STATUS";
        case 3:
            return "(SELECT CUST.CUSTOMERNUMBER "
                    + "    FROM CUSTOMER_LINK CUST "
                    + "   WHERE CUST.CUSTOMER_LINK_ID = CONTACT.CUSTOMER_LINK_ID)";
        case 4:
            return " (SELECT CUST.NAME " + "    FROM CUSTOMER_LINK CUST "
                    + "   WHERE CUST.CUSTOMER_LINK_ID = CONTACT.CUSTOMER_LINK_ID )";
        case 5:
            return systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES) ? "CONTACT.CONTACTPERSONNAME\r\n"
                    : "(select CP.NAME\r\n" + "  from CONTACTPERSON CP\r\n"
                            + " where CP.CONTACTPERSON_ID = CONTACT.CONTACTPERSON_ID\r\n" + ")";
        case 6:
            return "CONTACT.CREATEDBYUSERNAME";
        case 7:
            return "CONTACTCATEGORY.CODE";
        case 8:
            // Description sub-selects built without a language argument are the ones
            // dynamicGetCollection binds a language ID for, columns 8, 30 and 32.
            return getCFsDescriptionSubSelect("CONTACTCATEGORY.CONTACTCATEGORY_ID", "CONTACTCATEGORY");
        case 9:
            return "CONTACT.FOLLOWUPDATE";
        case 10:
            return "CONTACT.INPROGRESSDATE";
        case 11:
            return "CONTACT.CLOSEDATE";
        case 12:
            return "CONTACT.FOLLOWUPBYUSERNAME";
        case 13:
            return "(select DEPARTMENT_LINK.DEPARTMENTNUMBER " + " from DEPARTMENT_LINK "
                    + " where CONTACT.DEPARTMENT_LINK_ID = DEPARTMENT_LINK.DEPARTMENT_LINK_ID)";
        case 14:
            return "(select DEPARTMENT_LINK.DESCRIPTION " + "  from DEPARTMENT_LINK "
                    + "  where CONTACT.DEPARTMENT_LINK_ID = DEPARTMENT_LINK.DEPARTMENT_LINK_ID)";
        case 15:
            return "(SELECT BU.CODE " + "    FROM BUSINESSUNIT BU "
                    + "   WHERE BU.BUSINESSUNIT_ID = CONTACT.BUSINESSUNIT_ID)";
        case 16:
            return "CONTACT.SYSTEMUSER_ID";
        case 17:
            return "CONTACT.TIMESTAMP";
        case 18:
            return "CONTACT.SHOWONROUTELIST";
        case 19:
            return "CONTACT.PRIORITY";
        case 20:
            return "ROUTE.ROUTENUMBER";
        case 21:
            return "ROUTE.DESCRIPTION";
        case 22:
            return "DAY_DESC.Description";
        case 23:
            return "district.code";
        case 24:
            return "district.description";
        case 25:
            return "e.employeenumber";
        case 26:
            return "e.name";
        case 27:
            return "rm.employeenumber";
        case 28:
            return "rm.name";
        case 29:
            return "(SELECT CONTACTCAUSE.CODE " + "  FROM CONTACTCAUSE "
                    + "  WHERE CONTACT.CONTACTCAUSE_ID = CONTACTCAUSE.CONTACTCAUSE_ID)" + " ";
        case 30:
            return getCFsDescriptionSubSelect("CONTACT.CONTACTCAUSE_ID", "CONTACTCAUSE");
        case 31:
            return "(SELECT CONTACTRESOLUTION.CODE "
                    + "          FROM CONTACTRESOLUTION "
                    + "         WHERE CONTACT.CONTACTRESOLUTION_ID = CONTACTRESOLUTION.CONTACTRESOLUTION_ID)";
        case 32:
            return getCFsDescriptionSubSelect("CONTACT.CONTACTRESOLUTION_ID", "CONTACTRESOLUTION");
        case 33:
            return "(SELECT CUSER.FULLNAME FROM SYSTEMUSER CUSER WHERE CUSER.SYSTEMUSER_ID = CONTACT.CREATEDBYUSER_ID)";

        case 34:
            return "su.fullname";
        case 35:
            return "CONTACT.REVIEWEDBYUSERNAME";
        case 36:
            return "CONTACT.REVIEWDATE";
        case 37:
            return "(SELECT CUSER.FULLNAME \t\t" + "FROM SYSTEMUSER CUSER \t "
                    + "WHERE CUSER.SYSTEMUSER_ID = CONTACT.REVIEWEDBYUSER_ID)";
        case 38:
            return "CONTACT.COMPLETEDBYUSERNAME";
        case 39:
            return "CONTACT.COMPLETEDDATE";
        case 40:
            return "(SELECT CUSER.FULLNAME \t\t" + "FROM SYSTEMUSER CUSER \t "
                    + "WHERE CUSER.SYSTEMUSER_ID = CONTACT.COMPLETEDBYUSER_ID)";
        case 41:
            return "CONTACT.INPROGRESSBYUSERNAME";
        case 42:
            return "(SELECT CUSER.FULLNAME \t\t" + "FROM SYSTEMUSER CUSER \t "
                    + "WHERE CUSER.SYSTEMUSER_ID = CONTACT.INPROGRESSBYUSER_ID)";
        case 43:
            return "CONTACT.CLOSEDBYUSERNAME";
        case 44:
            return "(SELECT CUSER.FULLNAME \t\t" + "FROM SYSTEMUSER CUSER \t "
                    + "WHERE CUSER.SYSTEMUSER_ID = CONTACT.CLOSEDBYUSER_ID)";
        case 45:
            return "CONTACT.BLOCKDEPARTUREONSTOP";
        case 46:
            return "CONTACT.CHECKBEFOREROUTESTART";
        case 47:
            return "CONTACT.FOLLOWUPBYROUTE";
        case 48:
            // Same window expression as in LOAD: '<Multiple>' when the customer has more than one
            // distinct active route stop code.
            return "(case\r\n  when count(distinct GETROUTESTOPCODE(RS.ROUTESTOP_ID)) OVER(partition by CONTACT_ID) > 1 then\r\n   '<Multiple>'\r\n  else\r\n   GETROUTESTOPCODE(RS.ROUTESTOP_ID)\r\n   end) ";
        case 49:
            return "CONTACT.ORIGIN";
        case 50:
            return "CONTACT.TITLE";
        case 51:
            return getCFsDescriptionSubSelect("CONTACT.ACTIVITY_ID", "ACTIVITY",
                    String.valueOf(getSession().getCurrentLanguage().getID()));
        case 52:
            // Gives Y when there is inline ATTACHMENT text or any CONTACTATTACHMENT row, and N
            // otherwise.
            return "case\n" + "  when CONTACT.ATTACHMENT is not null or exists\n" + "   (select 1\n"
                    + "          from CONTACTATTACHMENT CA\n" + "         where CA.CONTACT_ID = CONTACT.CONTACT_ID) then\n" + "   'Y'\n"
                    + "  else\n" + "   'N'\n" + "end";
        case 53:
            return "(select BU.CODE from CUSTOMER_LINK CUSTL, BUSINESSUNIT BU, CUSTOMER CUSTM where CUSTL.CUSTOMER_LINK_ID = CONTACT.CUSTOMER_LINK_ID and CUSTL.CUSTOMER_LINK_ID = CUSTM.CUSTOMER_ID and BU.BUSINESSUNIT_ID = CUSTM.DEFAULTINVOICEBUSINESSUNIT_ID)";
        default:
            return "";
        }
    }

    /**
     * True when any shown column or extra ID from route level down, or a condition on route, day,
     * district, driver or route manager fields, needs the route alias.
     */
    public boolean isRouteJoinNeeded(boolean[] columns, boolean[] extraColumns, SelectionCriteria sc) {
        if (extraColumns[8] || columns[23] || columns[24] || extraColumns[9] || columns[25] || columns[26] || extraColumns[10] || columns[27] || columns[28]
                || columns[22] || extraColumns[7] || extraColumns[6] || columns[20] || columns[21]) {
            return true;
        }
        // Is the route side of condition used in selection
        // criteria?
        return isColumnUsedForSelectionCriteria(sc, "drivingDay") || isColumnUsedForSelectionCriteria(sc, "routemanagerNumber")
                || isColumnUsedForSelectionCriteria(sc, "routemanagerName") || isColumnUsedForSelectionCriteria(sc, "driverName")
                || isColumnUsedForSelectionCriteria(sc, "driverNumber") || isColumnUsedForSelectionCriteria(sc, "districtCode")
                || isColumnUsedForSelectionCriteria(sc, "districtDescription") || isColumnUsedForSelectionCriteria(sc, "routenumber")
                || isColumnUsedForSelectionCriteria(sc, "routeDescription");
    }

    /**
     * True when the criteria hold a condition for the field; null criteria count as no condition.
     */
    public boolean isColumnUsedForSelectionCriteria(SelectionCriteria sc, String columnValue) {
        if (sc != null) {
            SelectionCriteria.ConditionObject co = sc.getConditionForField(columnValue);
            if (co != null) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * Runs the LOAD statement for one contact and fills it by column position, starting at column
	 * 2 because column 1 is the ID already known. Placeholders are the route stop cutoff (now) and
	 * the contact ID. Optional links are set after wasNull checks, and their text columns are
	 * skipped when absent. A missing row throws SQLException with NO_DATA_FOUND. The statement
	 * belongs to the caller; only the result set is closed here.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, Contact po) throws Exception
	{
		Contact contact = po;
		int idx = 1;
		// The teleservices flag is set before the query, from the module and an existing
		// teleservices row.
		contact.setTeleservicesContact(systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES) && pdContactTeleservices.existsContactTeleservices(contact.getID()));
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(idx++, contact.getID());
		ResultSet rs = null;
		try
		{
			rs = stmt.executeQuery();
			if (rs.next())
			{
				idx = 2;
				contact.setCustomerLink(new CustomerLink(rs.getLong(idx++)));
				long departmentLinkID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setDepartmentLink(new DepartmentLink(departmentLinkID));
					contact.getDepartmentLink().setDepartmentNumber(rs.getLong(idx++));
					contact.getDepartmentLink().setDescription(rs.getString(idx++));
				} else
				{
					idx++; // departmentNumber
					idx++; // description
				}
				long businessUnitID = rs.getLong(idx++);
				if (rs.wasNull())
				{
					contact.setBusinessUnit(null);
					idx++;
				} else
				{
					contact.setBusinessUnit(new BusinessUnit(businessUnitID));
					contact.getBusinessUnit().setCode(rs.getString(idx++));
				}
				long contactCategoryID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setContactCategory(null);
				else
					contact.setContactCategory(new ContactCategory(contactCategoryID));
				long createdSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setCreatedByUser(new SysUserProfile(createdSystemUserID));
					contact.getCreatedByUser().setName(contact.getCreatedByUserName());
				}
				contact.setCreatedByUserName(rs.getString(idx++));
				contact.setNewDate(rs.getTimestamp(idx++));
				long inProgressSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setInProgressByUser(new SysUserProfile(inProgressSystemUserID));
					contact.setInProgressByUserName(rs.getString(idx++));
					contact.getInProgressByUser().setName(contact.getInProgressByUserName());
					contact.setInProgressDate(rs.getTimestamp(idx++));
				} else
				{
					idx++; // name
					idx++; // date
				}
				long completeSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setCompletedByUser(new SysUserProfile(completeSystemUserID));
					contact.setCompletedByUserName(rs.getString(idx++));
					contact.getCompletedByUser().setName(contact.getCompletedByUserName());
					contact.setCompletedDate(rs.getTimestamp(idx++));
				} else
				{
					idx++; // name
					idx++; // date
				}
				long reviewSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setReviewedByUser(new SysUserProfile(reviewSystemUserID));
					contact.setReviewedByUserName(rs.getString(idx++));
					contact.getReviewedByUser().setName(contact.getReviewedByUserName());
					contact.setReviewedDate(rs.getTimestamp(idx++));
				} else
				{
					idx++; // name
					idx++; // date
				}
				long closeSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setClosedByUser(new SysUserProfile(closeSystemUserID));
					contact.getClosedByUser().setName(contact.getClosedByUserName());
				}
				String closedByUserName = rs.getString(idx++);
				if (!rs.wasNull()) contact.setClosedByUserName(closedByUserName);
				contact.setCloseDate(rs.getTimestamp(idx++));
				long followUpSystemUserID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setFollowUpByUser(new SysUserProfile(followUpSystemUserID));
					contact.setFollowUpByUserName(rs.getString(idx++));
					contact.getFollowUpByUser().setName(contact.getFollowUpByUserName());
				} else
				{
					idx++; // name
				}
				contact.setFollowUpDate(rs.getTimestamp(idx++));
				contact.setCallNumber(rs.getLong(idx++));
				contact.setStatus(rs.getInt(idx++));
				long contactPersonID = rs.getLong(idx++);
				if (!rs.wasNull())
				{
					contact.setContactPerson(new ContactPerson(contactPersonID));
					contact.setContactPersonName(rs.getString(idx++));
					contact.getContactPerson().setName(contact.getContactPersonName());
					contact.getContactPerson().setContactPersonNumber(rs.getInt(idx++));
					contact.getContactPerson().setEMail(rs.getString(idx++));
					contact.getContactPerson().setActive("Y".equals(rs.getString(idx++)));
				} else
				{
					// Without a contact person, teleservices gets an empty person object. In both
					// cases the free-text name is read and the three person columns are skipped.
					if(systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES))
					{
						contact.setContactPerson(new ContactPerson());
						contact.setContactPersonName(rs.getString(idx++));
					}
					else
						contact.setContactPersonName(rs.getString(idx++));
					idx++; // contactPersonNumber
					idx++; // email
					idx++; // active
				}
				contact.setContactNotes(rs.getString(idx++));
				contact.setFollowUpNotes(rs.getString(idx++));
				contact.setAttachment(rs.getString(idx++));
				contact.setSystemUserID(rs.getLong(idx++));
				contact.setTimestamp(rs.getTimestamp(idx++));
				contact.setShowOnRouteAssistant("Y".equals(rs.getString(idx++)));
				contact.setBlockDepartureOnStop(rs.getInt(idx++));
				contact.setCheckBeforeRouteStart(rs.getInt(idx++));
				contact.setPriority(rs.getInt(idx++));
				long stopID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setStop(null);
				else
					contact.setStop(new Stop(stopID));
				long contactCauseID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setContactCause(null);
				else
					contact.setContactCause(new ContactCause(contactCauseID));
				long contactResolutionID = rs.getLong(idx++);
				if (rs.wasNull())
					contact.setContactResolution(null);
				else
					contact.setContactResolution(new ContactResolution(contactResolutionID));
				long originalContactID = rs.getLong(idx++);
				if (!rs.wasNull()) contact.setOriginalContact(new Contact(originalContactID));
				contact.setFollowUpByRoute("Y".equals(rs.getString(idx++)));
				contact.setRouteStopCode(rs.getString(idx++));
				contact.setTitle(rs.getString(idx++));
				contact.setContactPhone(rs.getString(idx++));
				contact.setContactEmail(rs.getString(idx++));
				contact.setOrigin(rs.getInt(idx++));
				long activityID = rs.getLong(idx++);
				if (!rs.wasNull()) contact.setActivity(new Activity(activityID));
				long createdByWebUserdId = rs.getLong(idx++);
				if (!rs.wasNull()) contact.setCreatedByWebUser(new WEBUser(createdByWebUserdId));
				// The last column is read without advancing idx.
				long closedByWebUserId = rs.getLong(idx);
				if (!rs.wasNull()) contact.setClosedByWebUser(new WEBUser(closedByWebUserId));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally
		{
			DbUtils.close(rs);
		}
	}

	/**
	 * Loads the objects referenced by the IDs loadInfo set: cause, resolution, customer name and
	 * number, the stop's route data, category, users, activity, web users, notes, attachments,
	 * teleservices data and business unit. anyAttachment is true when the ATTACHMENT text is not
	 * empty or attachment rows exist. The category is loaded without a null check, so it must be
	 * set.
	 */
	@Override
	public void loadDetails(Contact po) throws ServerArchipelException
	{
		Contact contact = po;
		if(contact.getContactCause() != null)
			genericLoad(contact.getContactCause());
		if(contact.getContactResolution() != null)
			genericLoad(contact.getContactResolution());
		if (contact.getCustomerLink() != null && contact.getCustomerLink().getID() > 0)
		{
			Customer cust = new Customer(contact.getCustomerLink().getID());
			genericLoadInfo(cust);
			contact.getCustomerLink().setName(cust.getName());
			contact.getCustomerLink().setCustomerNumber(cust.getNumber());
		}
		loadRouteInfo(contact);
		genericLoadInfo(contact.getContactCategory());
		if (contact.getCreatedByUser() != null) genericLoadInfo(contact.getCreatedByUser());
		if (contact.getFollowUpByUser() != null) genericLoadInfo(contact.getFollowUpByUser());
		if (contact.getCompletedByUser() != null) genericLoadInfo(contact.getCompletedByUser());
		if (contact.getReviewedByUser() != null) genericLoadInfo(contact.getReviewedByUser());
		if (contact.getClosedByUser() != null) genericLoadInfo(contact.getClosedByUser());
		if (contact.getActivity() != null) genericLoadInfo(contact.getActivity());
		if (contact.getCreatedByWebUser() != null) genericLoadInfo(contact.getCreatedByWebUser());
		if (contact.getClosedByWebUser() != null) genericLoadInfo(contact.getClosedByWebUser());
		contact.setFollowUpNotesList(genericLoadAll(contact.getID(), ContactFollowUpNote.class));
		contact.setContactAttachments(genericLoadAll(contact.getID(),ContactAttachment.class));
		contact.setAnyAttachment(!ABSStringUtils.isEmpty(contact.getAttachment()) || !ABSSystemUtils.isEmpty(contact.getContactAttachments()));
		if(systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES))
		{
			contact.setContactTeleservices(new ContactTeleservices(contact.getID()));
			genericLoadInfo(contact.getContactTeleservices());
		}
		if (contact.getBusinessUnit() != null) genericLoadInfo(contact.getBusinessUnit());
	}
	
	/**
	 * Fills the stop's route control with route, driving day description in the session language,
	 * district, driver and route manager. The inner joins to district and day mean a route missing
	 * either yields no row and leaves the stop as it is. Each row overwrites the previous one.
	 */
	private void loadRouteInfo(Contact contact) throws ServerArchipelException
	{
		if(contact == null || contact.getStop() == null)
			return;
		
		// Loads the stop's route, driving day, district, driver and route manager directly by SQL query
		PreparedStatement stmtForRoute = null;
		ResultSet rsForRoute = null;
		try
		{
			Connection con = Transaction.getConnection();
			String sql = 
					  "select r.route_id, r.routenumber, r.description, DAY_DESC.Description, d.district_id, d.code, d.description, \n"
					+ "      e.employee_id, e.employeenumber, e.name , rm.employee_id, rm.employeenumber, rm.name\n"
					+ "  from stop s,\n"
					+ "       route r left outer join employee e on r.driver_id = e.employee_id \n"
					+ "       left outer join employee rm on rm.employee_id = r.routemanager_id,\n"
					+ "       routecontrol rc, district d, DAY_DESC, DAY\n"
					+ "   where s.routecontrol_id = rc.routecontrol_id and rc.route_id = r.route_id\n"
					+ "      and s.stop_id = ? \n"
					+ "        and r.district_id = d.district_id and r.drivingday_id = DAY.DAY_ID AND DAY.DAY_ID = DAY_DESC.DAY_ID\n"
					+ "        and DAY_DESC.language_id = ? ";
			stmtForRoute = con.prepareStatement(sql);
			stmtForRoute.setLong(1, contact.getStop().getID());
			stmtForRoute.setLong(2, getSession().getCurrentLanguage().getID());
			rsForRoute = stmtForRoute.executeQuery();
			while(rsForRoute.next())
			{
				contact.getStop().setRouteControl(new RouteControl());
				contact.getStop().getRouteControl().setRoute(new Route(rsForRoute.getLong(1)));
				contact.getStop().getRouteControl().getRoute().setRouteNumber(rsForRoute.getInt(2));
				contact.getStop().getRouteControl().getRoute().setDescription(rsForRoute.getString(3));
				contact.getStop().getRouteControl().getRoute().setDrivingDay(new Day());
				contact.getStop().getRouteControl().getRoute().getDrivingDay().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rsForRoute.getString(4)));
				contact.getStop().getRouteControl().getRoute().setDistrictPlant(new DistrictPlant(rsForRoute.getLong(5)));
				contact.getStop().getRouteControl().getRoute().getDistrictPlant().setCode(rsForRoute.getString(6));
				contact.getStop().getRouteControl().getRoute().getDistrictPlant().setDescription(rsForRoute.getString(7));
				contact.getStop().getRouteControl().getRoute().setDriver(new Employee(rsForRoute.getLong(8)));
				contact.getStop().getRouteControl().getRoute().getDriver().setEmployeeNumber(rsForRoute.getLong(9));
				contact.getStop().getRouteControl().getRoute().getDriver().setName(rsForRoute.getString(10));
				long routemanager_id = rsForRoute.getLong(11);
				// The route manager is optional; a NULL ID leaves it unset, while the driver is
				// always created.
				if(!rsForRoute.wasNull())
				{
					contact.getStop().getRouteControl().getRoute().setRouteManager(new Employee(routemanager_id));
					contact.getStop().getRouteControl().getRoute().getRouteManager().setEmployeeNumber(rsForRoute.getLong(12));
					contact.getStop().getRouteControl().getRoute().getRouteManager().setName(rsForRoute.getString(13));
				}
			}
		} catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		} finally
		{
			DbUtils.close(rsForRoute, stmtForRoute);
		}
	}

	/**
	 * Binds every column of CREATE or STORE in their shared order, then executes. Create draws a
	 * new ID with getTableNextID, binds it first and sets it on the object; store binds CONTACT_ID
	 * last. The customer link, business unit, category and creator must be set. Missing dates
	 * become the max timestamp and missing optional links NULL. A store that matches no row throws
	 * NO_DATA_FOUND.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception
	{
		long id = 0;
		Contact contact = (Contact)po;
		int index = 1;
		if (createOperation)
		{
			id = getTableNextID(Transaction.getConnection(), "CONTACT");
			stmt.setLong(index++, id);
			po.setID(id);
		}
		stmt.setLong(index++, contact.getCustomerLink().getID());
		if (contact.getDepartmentLink() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getDepartmentLink().getID());
		stmt.setLong(index++, contact.getBusinessUnit().getID());
		stmt.setLong(index++, contact.getContactCategory().getID());
		stmt.setLong(index++, contact.getCallNumber());
		// A teleservices contact asked to close (status 6) is stored as status 3 with the request
		// flag set, which actionsAfterStorePO later uses to send a sync request.
		if(contact.isTeleservicesContact() && contact.getStatus()==6)
		{
			contact.setRequestedStatusClosed(true);
			contact.setStatus(3);
		}
		stmt.setInt(index++, contact.getStatus());
		stmt.setInt(index++, contact.getPriority());
		stmt.setLong(index++, contact.getCreatedByUser().getID());
		stmt.setString(index++, contact.getCreatedByUserName());
		// Contacts of origin 3, the value getContactsForWeb filters on, always get the current
		// time as NEWDATE.
		if (contact.getOrigin() == 3)
			stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
		else
			stmt.setTimestamp(index++, 
				(contact.getNewDate() != null ? contact.getNewDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getInProgressByUser() != null)
		{
			stmt.setLong(index++, contact.getInProgressByUser().getID());
			stmt.setString(index++, contact.getInProgressByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		// Missing dates are written as the max timestamp, never NULL; queries such as
		// getCountForContactsTab compare FOLLOWUPDATE with the max date.
		stmt.setTimestamp(index++, 
			(contact.getInProgressDate() != null ? contact.getInProgressDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getCompletedByUser() != null)
		{
			stmt.setLong(index++, contact.getCompletedByUser().getID());
			stmt.setString(index++, contact.getCompletedByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++, 
			(contact.getCompletedDate() != null ? contact.getCompletedDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getReviewedByUser() != null)
		{
			stmt.setLong(index++, contact.getReviewedByUser().getID());
			stmt.setString(index++, contact.getReviewedByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++, 
			(contact.getReviewedDate() != null ? contact.getReviewedDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getClosedByUser() != null)
		{
			stmt.setLong(index++, contact.getClosedByUser().getID());
			stmt.setString(index++, contact.getClosedByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++, 
			(contact.getCloseDate() != null ? contact.getCloseDate() : ABSDateUtils.getABSMaxTimestamp()));
		if (contact.getFollowUpByUser() != null)
		{
			stmt.setLong(index++, contact.getFollowUpByUser().getID());
			stmt.setString(index++, contact.getFollowUpByUser().getName());
		} else
		{
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setNull(index++, Types.VARCHAR);
		}
		stmt.setTimestamp(index++,
			(contact.getFollowUpDate() != null ? contact.getFollowUpDate() : ABSDateUtils.getABSMaxTimestamp()));
		stmt.setString(index++,  contact.isFollowUpByRoute() ? "Y" : "N");
		stmt.setInt(index++, contact.getBlockDepartureOnStop());
		stmt.setInt(index++, contact.getCheckBeforeRouteStart());
		// A contact person with an ID above -1 stores its ID and name; otherwise only the
		// free-text name is stored, which may be NULL.
		if (contact.getContactPerson() != null && contact.getContactPerson().getID()>-1)
		{
			stmt.setLong(index++, contact.getContactPerson().getID());
			stmt.setString(index++, contact.getContactPerson().getName());
		} else
		{
			stmt.setNull(index++,Types.NUMERIC);
			if (contact.getContactPersonName() != null)
				stmt.setString(index++,contact.getContactPersonName());
			else
				stmt.setNull(index++,Types.VARCHAR);
		}
		stmt.setString(index++, contact.getContactNotes());
		
		// The follow-up notes text is regenerated on the contact before binding, so the stored
		// value is whatever generateNewFollowUpNotesString returns.
		contact.setFollowUpNotes(contact.generateNewFollowUpNotesString());
		if (contact.getFollowUpNotes() != null)
			stmt.setString(index++, contact.getFollowUpNotes());
		else
			stmt.setNull(index++,Types.VARCHAR);
		if (contact.getAttachment() != null)
			stmt.setString(index++, contact.getAttachment());
		else
			stmt.setNull(index++,Types.VARCHAR);
		stmt.setString(index++, contact.isShowOnRouteAssistant() ? "Y" : "N");
		if (contact.getStop() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getStop().getID());
		if (contact.getContactCause() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getContactCause().getID());
		if (contact.getContactResolution() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getContactResolution().getID());
		if (contact.getOriginalContact() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, contact.getOriginalContact().getID());
		if (contact.getTitle() != null)
			stmt.setString(index++, contact.getTitle());
		else
			stmt.setNull(index++, Types.VARCHAR);
		if (contact.getContactPhone() != null) 
			stmt.setString(index++, contact.getContactPhone());
		else
			stmt.setNull(index++, Types.VARCHAR);
		if (contact.getContactEmail() != null) 
			stmt.setString(index++, contact.getContactEmail());
		else
			stmt.setNull(index++, Types.VARCHAR);
		stmt.setInt(index++, contact.getOrigin());
		if (contact.getActivity() != null)
			stmt.setLong(index++, contact.getActivity().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (contact.getCreatedByWebUser() != null)
			stmt.setLong(index++, contact.getCreatedByWebUser().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		if (contact.getClosedByWebUser() != null)
			stmt.setLong(index++, contact.getClosedByWebUser().getID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		// SYSTEMUSER_ID and TIMESTAMP close the list in both statements, making 48 placeholders
		// each.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation)
			stmt.setLong(index, contact.getID());
		int rows = stmt.executeUpdate();
		// Create returns the new ID; store returns 0.
		if (!createOperation && rows == 0)
		{
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		return id;
	}

  /**
   * Select of the 21 route assistant columns in the order getContactsForRA reads them, with two
   * placeholders: the status upper bound and the SHOWONROUTELIST value.
   */
  private final static String SQL_CONTACTS_RA = 
      "select CO.CONTACT_ID,"
      + "        CO.CUSTOMER_LINK_ID,"
      + "        CO.CALLNUMBER,"
      + "        CO.NEWDATE,"
      + "        CO.PRIORITY,"
      + "        CO.CONTACTPERSON_ID,"
      + "        CO.CONTACTCATEGORY_ID,"
      + "        CO.CONTACTCAUSE_ID,"
      + "        CO.CONTACTRESOLUTION_ID,"
      + "        CO.CONTACTNOTES,"
      + "        CO.FOLLOWUPNOTES,"
      + "        CO.STATUS, "
      + "\t\t\t\tCO.FOLLOWUPBYUSER_ID, "
      + "\t\t\t\tCO.FOLLOWUPBYROUTE, "
      + "\t\t\t\tCO.FOLLOWUPDATE, "
      + "\t\t\t\tCO.BLOCKDEPARTUREONSTOP, "
      + "\t\t\t\tCO.CHECKBEFOREROUTESTART, "
      + "\t\t\t\tCO.TITLE, "
      + "\t\t\t\tCO.CONTACTPHONE,"
      + "        CO.CONTACTPERSONNAME,  "
      + "\t\t\tCT.SR_NUMBER from CONTACT CO "
      + "  left join CONTACTTELESERVICES CT "
      + "    on CO.CONTACT_ID = CT.CONTACT_ID "
      + " where CO.STATUS < ? "
      + "\r\n   and CO.SHOWONROUTELIST = ?\r\n";


  
  
  

  /**
   * Sets the base-class statement texts. CREATE lists 48 columns with 48 placeholders in the order
   * createOrStore binds. STORE sets the same columns except CONTACT_ID, which it takes last in the
   * where clause. LOAD, read by loadInfo, binds the route stop cutoff and then the ID.
   */
  public PDContact() {
    CREATE = " insert into CONTACT (CONTACT_ID, CUSTOMER_LINK_ID, DEPARTMENT_LINK_ID, BUSINESSUNIT_ID, CONTACTCATEGORY_ID," + "    CALLNUMBER, STATUS, PRIORITY, CREATEDBYUSER_ID, CREATEDBYUSERNAME, NEWDATE, INPROGRESSBYUSER_ID, INPROGRESSBYUSERNAME," + "    INPROGRESSDATE, COMPLETEDBYUSER_ID, COMPLETEDBYUSERNAME, COMPLETEDDATE, REVIEWEDBYUSER_ID, REVIEWEDBYUSERNAME," + "    REVIEWDATE, CLOSEDBYUSER_ID, CLOSEDBYUSERNAME, CLOSEDATE, FOLLOWUPBYUSER_ID, FOLLOWUPBYUSERNAME, FOLLOWUPDATE," + "    FOLLOWUPBYROUTE, BLOCKDEPARTUREONSTOP, CHECKBEFOREROUTESTART, CONTACTPERSON_ID, CONTACTPERSONNAME, CONTACTNOTES, FOLLOWUPNOTES," + "    ATTACHMENT, SHOWONROUTELIST, STOP_ID, CONTACTCAUSE_ID, CONTACTRESOLUTION_ID, ORIGINALCONTACT_ID," + "    TITLE, CONTACTPHONE, CONTACTEMAIL, ORIGIN, ACTIVITY_ID, CREATEDBYWEBUSER_ID, CLOSEDBYWEBUSER_ID, SYSTEMUSER_ID, TIMESTAMP)" + "\tvalues (" + getParams(48) + ") ";

    STORE = "update CONTACT " + "   set CUSTOMER_LINK_ID     = ?, DEPARTMENT_LINK_ID   = ?, " + "  BUSINESSUNIT_ID      = ?, " + "       CONTACTCATEGORY_ID   = ?, CALLNUMBER           = ?, " + "  STATUS               = ?, PRIORITY             = ?, " + "       CREATEDBYUSER_ID     = ?, CREATEDBYUSERNAME    = ?, " + "  NEWDATE              = ?, INPROGRESSBYUSER_ID  = ?, " + "       INPROGRESSBYUSERNAME = ?, INPROGRESSDATE       = ?, " + "  COMPLETEDBYUSER_ID   = ?, COMPLETEDBYUSERNAME  = ?, " + "       COMPLETEDDATE        = ?, REVIEWEDBYUSER_ID    = ?, " + "  REVIEWEDBYUSERNAME   = ?, REVIEWDATE           = ?, " + "       CLOSEDBYUSER_ID      = ?, CLOSEDBYUSERNAME     = ?, " + "  CLOSEDATE            = ?, FOLLOWUPBYUSER_ID    = ?, " + "       FOLLOWUPBYUSERNAME   = ?, FOLLOWUPDATE         = ?, " + "  FOLLOWUPBYROUTE      = ?, BLOCKDEPARTUREONSTOP = ?, " + "CHECKBEFOREROUTESTART = ?, " + "       CONTACTPERSON_ID     = ?, CONTACTPERSONNAME    = ?, " + "  CONTACTNOTES         = ?, FOLLOWUPNOTES        = ?, " + "       ATTACHMENT           = ?, SHOWONROUTELIST      = ?, " + "  STOP_ID              = ?, CONTACTCAUSE_ID      = ?, " + "       CONTACTRESOLUTION_ID = ?, ORIGINALCONTACT_ID   = ?,  " + "        TITLE                = ?, CONTACTPHONE         = ?, " + "  CONTACTEMAIL         = ?, ORIGIN               = ?,  " + "\t\t\tACTIVITY_ID \t\t\t\t = ?, CREATEDBYWEBUSER_ID\t = ?, " + "\tCLOSEDBYWEBUSER_ID\t = ?, " + "       SYSTEMUSER_ID        = ?, TIMESTAMP            = ? " + "  where CONTACT_ID = ? ";

    LOAD = "select C.CONTACT_ID, C.CUSTOMER_LINK_ID, C.DEPARTMENT_LINK_ID, DL.DEPARTMENTNUMBER, DL.DESCRIPTION, C.BUSINESSUNIT_ID, BU.CODE, " + "       C.CONTACTCATEGORY_ID, C.CREATEDBYUSER_ID, C.CREATEDBYUSERNAME, C.NEWDATE, C.INPROGRESSBYUSER_ID, C.INPROGRESSBYUSERNAME, " + "       C.INPROGRESSDATE, C.COMPLETEDBYUSER_ID, C.COMPLETEDBYUSERNAME, C.COMPLETEDDATE, C.REVIEWEDBYUSER_ID, C.REVIEWEDBYUSERNAME, " + "       C.REVIEWDATE, C.CLOSEDBYUSER_ID, C.CLOSEDBYUSERNAME, C.CLOSEDATE, C.FOLLOWUPBYUSER_ID, C.FOLLOWUPBYUSERNAME, " + "       C.FOLLOWUPDATE, C.CALLNUMBER, C.STATUS, C.CONTACTPERSON_ID, C.CONTACTPERSONNAME, CP.CONTACTPERSONNUMBER, CP.EMAIL, " + "       CP.ACTIVE, C.CONTACTNOTES, C.FOLLOWUPNOTES, C.ATTACHMENT, C.SYSTEMUSER_ID, C.TIMESTAMP, C.SHOWONROUTELIST, " + "       C.BLOCKDEPARTUREONSTOP, C.CHECKBEFOREROUTESTART, C.PRIORITY, C.STOP_ID, C.CONTACTCAUSE_ID, C.CONTACTRESOLUTION_ID, ORIGINALCONTACT_ID, FOLLOWUPBYROUTE, " + "\t\t\t\t(case " + "         when count(distinct GETROUTESTOPCODE(RS.ROUTESTOP_ID)) " + "          OVER(partition by CONTACT_ID) > 1 then " + "          '<Multiple>' " + "         else " + "          GETROUTESTOPCODE(RS.ROUTESTOP_ID) " + "       end), " + "      C.TITLE, C.CONTACTPHONE, C.CONTACTEMAIL, C.ORIGIN, C.ACTIVITY_ID, C.CREATEDBYWEBUSER_ID, C.CLOSEDBYWEBUSER_ID " + "  from CONTACT C " + "  left outer join ROUTESTOP RS " + "    on (RS.CUSTOMER_ID = C.CUSTOMER_LINK_ID and " + "       RS.DATEINACTIVE > ?) " + "  left outer join CONTACTPERSON CP " + "    on C.CONTACTPERSON_ID = CP.CONTACTPERSON_ID " + "  left outer join DEPARTMENT_LINK DL " + "    on C.DEPARTMENT_LINK_ID = DL.DEPARTMENT_LINK_ID, BUSINESSUNIT BU " + " where C.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " + "   and CONTACT_ID = ? ";

    REMOVE = "delete from CONTACT where CONTACT_ID = ? ";

    // Locks the contact row and returns its last writer and timestamp.
    LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP " + "  from CONTACT " + " where CONTACT_ID = ? " + "   for update";

    // Each entry lists the display column indexes that need an ID column, followed by that
    // column's expression; entry i matches extraColumns[i] in readVariableExtraColumns. Example:
    // entry 0 ties columns 3 and 4 (customer number and name) to CONTACT.CUSTOMER_LINK_ID.
    additionalColumnsByRowNum = new Object[][] { { 3, 4, "CONTACT.CUSTOMER_LINK_ID" }, { 7, 8, "CONTACT.CONTACTCATEGORY_ID" },{ 13, 14, "CONTACT.DEPARTMENT_LINK_ID" },{ 15,"CONTACT.BUSINESSUNIT_ID" }, { 20, 21, 22, 23, 24, 25, 26, 27, 28, "stop.stop_id" }, { 20, 21, 22, 23, 24, 25, 26, 27, 28, "rc.routecontrol_id" }, { 20, 21, 22, 23, 24, 25, 26, 27, 28, "route.route_id" }, { 20, 21, 22, "day.day_id" }, { 23, 24, "DISTRICT.DISTRICT_ID" }, { 25, 26, "e.employee_id" }, { 27, 28, "rm.employee_id" }, { 5, "CONTACT.CONTACTPERSON_ID" }, { 5, "(SELECT CP.ACTIVE " + "   FROM CONTACTPERSON CP " + "   WHERE CP.CONTACTPERSON_ID = CONTACT.CONTACTPERSON_ID)" }, { 5, "(SELECT CP.EMAIL " + "   FROM CONTACTPERSON CP " + "   WHERE CP.CONTACTPERSON_ID = CONTACT.CONTACTPERSON_ID)" }, { 33, "CONTACT.CREATEDBYUSER_ID" }, { 34, "CONTACT.FOLLOWUPBYUSER_ID" }, { 37, "CONTACT.REVIEWEDBYUSER_ID" }, { 40, "CONTACT.COMPLETEDBYUSER_ID" }, { 42, "CONTACT.INPROGRESSBYUSER_ID" }, { 44, "CONTACT.CLOSEDBYUSER_ID" } };
  }
	
	/**
	 * List query with a fixed column set: contacts joined to customer, category, business unit and
	 * plant, with optional department and contact person. USERID_OR_CONDITION and SHOW_EXTRACOL
	 * are removed from the criteria first. The user ID is concatenated into an OR filter on four
	 * user columns, and SHOW_EXTRACOL loads each stop's route data with a second statement
	 * prepared once. The category description sub-select takes the language ID at placeholder 1,
	 * so generic binds start at 2.
	 */
	@Override
	public ArrayList<Contact> getCollection(SelectionCriteria sc)
		throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmtForRoute = null;
		ResultSet rs = null;
		ResultSet rsForRoute = null;
		ArrayList<Contact> contacts = null;
		try {
			String sqlStatement =
				"SELECT "+
				"CONTACT.CONTACT_ID,"+
				"CONTACT.CUSTOMER_LINK_ID,"+
				"CONTACT.DEPARTMENT_LINK_ID, "+
				"CONTACT.BUSINESSUNIT_ID,"+
				"CONTACT.CONTACTCATEGORY_ID,"+
				"CONTACT.CREATEDBYUSER_ID,"+
				"CONTACT.FOLLOWUPBYUSER_ID,"+
				"CONTACT.NEWDATE,"+
				"CONTACT.CALLNUMBER,"+
				"CONTACT.FOLLOWUPDATE,"+
				"CONTACT.INPROGRESSDATE,"+
				"CONTACT.CLOSEDATE,"+
				"CONTACT.STATUS,"+
				"CONTACT.CONTACTPERSONNAME,"+
				"CONTACT.CONTACTPERSON_ID,"+
				"CONTACT.FOLLOWUPBYUSERNAME,"+
				"CONTACT.CREATEDBYUSERNAME,"+
				"CONTACT.CONTACTNOTES,"+
				"CONTACT.FOLLOWUPNOTES,"+
				"CONTACT.ATTACHMENT,"+
				"CONTACT.SYSTEMUSER_ID,"+
				"CONTACT.TIMESTAMP, "+
				"CUSTOMER_LINK.CUSTOMERNUMBER,"+
				"CUSTOMER_LINK.NAME,"+
				"DEPARTMENT_LINK.DEPARTMENTNUMBER,"+
				"DEPARTMENT_LINK.DESCRIPTION,"+
				"CONTACTCATEGORY.CODE, " +
				getCFsDescriptionSubSelect("CONTACTCATEGORY.CONTACTCATEGORY_ID","CONTACTCATEGORY") + " DESCR," +
				"BUSINESSUNIT.CODE, " +
				"CONTACT.SHOWONROUTELIST, " +
				"CP.CONTACTPERSONNUMBER , " +
				"CONTACT.PRIORITY, " +
				"CONTACT.STOP_ID, " +
				"PLANT.PLANT_ID, " +
				"CP.ACTIVE, " +
				"CONTACT.CONTACTCAUSE_ID, " +
				"CONTACT.CONTACTRESOLUTION_ID, " +
				"CONTACT.ORIGINALCONTACT_ID, " +
				"CONTACT.FOLLOWUPBYROUTE " +
				" FROM CONTACT left outer join DEPARTMENT_LINK on CONTACT.DEPARTMENT_LINK_ID = DEPARTMENT_LINK.DEPARTMENT_LINK_ID " 
				+ " left outer join CONTACTPERSON CP on CONTACT.CONTACTPERSON_ID = CP.CONTACTPERSON_ID"
				+ ", CUSTOMER_LINK,"+
				"CONTACTCATEGORY,BUSINESSUNIT, PLANT "+
				" WHERE CONTACT.CUSTOMER_LINK_ID=CUSTOMER_LINK.CUSTOMER_LINK_ID "+
				"AND CONTACT.BUSINESSUNIT_ID = BUSINESSUNIT.BUSINESSUNIT_ID " +
				"AND CONTACT.CONTACTCATEGORY_ID = CONTACTCATEGORY.CONTACTCATEGORY_ID " +
				"AND BUSINESSUNIT.PLANT_ID = PLANT.PLANT_ID ";
			long userID = -1; 
			if (sc != null) {
				SelectionCriteria.ConditionObject co = sc.getConditionForField("USERID_OR_CONDITION"); 
				if (co != null){
					userID = (Long) co.value;
					sc.removeCondition(co);
				}
				
			}
			boolean showExtraCol = false; 
			if (sc != null) {
				SelectionCriteria.ConditionObject co = sc.getConditionForField("SHOW_EXTRACOL"); 
				if (co != null){
					showExtraCol = (Boolean) co.value;
					sc.removeCondition(co);
				}
				
			}
			
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
			}
				// The user filter is added whether or not other conditions exist.
				if (userID != -1) {
					sqlStatement +=  " AND ( CONTACT.FOLLOWUPBYUSER_ID = " + userID + " OR CONTACT.CREATEDBYUSER_ID = " + userID +  " OR CONTACT.CLOSEDBYUSER_ID = " + userID + " OR CONTACT.INPROGRESSBYUSER_ID = " + userID + " ) ";
					
				}
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			if (sqlWhere != null) {
				doBindVariables(2, stmt,sc);
			}
			rs = stmt.executeQuery();
			contacts = new ArrayList<Contact>();
			if (showExtraCol)
			{
				String sql = "";
				sql = "select r.route_id, r.routenumber, r.description, DAY_DESC.Description, d.district_id, d.code, d.description, "
					+"\n      e.employee_id, e.employeenumber, e.name , rm.employee_id, rm.employeenumber, rm.name"
					+"\n  from stop s,"
					+"\n       route r left outer join employee e on r.driver_id = e.employee_id "
					+"\n       left outer join employee rm on rm.employee_id = r.routemanager_id,"
					+"\n       routecontrol rc, district d, DAY_DESC, DAY"
					+"\n   where s.routecontrol_id = rc.routecontrol_id and rc.route_id = r.route_id"
					+"\n      and s.stop_id = ? "
					+"\n        and r.district_id = d.district_id and r.drivingday_id = DAY.DAY_ID AND DAY.DAY_ID = DAY_DESC.DAY_ID"
					+"\n        and DAY_DESC.language_id = ? ";
				stmtForRoute  = con.prepareStatement(sql);
 
			}			
			while (rs.next()) {
				long id = rs.getLong(1);
				Contact contact = new Contact(id);
				contact.setCustomerLink (
					new CustomerLink(rs.getLong(2)));
				long departmentLinkID = rs.getLong(3);
				if (rs.wasNull())
					contact.setDepartmentLink (null);
				else
					contact.setDepartmentLink (new DepartmentLink(departmentLinkID));
				long businessUnitID = rs.getLong(4);
				if (rs.wasNull())
					contact.setBusinessUnit (null);
				else
					contact.setBusinessUnit (new BusinessUnit(businessUnitID));
				long contactCategoryID = rs.getLong(5);
				if (rs.wasNull())
					contact.setContactCategory(null);
				else
					contact.setContactCategory(new ContactCategory(contactCategoryID));
				long createdByUserID = rs.getLong(6);
				if (rs.wasNull())
					contact.setCreatedByUser (null);
				else
					contact.setCreatedByUser(new SysUserProfile(createdByUserID));
				long followUpByUserID = rs.getLong(7);
				if (rs.wasNull())
					contact.setFollowUpByUser (null);
				else
					contact.setFollowUpByUser(new SysUserProfile(followUpByUserID));
				contact.setNewDate (rs.getTimestamp(8));
				contact.setCallNumber (rs.getLong(9));
				contact.setFollowUpDate (rs.getTimestamp(10));
				contact.setInProgressDate (rs.getTimestamp(11));
				contact.setCloseDate (rs.getTimestamp(12));
				contact.setStatus (rs.getInt(13));
				contact.setContactPersonName (rs.getString(14));
				long contactPersonID = rs.getLong(15);
				if (rs.wasNull())
					contact.setContactPerson(null);
				else
					contact.setContactPerson(new ContactPerson(contactPersonID));
				if (contact.getContactPerson() != null)
					contact.getContactPerson().setName(contact.getContactPersonName());
				contact.setFollowUpByUserName (rs.getString(16));
				contact.setCreatedByUserName (rs.getString(17));
				contact.setContactNotes (rs.getString(18));
				contact.setFollowUpNotes (rs.getString(19));
				contact.setAttachment (rs.getString(20));
				contact.setSystemUserID (rs.getLong(21));
				contact.setTimestamp (rs.getTimestamp(22));
				contact.getCustomerLink().setCustomerNumber(rs.getLong(23));
				contact.getCustomerLink().setName(rs.getString(24));
				if (contact.getDepartmentLink() != null) {
					contact.getDepartmentLink().setDepartmentNumber(rs.getLong(25));
					contact.getDepartmentLink().setDescription(rs.getString(26));
				}
				// Category and business unit are inner-joined, so both objects exist here.
				contact.getContactCategory().setCode(rs.getString(27));
				ArrayList<DescriptionObject> allDescriptions = new ArrayList<DescriptionObject> ();
				allDescriptions.add (new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(28)));
				contact.getContactCategory().setAllDescriptions(allDescriptions);
				contact.getBusinessUnit().setCode(rs.getString(29));
				contact.setShowOnRouteAssistant("Y".equals(rs.getString(30)));
				if (contact.getContactPerson() != null) {
					contact.getContactPerson().setContactPersonNumber(rs.getInt(31));
					}

				contact.setPriority(rs.getInt(32));
				// The stop is always created from column 33; a NULL STOP_ID gives a stop with ID
				// 0.
				contact.setStop(new Stop(rs.getLong(33)));
				contact.getBusinessUnit().setPlant(new Plant(rs.getLong(34)));
				if (contact.getContactPerson() != null) {
					String active = rs.getString(35);
					if (!rs.wasNull())
					{
						contact.getContactPerson().setActive("Y".equals(active));
					}
				}				
				long contactCauseID = rs.getLong(36);
				if (rs.wasNull())
					contact.setContactCause(null);
				else
					contact.setContactCause (new ContactCause(contactCauseID));				
				long contactResolutionID = rs.getLong(37);
				if (rs.wasNull())
					contact.setContactResolution(null);
				else
					contact.setContactResolution (new ContactResolution (contactResolutionID));				
				long originalContactID = rs.getLong(38);
				if (!rs.wasNull())
					contact.setOriginalContact(new Contact(originalContactID));
				
				if (showExtraCol && contact.getStop() != null) 
				{
					// The route statement is reused for every contact, each run opening a new
					// result set.
					stmtForRoute.setLong(1,contact.getStop().getID());	
					stmtForRoute.setLong(2, getSession().getCurrentLanguage().getID());
					rsForRoute = stmtForRoute.executeQuery();
					while ( rsForRoute.next())
					{
						
						contact.getStop().setRouteControl(new RouteControl());
						contact.getStop().getRouteControl().setRoute(new Route(rsForRoute.getLong(1)));
						contact.getStop().getRouteControl().getRoute().setRouteNumber(rsForRoute.getInt(2));
						contact.getStop().getRouteControl().getRoute().setDescription(rsForRoute.getString(3));
						contact.getStop().getRouteControl().getRoute().setDrivingDay(new Day());
						contact.getStop().getRouteControl().getRoute().getDrivingDay().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rsForRoute.getString(4)));
						contact.getStop().getRouteControl().getRoute().setDistrictPlant(new DistrictPlant(rsForRoute.getLong(5)));
						contact.getStop().getRouteControl().getRoute().getDistrictPlant().setCode(rsForRoute.getString(6));
						contact.getStop().getRouteControl().getRoute().getDistrictPlant().setDescription(rsForRoute.getString(7));
						
						contact.getStop().getRouteControl().getRoute().setDriver (new Employee (rsForRoute.getLong(8)));
						contact.getStop().getRouteControl().getRoute().getDriver().setEmployeeNumber (rsForRoute.getLong(9));
						contact.getStop().getRouteControl().getRoute().getDriver().setName (rsForRoute.getString(10));
						long routemanager_id = rsForRoute.getLong(11);
						if (!rsForRoute.wasNull()) 
						{
							contact.getStop().getRouteControl().getRoute().setRouteManager(new Employee(routemanager_id));
							contact.getStop().getRouteControl().getRoute().getRouteManager().setEmployeeNumber (rsForRoute.getLong(12));
							contact.getStop().getRouteControl().getRoute().getRouteManager().setName (rsForRoute.getString(13));
					
						}
					}
					
				}
				contact.setFollowUpByRoute("Y".equals(rs.getString(39)));
				contacts.add (contact);
				}
			}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			}
		finally {
			// The route statement and its last result set are closed separately, after the main
			// pair.
			try {
				DbUtils.close(rs, stmt);
				if (rsForRoute != null)
					rsForRoute.close();
				if (stmtForRoute != null)
					stmtForRoute.close();
				}
			catch (Exception e) {
				ExceptionHandlerServer.handle(e);
				}
			}
	
		return contacts;
	}
}
