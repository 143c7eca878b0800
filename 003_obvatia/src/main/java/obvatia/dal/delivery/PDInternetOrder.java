package obvatia.dal.delivery;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.LALogFile;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDNonBusinessDay;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.IPDWEBUser;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    private IPDDepartment pdDepartment;
    private IPDStandardDeliveryLine pdStandardDeliveryLine;
    private IPDNonBusinessDay pdNonBusinessDay;
    private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
    private IPDStockCountScheduleDist pdStockCountScheduleDist;
    private IPDApplicationServer pdApplicationServer;
    private IPDCustomer pdCustomer;
    private IPDDistributionPoint pdDistributionPoint;
    private IPDWEBUser pdWEBUser;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    public PDInternetOrder() {

        CREATE = "insert into INTERNETORDER (internetorder_id, orderdate, status, distributionpoint_link_id, systemuser_id, timestamp, webuser_id, confirmationtimestamp) "
                + " values (?, ?, ?, ?, ?, ?, ?, ?)";

        STORE = "update INTERNETORDER set orderdate = ?, status = ?, distributionpoint_link_id = ?, systemuser_id = ?, "
                + " \ttimestamp = ?, webuser_id = ?, confirmationtimestamp = ? "
                + "  where internetorder_id = ?";

        LOAD = "select internetorder_id, orderdate, status, distributionpoint_link_id, systemuser_id, timestamp, webuser_id, confirmationtimestamp from INTERNETORDER where internetorder_id = ? ";

        REMOVE = "delete from INTERNETORDER where internetorder_id = ?";

        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @Override
    public ArrayList<InternetOrder> getNotProcessedForCustomer(long customerID,
                                                               long webUserID,
                                                               boolean newWeb,
                                                               Date date) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            String sqlStatement = "select IO.INTERNETORDER_ID, IO.STATUS, IO.ORDERDATE, IO.SYSTEMUSER_ID, IO.TIMESTAMP, "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID, DIP.DISTRIBUTIONPOINTNUMBER, DIP.DESCRIPTION, DIP.DEPARTMENT_ID, "
                    + "DEP.DEPARTMENTNUMBER, DEP.DESCRIPTION, DEP.OCCUPANCY, WU.WEBUSER_ID,  WU.LOGINNAME, "
                    + "IO.EXTENDEDORDERDEADLINE, IO.SKIPPEDORDER "
                    + "from INTERNETORDER IO left outer join WEBUSER WU on IO.WEBUSER_ID = WU.WEBUSER_ID,"
                    + "DISTRIBUTIONPOINT DIP, DEPARTMENT DEP where "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and "
                    + "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and ";
            // Three filter modes: an explicit date returns only status 2 orders of that day;
            // newWeb without a date returns status 1 or 2 web orders dated after seven days ago;
            // otherwise all status 2 orders regardless of date.
            if (date != null) {
                sqlStatement += "IO.ORDERDATE = ? and IO.STATUS = 2 and ";
            } else {
                if (newWeb) {
                    sqlStatement += "IO.ORDERDATE > ? and (IO.STATUS = 1 or IO.STATUS = 2) and IO.WEBUSER_ID is not null and ";
                } else {
                    sqlStatement += "IO.STATUS = 2 and ";
                }
            }
            sqlStatement += "DEP.CUSTOMER_ID = ? ";
            // -1 means no web user restriction; any other value limits the result to departments
            // linked to that web user for this customer.
            if (webUserID != -1) {
                sqlStatement += "and exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where "
                        + "WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and "
                        + "WCUST.WEBUSER_ID = ? and "
                        + "WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and "
                        + "WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";
            }
            if (newWeb) {
                sqlStatement += ORDER_BY_SQLSTATEMENT;
            }
            // Parameters are bound in the same order the clauses were appended above, so a new
            // placeholder must be added in the same position here as in the SQL text.
            int i = 1;
            stmt = con.prepareStatement(sqlStatement);
            
            if (date != null) {
                stmt.setDate(i++, date);
            } else {
                if (newWeb) {
                    // The cutoff is seven days before now, and ORDERDATE must be strictly greater,
                    // so an order dated exactly seven days ago is excluded.
                    stmt.setDate(i++, ABSDateUtils.getDatePlusDays(new Date(System.currentTimeMillis()), -7));
                }
            }

            stmt.setLong(i++, customerID);
            if (webUserID != -1) {
                stmt.setLong(i++, webUserID);
            }

            rs = stmt.executeQuery();
            // The fetch size is only an initial capacity hint; the list still grows to hold every
            // row.
            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                // Columns are read by position, so this sequence must follow the select list
                // exactly.
                int idx = 1;
                InternetOrder internetorder = new InternetOrder(rs.getLong(idx++));
                internetorder.setStatus(rs.getInt(idx++));
                internetorder.setDate(rs.getDate(idx++));
                internetorder.setSystemUserID(rs.getLong(idx++));
                internetorder.setTimestamp(rs.getTimestamp(idx++));

                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
                internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
                // The customer is not selected, so only its ID from the argument is set.
                internetorder.getDistributionPoint().getDepartment().setCustomer(new Customer(customerID));

                // Because of the outer join, an order without a web user yields a web user built
                // from a null column read as 0, with a null login name.
                WEBUser webuser = new WEBUser(rs.getLong(idx++));
                webuser.setLoginName(rs.getString(idx++));
                internetorder.setWebUser(webuser);
                internetorder.setOrderingExtendedDeadlineTime(rs.getTime(idx++));
                // Any SKIPPEDORDER value other than 1, including null, counts as not skipped.
                internetorder.setSkipped(rs.getInt(idx) == 1);
                al.add(internetorder);
            }
        } catch (Exception e) {
            // On failure the handler is called and null may be returned, since the list is only
            // created after the query runs.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public ArrayList<InternetOrder> getConfirmedOrders(long customerID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = new ArrayList<>();
        // One date is taken up front so that all three status checks and the seven day cutoff use
        // the same day.
        Date today = Date.valueOf(LocalDate.now());
        try {
            String sqlStatement = getConfirmedOrdersSqlStatement();
            sqlStatement += ORDER_BY_SQLSTATEMENT;
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            // The first three parameters are the DELIVERYDATE comparisons inside the status case,
            // in the order they appear there; the fourth is the ORDERDATE cutoff and the fifth the
            // customer.
            stmt.setDate(idx++, today);
            stmt.setDate(idx++, today);
            stmt.setDate(idx++, today);
            stmt.setDate(idx++, ABSDateUtils.getDatePlusDays(today, -7));
            stmt.setLong(idx, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                idx = 1;
                InternetOrder internetorder = new InternetOrder(rs.getLong(idx++));
                internetorder.setDate(rs.getDate(idx++));
                internetorder.setSystemUserID(rs.getLong(idx++));
                internetorder.setTimestamp(rs.getTimestamp(idx++));
                internetorder.setDistributionPoint(new DistributionPoint(rs.getLong(idx++)));
                internetorder.getDistributionPoint().setDistributionPointNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().setDepartment(new Department(rs.getLong(idx++)));
                internetorder.getDistributionPoint().getDepartment().setNumber(rs.getLong(idx++));
                internetorder.getDistributionPoint().getDepartment().setDescription(rs.getString(idx++));
                internetorder.getDistributionPoint().getDepartment().setOccupancy(rs.getShort(idx++));
                // This lookup runs once per row for the same customer ID.
                Customer cust = pdCustomer.getCustomerMinimalInfo(customerID);                
                internetorder.getDistributionPoint().getDepartment().setCustomer(cust);
                // Lines are loaded per order inside the loop, so each row triggers further
                // queries.
                internetorder.setInternetOrderLines(getLines(internetorder, false, true, true, false));
                internetorder.setWebUser(new WEBUser(rs.getLong(idx++)));
                internetorder.getWebUser().setLoginName(rs.getString(idx++));
                internetorder.setSkipped(rs.getInt(idx++) == 1);
                // The computed status is the last column; it is null, read as 0, when none of the
                // case branches match.
                internetorder.setStatus(rs.getInt(idx));
                al.add(internetorder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Builds the query for confirmed orders (status 3) placed after the cutoff, with a derived
     * status as the last column. Status IDs are resolved from the cache for the session locale and
     * written into the SQL as literals, so the statement text can vary by locale.
     */
    private String getConfirmedOrdersSqlStatement() throws ServerArchipelException {
        final long statusProcessed = appServerCache.getStatusID("PN", "30", getSession().getLocale());
        final long statusCancelled = appServerCache.getStatusID("PN", "40", getSession().getLocale());
        return "select IO.INTERNETORDER_ID,\n"
                + "       IO.ORDERDATE,\n"
                + "       IO.SYSTEMUSER_ID,\n"
                + "       IO.TIMESTAMP,\n"
                + "       IO.DISTRIBUTIONPOINT_LINK_ID,\n"
                + "       DIP.DISTRIBUTIONPOINTNUMBER,\n"
                + "       DIP.DESCRIPTION,\n"
                + "       DIP.DEPARTMENT_ID,\n"
                + "       DEP.DEPARTMENTNUMBER,\n"
                + "       DEP.DESCRIPTION,\n"
                + "       DEP.OCCUPANCY,\n"
                + "       IO.WEBUSER_ID,\n"
                + "       (select W.LOGINNAME from WEBUSER W where W.WEBUSER_ID = IO.WEBUSER_ID),\n"
                + "       IO.SKIPPEDORDER,\n"
                + "       case "
                + " when (exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.DELIVERYDATE >= ?\n"
                + "                   and PN.STATUS_ID not in (" + statusProcessed + ", " + statusCancelled + "))\n"
                + "               and not exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.DELIVERYDATE < ?\n"
                + "                   and PN.STATUS_ID not in (" + statusCancelled + "))) then\n"
                + "4\n"
                + "         when (exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.DELIVERYDATE >= ?\n"
                + "                   and PN.STATUS_ID = "+statusProcessed+")"
                + "             and not exists (select 1\n"
                + "                  from INTERNETORDERLINE  IL,\n"
                + "                       DELIVERYVARIATIONS DV,\n"
                + "                       PACKINGNOTE        PN\n"
                + "                 where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                   and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                   and PN.PACKINGNOTE_ID = DV.PACKINGNOTE_ID\n"
                + "                   and PN.STATUS_ID not in ("+statusProcessed+", " + statusCancelled + "))) then\n"
                + "5\n"
                + "         when not exists (select 1\n"
                + "                 from INTERNETORDERLINE IL, DELIVERYVARIATIONS DV\n"
                + "                where DV.DELIVERYVARIATIONS_ID = IL.DELIVERYVARIATIONS_ID\n"
                + "                  and IL.INTERNETORDER_ID = IO.INTERNETORDER_ID\n"
                + "                  and DV.PACKINGNOTE_ID is not null) then\n"
                + "3 end\n"
                + "  from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP\n"
                + " where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID\n"
                + "   and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n"
                + "   and IO.ORDERDATE > ?\n"
                + "   and DEP.CUSTOMER_ID = ?\n"
                + "   and IO.STATUS = 3";
    }

    @Override
    public void getProcessedOrdersForCustomer(long customerID, LALogFile logFile) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> listIO = logFile.getOrderList();
        try {
            String sqlStatement = "select IO.INTERNETORDER_ID, IO.STATUS, IO.ORDERDATE, IO.SYSTEMUSER_ID, IO.TIMESTAMP "
                    + " from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP where "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID and "
                    + "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and "
                    + "DEP.CUSTOMER_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long idIO = rs.getLong(1);
                int statusIO = rs.getInt(2);
                InternetOrder io = new InternetOrder(idIO);
                if (listIO.contains(io)) {
                    logFile.write("Internet order found ID = " + idIO + " with status = " + statusIO);
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return;
    }

    @Override
    public ArrayList<InternetOrder> getNotProcessedForDistrPoint(long dipID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<InternetOrder> al = null;
        try {
            // Every status other than 3 counts as not processed here.
            String sqlStatement = "select IO.INTERNETORDER_ID, IO.ORDERDATE from INTERNETORDER IO where "
                    + "IO.DISTRIBUTIONPOINT_LINK_ID = ? and IO.STATUS != 3";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, dipID);
            rs = stmt.executeQuery();
            al = new ArrayList<InternetOrder>(rs.getFetchSize());
            while (rs.next()) {
                InternetOrder internetorder = new InternetOrder(rs.getLong(1));
                internetorder.setDate(rs.getDate(2));
                al.add(internetorder);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    private final String CREATE_LINE = "insert into INTERNETORDERLINE (INTERNETORDERLINE_ID, QUANTITY, TYPE, FIXEDAMOUNT, "
            + "INTERNETORDER_ID,PRODUCT_LINK_ID,  SIZEDEFINITION_LINK_ID, DELIVERYVARIATIONS_ID, FINISHINGMETHOD_ID, "
            + "PRODUCTCODE, PRODUCTDESCRIPTION, SYSTEMUSER_ID, TIMESTAMP, NORMSTOCKAMOUNT, STANDARDDELIVERYAMOUNT, SECONDARYDELIVERYVAR_ID) "
            + " values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

    private final String STORE_LINE = "update INTERNETORDERLINE set QUANTITY = ?, FIXEDAMOUNT = ?, DELIVERYVARIATIONS_ID = ?, "
            + "SYSTEMUSER_ID = ?, TIMESTAMP = ?, NORMSTOCKAMOUNT = ?, STANDARDDELIVERYAMOUNT = ?, SECONDARYDELIVERYVAR_ID = ? "
            + " where INTERNETORDERLINE_ID = ? ";

    /**
     * Unlike STORE_LINE, this form also rewrites the type, order, product, size, finishing method
     * and product text columns.
     */
    private final String STORE_LINE2 = "update INTERNETORDERLINE set QUANTITY = ?,  TYPE=?, FIXEDAMOUNT = ?, "
            + "INTERNETORDER_ID=?, PRODUCT_LINK_ID=?,  SIZEDEFINITION_LINK_ID=?, DELIVERYVARIATIONS_ID = ?, FINISHINGMETHOD_ID=?, "
            + "PRODUCTCODE=?, PRODUCTDESCRIPTION=?,  SYSTEMUSER_ID = ?, TIMESTAMP = ?, NORMSTOCKAMOUNT = ?, "
            + "STANDARDDELIVERYAMOUNT = ?, SECONDARYDELIVERYVAR_ID = ? "
            + " where INTERNETORDERLINE_ID = ? ";
    private static final String ORDER_BY_SQLSTATEMENT = " order by "
            + "IO.ORDERDATE asc, DEP.DEPARTMENTNUMBER asc, DIP.DISTRIBUTIONPOINTNUMBER asc";

    /**
     * Same web user department check as the inline clause in getNotProcessedForCustomer; it binds
     * one web user ID parameter.
     */
    private static final String EXISTS_DEP_FOR_CUSTOMER_AND_WEBUSER_SQLSTATEMENT = "and exists (select 1 "
            + "from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID and "
            + "WCUST.WEBUSER_ID = ? and WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)";

}
