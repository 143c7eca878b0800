package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactCause;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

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
		index = loadContactNotesDetails(rs, c, index);
		c.setStatus(rs.getInt(index));
		return c;
	}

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

}
