package obvatia.dal.applicationaccess;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Contact;
import obvatia.dal.DbUtils;
import obvatia.dal.IDynamicSqlHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Builds the contact lists, including the contact monitor view, from a SelectionCriteria. The FROM
 * and WHERE text is assembled step by step, and the '?' placeholders are then bound in the same
 * order they appear in the final statement.
 */
@Repository
public final class PDContact extends PersistenceDelegate<Contact> implements IPDContact {

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    @Override
    public List dynamicGetCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null, stmtForRoute = null;
        ResultSet rs = null, rsForRoute = null;
        ArrayList al = null;
        try {
            // 54 is the number of columns this list defines. The column indexes tested below (7,
            // 8, 22 to 33) refer to that layout, so they must change together with it.
            boolean[] columns = getVisibleColumns(sc, 54);
            boolean[] extraColumns = getVisibleAdditionalColumns(sc);
            boolean[] orderedColumns = getOrdereredColumns(sc, 54);

            String sqlStatement = " FROM CONTACT ";

            // The joins are nested because each one uses an alias from the join above it (STOP,
            // then RC, then ROUTE). Each isXJoinNeeded check also covers the checks of the joins
            // inside it, so an inner alias is never used without its outer join.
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
                                // This '?' is bound with the current language ID, under the same
                                // condition as this join (columns[22] or the drivingDay
                                // criterion).
                                sqlStatement += "  left outer join DAY_DESC on DAY.DAY_ID = DAY_DESC.DAY_ID                and DAY_DESC.LANGUAGE_ID = ? ";
                            }
                        }
                    }
                }
            }

            sqlStatement += " left outer join SYSTEMUSER SU on SU.SYSTEMUSER_ID = CONTACT.FOLLOWUPBYUSER_ID  left outer join EMPLOYEE FOLLOWBY_EMPL on SU.EMPLOYEE_ID = FOLLOWBY_EMPL.EMPLOYEE_ID ";
            sqlStatement += " left outer join ROUTESTOP RS on (RS.CUSTOMER_ID = CONTACT.CUSTOMER_LINK_ID and RS.DATEINACTIVE > sysdate)  left outer join ROUTE R on RS.ROUTE_ID = R.ROUTE_ID ";
            if ((columns[7])
                    || (columns[8])
                    || isColumnUsedForSelectionCriteria(sc, "code")
                    || isColumnUsedForSelectionCriteria(sc, "category_description")) {
                // This is an inner join, so contacts without a category drop out whenever category
                // columns are shown or filtered.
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
            // -1 means a filter was not supplied. Every check below compares against -1, so a real
            // value of -1 cannot be used as a filter.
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
            if (sc != null) {
                // These pseudo-conditions are read and removed from sc here, before getSQLWhere
                // builds the WHERE clause from sc further down.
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

            if (calledFromContactMonitor) {
                if (depotId != -1 || routeNumber != -1) {
                    // FILTERED_CUSTOMERS is not a table. It is the WITH clause prepended below,
                    // which is only added for the contact monitor, the same condition that guards
                    // this join.
                    sqlStatement += " join FILTERED_CUSTOMERS \t  on FILTERED_CUSTOMERS.CUSTOMER_ID = CONTACT.CUSTOMER_LINK_ID ";
                }
            }
            sqlWhere = getSQLWhere(sc);

            if (sqlWhere == null) {
                // A neutral predicate, so the " AND ..." fragments appended below always follow a
                // valid expression.
                sqlWhere = "0 = 0";
            } else if (sc != null && calledFromContactMonitor
                    && sc.getName() != null && !sc.getName().isEmpty()
                    && ("routenumber".equals(sc.getField(0)))) {
                // The parentheses keep this OR limited to the criteria from getSQLWhere. Without
                // them, it would bind against the AND terms appended afterwards.
                sqlWhere = " ( " + sqlWhere + " OR ROUTE.ROUTENUMBER is null )";
            }
            if (!isColumnUsedForSelectionCriteria(sc, "bu_code") && !calledFromContactMonitor) {
                // The '?' is bound with the current business unit ID, under the same condition.
                sqlWhere += " AND CONTACT.BUSINESSUNIT_ID = ?";
            }
            if (masterContactID != -1) {
                sqlWhere += " AND CONTACT.ORIGINALCONTACT_ID = " + masterContactID;
            }
            if (filterFollowUpMessage != -1) {
                sqlWhere += " AND CONTACT.FOLLOWUPDATE != TRUNC(?)";
            }
            if (filterNotification != -1) {
                sqlWhere += " AND CONTACT.FOLLOWUPDATE = TRUNC(?)";
            }
            // The plant ID is concatenated into the SQL as a number, not bound.
            long currentPlantID = getSession().getCurrentBusinessUnit().getPlant().getID();

            if (calledFromContactMonitor) {
                if (customerId != -1) {
                    sqlWhere += " AND CONTACT.CUSTOMER_LINK_ID = " + customerId;
                } else if (businessUnitId != -1) {
                    sqlWhere += " AND CONTACT.CUSTOMER_LINK_ID in  (select C.CUSTOMER_ID     from CUSTOMER C    where C.DEFAULTBUSINESSUNIT_ID = "
                            + businessUnitId + "       or C.DEFAULTINVOICEBUSINESSUNIT_ID = " + businessUnitId + " )";
                }
            }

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

            // Overdue is not part of this check. When the other five statuses are all set, no
            // status filter is added, whatever the overdue flag is.
            boolean allStatusesChecked = statusNew != -1 && statusInProgress != -1
                    && statusCompleted != -1 && statusReviewed != -1 && statusClosed != -1;

            boolean atLeastOneStatusIsChecked = statusNew != -1 || statusOverdue != -1 || statusInProgress != -1
                    || statusCompleted != -1 || statusReviewed != -1 || statusClosed != -1;

            // The status terms are joined with OR inside one parenthesised group. addOr counts how
            // many terms came before, so only the first term has no leading "or".
            if (!allStatusesChecked && atLeastOneStatusIsChecked) {
                sqlWhere += " AND (";

                int addOr = 0;

                if (statusNew != -1) {
                    sqlWhere += " CONTACT.STATUS = " + statusNew;
                    addOr++;
                } else if (statusOverdue != -1) {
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

            // The WHERE clause is appended after all joins are in place, because the joins above
            // add no parameters after it.
            sqlStatement = sqlStatement.concat(" WHERE 0 = 0  AND " + sqlWhere);
            String fixedColumns = "distinct CONTACT.CONTACT_ID, CONTACT.CREATEDBYUSER_ID, FOLLOWBY_EMPL.EMAIL, CONTACT.FOLLOWUPBYUSER_ID, CONTACT.ACTIVITY_ID";

            // Extra fixed columns are only selected when the TELESERVICES module is installed.
            // readFixedColumns has to read the same set.
            if (systemSettingsAndModulesMgr.hasModule(ABSModules.TELESERVICES)) {
                fixedColumns += ", CONTACTEMAIL, CONTACT.CONTACTPHONE";
            }

            String sqlToExecute = prepareDynamicSql(sc, sqlStatement, fixedColumns, "CONTACT.CONTACT_ID", this);

            if (calledFromContactMonitor) {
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
                // The WITH clause has to come before the select produced by prepareDynamicSql. It
                // contains no '?', so the bind positions stay the same.
                sqlToExecute = withClause + sqlToExecute;
            }

            stmt = con.prepareStatement(sqlToExecute);

            // JDBC parameters are 1-based. The order of the set calls below must follow the order
            // of the '?' in sqlToExecute: first the select columns, then the joins, the WHERE
            // criteria, the business unit, and the order-by columns.
            int index = 1;

            // A count select has no language-dependent select columns, so those binds are skipped
            // there.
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
            // This skips past the parameters that doBindVariables filled from the selection
            // criteria.
            index += sc.getNoOfConditionsUsedToBindVariables();
            if (!isColumnUsedForSelectionCriteria(sc, "bu_code") && !calledFromContactMonitor) {
                stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
            }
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
                // One date value is bound for the TRUNC(?) follow-up filter.
                stmt.setDate(index++, ABSDateUtils.getABSMaxDate());
            }
            if (!isCountSelect(sc) && statusNew == -1 && statusOverdue != -1) {
                stmt.setDate(index++, new Date(System.currentTimeMillis()));
            }

            doBindRowLoadVariables(stmt, sc);

            rs = stmt.executeQuery();
            // The fetch size is only used as the starting capacity of the list.
            al = new ArrayList(rs.getFetchSize());
            // For a count select, the result is a list with a single Long.
            if (isCountSelect(sc) && rs.next()) {
                al.add(rs.getLong(1));
                return al;
            }
            while (rs.next()) {
                int idx = 1;
                long id = rs.getLong(idx++);
                Contact contact = new Contact(id);
                // Each read method returns the next column index, so the three reads must follow
                // the column order of the select.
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

    private String prepareDynamicSql(SelectionCriteria sc, String fromAndWhereClause, String fixedColumns, String primaryID, IDynamicSqlHelper dynamicSqlHelper) {
        // Begin row 0 means a count request. Only the number of distinct contacts is selected,
        // with no columns and no paging.
        if (sc.getBeginRow() == 0) {
            return "select count(distinct " + primaryID + ")" + fromAndWhereClause;
        }
        return persistenceDelegateHelper.prepareDynamicSql(sc, fromAndWhereClause, fixedColumns, primaryID, dynamicSqlHelper);
    }

    /**
     * Any failure reading the setting falls back to 0, which means day-level overdue checks.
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
     * Appends one "CONTACT.STATUS=" term, with a leading "or" unless it is the first term in the
     * group. For example, with addOr = 1 and status 3 it appends " or  CONTACT.STATUS=3".
     */
    private String addCheckOnStatus(int statusReviewed, String sqlWhere, int addOr) {
        sqlWhere += (addOr > 0 ? " or " : "") + " CONTACT.STATUS=" + statusReviewed;
        return sqlWhere;
    }

    private boolean isRouteControlJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        // ROUTECONTROL is needed for the route join, or for extra column 5.
        return isRouteJoinNeeded(columns, extraColumns, sc) || extraColumns[5];
    }

    private boolean isStopJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        // STOP is needed by every join nested under it, or for extra columns 4 and 5.
        return isRouteJoinNeeded(columns, extraColumns, sc) || extraColumns[5] || extraColumns[4];
    }

    private boolean isDayDescJoinNeeded(SelectionCriteria sc, boolean[] columns) {
        // Same condition as the language bind for DAY_DESC in dynamicGetCollection. The two must
        // stay aligned.
        return columns[22] || isColumnUsedForSelectionCriteria(sc, "drivingDay");
    }

    private boolean isDayJoinNeeded(SelectionCriteria sc, boolean[] columns, boolean[] extraColumns) {
        return columns[22] || extraColumns[7] || isColumnUsedForSelectionCriteria(sc, "drivingDay");
    }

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

}
