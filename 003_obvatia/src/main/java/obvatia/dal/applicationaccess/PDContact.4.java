package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Contact;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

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
        // The flag tells the shared helper to insert a new row; the returned value is the new
        // contact id.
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
        // The same helper with the flag false updates the existing row instead of inserting.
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
        // Maps a search or sort property to the SQL expression used for it; an unknown name throws
        // rather than yielding an empty column.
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
            // Several properties reuse the index mapping so the filter expression matches the
            // displayed column, including module-dependent and sub-select columns.
            return getDBColumnNameByIndex(5);
        } else if (property.equals("createdByUserName")) {
            return "CONTACT.CREATEDBYUSERNAME";
        } else if (property.equals("code")) {
            return "CONTACTCATEGORY.CODE";
        } else if (property.equals("category_description")) {
            // The language id is concatenated into the SQL text, not bound, so the expression
            // differs per session language.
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
            // Returns a marker name rather than a real column, so the caller is expected to handle
            // this condition specially.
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
            // The E, RM, ROUTE, DAY and DISTRICT aliases only exist when the route join is added
            // to the query; see isRouteJoinNeeded.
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
     * Counts contacts created by the given user, grouped by status, for a pending-contacts
     * overview.
     */
    @Override
    public List<Integer> getCountersPendingContacts(long systemUserID) throws ServerArchipelException {


        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<Integer> counters = new ArrayList<>();

        try {

            // Only statuses 1 and 3 are counted for the given creator; status 2 is never selected
            // here, so its counter stays 0 unless this query changes.
            String sqlStatement = "select X.STATUS, X.COUNTER\r\n" + "  from (select A.STATUS, count(A.CONTACT_ID) COUNTER \r\n"
                    + "          from CONTACT A \r\n" + "         where (A.STATUS = 1 and A.CREATEDBYUSER_ID = ?) \r\n"
                    + "         group by STATUS \r\n" + "        union all \r\n" + "        select A.STATUS, count(A.CONTACT_ID) COUNTER \r\n"
                    + "          from CONTACT A \r\n" + "         where (A.STATUS = 3 and A.CREATEDBYUSER_ID = ?) \r\n" + "         group by STATUS) X";
            // The creator id is bound twice because each branch of the union all has its own
            // placeholder.
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, systemUserID);
            stmt.setLong(2, systemUserID);
            rs = stmt.executeQuery();
            int qty1 = 0;
            int qty2 = 0;
            int qty3 = 0;
            // A status with no matching contacts returns no row, so its counter keeps the default
            // 0 rather than being absent.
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
            // The list always holds three entries in status order 1, 2, 3, e.g. [4, 0, 2] for four
            // status-1 and two status-3 contacts.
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
        // Index order must match the fields of ContactSearchResult; inserting or moving a case
        // shifts every later column and the indexes used by getDBColumnByProperty.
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
            // With the teleservices module the name stored on the contact is used; otherwise it is
            // looked up from the linked contact person.
            return systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES) ? "CONTACT.CONTACTPERSONNAME\r\n"
                    : "(select CP.NAME\r\n" + "  from CONTACTPERSON CP\r\n"
                            + " where CP.CONTACTPERSON_ID = CONTACT.CONTACTPERSON_ID\r\n" + ")";
        case 6:
            return "CONTACT.CREATEDBYUSERNAME";
        case 7:
            return "CONTACTCATEGORY.CODE";
        case 8:
            // This overload takes no language id, unlike the one used for index 51 and for the
            // category description property, so the two may not resolve to the same text.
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
            // Relies on an su alias being joined in the surrounding query, unlike the other full
            // names that use their own sub-select.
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
            // The routestop code is counted per CONTACT_ID with a window function, so a contact
            // joined to several route stops shows '<Multiple>' instead of one code per row; the
            // expression relies on a RS alias being present in the query.
            return "(case\r\n  when count(distinct GETROUTESTOPCODE(RS.ROUTESTOP_ID)) OVER(partition by CONTACT_ID) > 1 then\r\n   '<Multiple>'\r\n  else\r\n   GETROUTESTOPCODE(RS.ROUTESTOP_ID)\r\n   end) ";
        case 49:
            return "CONTACT.ORIGIN";
        case 50:
            return "CONTACT.TITLE";
        case 51:
            return getCFsDescriptionSubSelect("CONTACT.ACTIVITY_ID", "ACTIVITY",
                    String.valueOf(getSession().getCurrentLanguage().getID()));
        case 52:
            // Reports 'Y' when either the contact's own attachment column is set or at least one
            // attachment row exists for it.
            return "case\n" + "  when CONTACT.ATTACHMENT is not null or exists\n" + "   (select 1\n"
                    + "          from CONTACTATTACHMENT CA\n" + "         where CA.CONTACT_ID = CONTACT.CONTACT_ID) then\n" + "   'Y'\n"
                    + "  else\n" + "   'N'\n" + "end";
        case 53:
            return "(select BU.CODE from CUSTOMER_LINK CUSTL, BUSINESSUNIT BU, CUSTOMER CUSTM where CUSTL.CUSTOMER_LINK_ID = CONTACT.CUSTOMER_LINK_ID and CUSTL.CUSTOMER_LINK_ID = CUSTM.CUSTOMER_ID and BU.BUSINESSUNIT_ID = CUSTM.DEFAULTINVOICEBUSINESSUNIT_ID)";
        // An unknown index yields an empty string instead of an exception, so callers must not put
        // the result into SQL unchecked.
        default:
            return "";
        }
    }

    /**
     * Arrays are indexed by position, so both must be long enough for the highest index tested (28
     * and 10).
     */
    public boolean isRouteJoinNeeded(boolean[] columns, boolean[] extraColumns, SelectionCriteria sc) {
        // Any displayed route, day, district, driver or route manager column requires the route
        // join.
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
     * A null selection criteria counts as no condition, so this returns false rather than
     * throwing.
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

}
