package obvatia.dal.delivery;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Database access methods for internet orders: looking up orders and order
 * lines, generating and resetting stock count orders, deadlines, skipping and
 * extending orders, and checking for pending web orders.
 */
@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {
    private IPDDepartment pdDepartment;
    private IPDApplicationServer pdApplicationServer;
    private IPDCustomer pdCustomer;
    private IPDDistributionPoint pdDistributionPoint;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    public int getStandardDeliveryAmount(long productID, long sizeDefID, long finMethID, long distribPointID) throws ServerArchipelException {
        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int standardDeliveryAmount = 0;
        try {
            // The inner select must return at most one product list row for this product, size,
            // finishing method and distribution point combination. If no amount row is found, or
            // an error is handled, 0 is returned.
            String sql = "select sda.amount\n"
                         + "  from standarddeliveryamount sda, standarddeliveryline sdl\n"
                         + " where sda.standarddeliveryline_id = sdl.standarddeliveryline_id\n"
                         + "   and sdl.productlistperdistribpoint_id =\n"
                         + "       (select plpdp.productlistperdistribpoint_id\n"
                         + "          from productlistperdistribpoint plpdp\n"
                         + "         where plpdp.product_id = ?\n"
                         + "           and plpdp.sizedefinition_id = ?\n"
                         + "           and plpdp.finishingmethod_id = ?\n"
                         + "           and plpdp.distributionpoint_id = ?)\n";

            stmt = conn.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeDefID);
            stmt.setLong(index++, finMethID);
            stmt.setLong(index++, distribPointID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                standardDeliveryAmount = rs.getInt(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return standardDeliveryAmount;
    }

    /**
     * If none found should returns null
     */
    @Override
    public InternetOrder getInternetOrder(long distributionPoint, long orderdate) throws ServerArchipelException {

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        InternetOrder io = null;
        try {

            String sql = "SELECT IO.INTERNETORDER_ID,\n"
                         + "       IO.Status,\n"
                         + "       IO.WEBUSER_ID\n"
                         + "  FROM INTERNETORDER IO\n"
                         + " WHERE IO.Distributionpoint_Link_Id = ?\n"
                         + "   AND IO.ORDERDATE = ?";

            stmt = conn.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, distributionPoint);
            // The long is treated as epoch milliseconds and bound as a SQL date, so the query
            // matches ORDERDATE on the resulting date value.
            stmt.setDate(index++, new java.sql.Date(orderdate));

            rs = stmt.executeQuery();
            // Only the first row is read. The web user is filled in with its ID alone.
            if (rs.next()) {
                io = new InternetOrder();
                io.setID(rs.getLong(1));
                io.setStatus(rs.getInt(2));
                WEBUser w = new WEBUser();
                w.setID(rs.getLong(3));
                io.setWebUser(w);
            }
        } catch (Exception e) {
            // On error the handler is called and null is returned, the same result as when no
            // order matches.
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return io;
    }

    /**
     * If none found should returns null
     */
    @Override
    public InternetOrderLine getInternetOrderLine(long internetOrderID, long productID, long sizeID, long finMethodID) throws ServerArchipelException {

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        InternetOrderLine iol = null;
        try {

            String sql = "SELECT IOL.INTERNETORDERLINE_ID\n"
                         + "  FROM INTERNETORDERLINE IOL\n"
                         + " WHERE IOL.INTERNETORDER_ID = ?\n"
                         + "   AND IOL.PRODUCT_LINK_ID = ?\n"
                         + "   AND IOL.SIZEDEFINITION_LINK_ID = ?\n"
                         + "   AND IOL.FINISHINGMETHOD_ID = ?";

            stmt = conn.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, internetOrderID);
            stmt.setLong(index++, productID);
            stmt.setLong(index++, sizeID);
            stmt.setLong(index++, finMethodID);
            rs = stmt.executeQuery();

            // The returned line carries only its ID.
            if (rs.next()) {
                iol = new InternetOrderLine();
                iol.setID(rs.getLong(1));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return iol;
    }

    @Override
    public ArrayList<String> getCountedInternetOrderCustomersForLogOff(long webUserID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Date today = new Date(System.currentTimeMillis());
        ArrayList<String> al = new ArrayList<String>();
        try {
            // Returns the distinct customer numbers that have a status 2 order dated within the
            // last seven days, where the customer has the stock count web portal option set and
            // the web user is linked to that customer.
            String sqlStatement = "select DISTINCT C.CUSTOMERNUMBER "
                                  + "from INTERNETORDER IO, DISTRIBUTIONPOINT DIP, DEPARTMENT DEP, CUSTOMER C, CUSTOMERINTERNETOPTIONS CIO "
                                  + "where IO.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID "
                                  + "and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID "
                                  + "and DEP.CUSTOMER_ID = C.CUSTOMER_ID "
                                  + "and C.CUSTOMER_ID = CIO.CUSTOMER_ID "
                                  + "and CIO.STOCKCOUNTWEBPORTAL = 'Y' "
                                  + "and IO.STATUS = 2 "
                                  + "and IO.ORDERDATE > ? "
                                  + "and exists (SELECT 1 FROM WEBUSERCUSTOMER WUC "
                                  + "WHERE WUC.WEBUSER_ID = ? "
                                  + "AND WUC.CUSTOMER_ID = C.CUSTOMER_ID) "
                                  + "and (exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where WDEP.DEPARTMENT_ID = DEP.DEPARTMENT_ID "
                                  + "and WCUST.WEBUSER_ID = ? "
                                  + "and WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID "
                                  + "and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID)  "
                                  + "or not exists (select 1 from WEBUSERDEPARTMENT WDEP, WEBUSERCUSTOMER WCUST where  WCUST.WEBUSER_ID = ? "
                                  + "and WCUST.CUSTOMER_ID = DEP.CUSTOMER_ID "
                                  + "and WDEP.WEBUSERCUSTOMER_ID = WCUST.WEBUSERCUSTOMER_ID))";

            stmt = con.prepareStatement(sqlStatement);
            // The comparison uses ">", so an order dated exactly seven days ago is left out. For
            // example, if today is the 10th, only orders after the 3rd are counted.
            stmt.setDate(1, ABSDateUtils.getDatePlusDays(today, -7));
            // The same web user ID fills all three web user placeholders.
            stmt.setLong(2, webUserID);
            stmt.setLong(3, webUserID);
            stmt.setLong(4, webUserID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long customerNumber = rs.getLong(1);
                al.add(String.valueOf(customerNumber));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    
    /**
     * @param custNumber
     *            -- customer number of the current customer
     * @param depNumber
     *            -- department number of the current department
     * @param dpNumber
     *            -- the number of the distribution point where the order would be
     *            generated
     * @param date
     *            -- the date of the order
     * 
     * @return the id of the generated internet order, or -1 if none was found
     * @throws ServerArchipelException
     */
    @Override
    public long generateInternetOrder(long custNumber, long depNumber, long dpNumber, java.sql.Date date)
            throws ServerArchipelException {

        Customer customer = pdCustomer.getCustomerInfoByNumber(custNumber);
        long internetOrderId = -1;
        ArrayList<Date> javaDates = new ArrayList<>();
        javaDates.add(date);

        long plantLanguageId = getSession().getCurrentBusinessUnit().getPlant().getLanguage().getID();
        long customerLanguageId = customer.getLanguage().getID();
        // The customer's language goes in the first language slot and the plant's in the second.
        // The department number is passed as both the lower and upper bound, so only that one
        // department is generated. Schedule, web user and report run are all -1.
        generateInternetOrders(javaDates, customer.getID(), -1, customerLanguageId, plantLanguageId, -1, depNumber, depNumber,
                -1);

        // The procedure works with numbers, but the lookup below needs internal IDs, so the
        // department and then the distribution point are resolved from their numbers under this
        // customer.
        long depId = pdDepartment.getDepartmentIdByNumber(customer.getID(), depNumber);
        long dpId = pdDistributionPoint.getDistributionPointIdByNumber(depId, dpNumber);

        // The order is read back after generation instead of being returned by the procedure; if
        // none exists for that date and point, -1 is returned.
        InternetOrder internetOrder = getInternetOrderForDistributionPoint(date, dpId);
        if (internetOrder != null) {
            internetOrderId = internetOrder.getID();
        }
        return internetOrderId;
    }

    @Override
    public void generateInternetOrders(ArrayList<Date> dates, long customerID, long stockCountScheduleID,
                                       long languageID1, long languageID2, long webUserID, long fromDepartmentNo, long toDepartmentNo, long reportRunID)
            throws ServerArchipelException {
        Connection conn = Transaction.getConnection();
        CallableStatement stmt = null;

        int debugLevel = 0;
        Plant plant = getSession().getCurrentBusinessUnit().getPlant();
        try {
            // If the setting cannot be read, debugLevel stays 0 and orders are still generated,
            // just without the extra logging.
            debugLevel = systemSettingsAndModulesMgr.getIntSettingValue( plant, "DEBUG_LEVEL");
        } catch (Exception e) {
            ExceptionHandlerServer.addToLogOnly("Could not get debug Level");
        }
        String msgLogging = "";
        // Only debug level 6 adds the NLS territory check; the message is written even when the
        // list is empty, in which case the text stays empty.
        if (debugLevel == 6) {
            ArrayList<String> nlsTerritories = pdApplicationServer.getNLSTerritory();
            // Index 1 is read as well as index 0, so this message assumes the list holds the
            // session value first and the database setting second.
            if (nlsTerritories != null && !nlsTerritories.isEmpty()) {
                msgLogging = "GenerateInternetOrders | NLS_TERRITORY value from NLS_SESSION_PARAMETERS = "
                             + (nlsTerritories.get(0) != null ? nlsTerritories.get(0) : " ")
                             + " and value from DATABASESETTINGS = " + (nlsTerritories.get(1) != null ? nlsTerritories
                                     .get(1) : " ");
            }
            ExceptionHandlerServer.writeMessageToDatabase(2, getSession()
                    .getSysUserProfile().getName(), msgLogging, null, null);
        }

        try {

            // A null or empty date list does nothing: no statement is prepared and no procedure
            // call is made.
            if (dates != null && !dates.isEmpty()) {
                Iterator<Date> it = dates.iterator();
                Date date = null;

                // One callable statement is prepared once and reused for every date; all ten
                // parameters are set again on each pass so no value carries over from the previous
                // date.
                stmt = conn.prepareCall("{call GenerateInternetOrders(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

                while (it.hasNext()) {
                    date = it.next();

                    stmt.setLong(1, customerID);
                    stmt.setLong(2, stockCountScheduleID);
                    stmt.setLong(3, languageID1);
                    stmt.setLong(4, languageID2);
                    stmt.setLong(5, webUserID);
                    stmt.setLong(6, fromDepartmentNo);
                    stmt.setLong(7, toDepartmentNo);
                    stmt.setDate(8, date);
                    stmt.setLong(9, getSysUserID());
                    stmt.setLong(10, reportRunID);

                    stmt.execute();

                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void emailFutureDeliveryQty(long distributionPointID)
            throws ServerArchipelException {
        Connection conn = Transaction.getConnection();
        CallableStatement stmt = null;

        try {
            // The mail procedure is given the distribution point, the current system user and a
            // fixed sender address.
            stmt = conn.prepareCall("{call ecl_mail_futuredelqty(?, ?, ?)}");

            stmt.setLong(1, distributionPointID);
            stmt.setLong(2, getSession().getSysUserProfile().getID());
            stmt.setString(3, "enquiries@laundry-company.example");

            stmt.execute();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Reset calculated quantities of the order lines, delete their delivery
     * variations and set the order back to status 1.
     */
    @Override
    public void resetStockCountOrder(long internetOrderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {

            // The variations are deleted first, while the order lines still hold their IDs; once
            // the next update sets those columns to NULL, the rows could no longer be found. Both
            // the primary and the secondary variation IDs are gathered through the union.
            String sql = "delete DELIVERYVARIATIONS "
                         + " where DELIVERYVARIATIONS.DELIVERYVARIATIONS_ID in "
                         + " (select IOL.DELIVERYVARIATIONS_ID from INTERNETORDERLINE IOL "
                         + "where IOL.INTERNETORDER_ID = ? "
                         + " union "
                         + " select IOL.SECONDARYDELIVERYVAR_ID from INTERNETORDERLINE IOL "
                         + "where IOL.INTERNETORDER_ID = ?)";
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, internetOrderID);
            stmt.setLong(2, internetOrderID);

            stmt.executeUpdate();
            stmt.close();

            // The quantity is set to NULL rather than 0, which leaves the line without a count,
            // unlike a skipped line, which gets 0.
            String updateOrderLine = "update INTERNETORDERLINE IL set IL.QUANTITY = NULL, IL.DELIVERYVARIATIONS_ID = NULL, "
                                     + "IL.SECONDARYDELIVERYVAR_ID = NULL,  IL.SYSTEMUSER_ID = ?, IL.TIMESTAMP = ? "
                                     + "\twhere IL.INTERNETORDER_ID = ? ";
            stmt = con.prepareStatement(updateOrderLine);
            stmt.setLong(1, getSysUserID());
            stmt.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(3, internetOrderID);
            stmt.executeUpdate();

            stmt.close();

            String updateOrder = "update INTERNETORDER set INTERNETORDER.STATUS = ?, INTERNETORDER.SYSTEMUSER_ID = ?, "
                                 + "INTERNETORDER.TIMESTAMP = ? where INTERNETORDER.INTERNETORDER_ID = ?";
            stmt = con.prepareStatement(updateOrder);
            // Status 1 is the state the order returns to on reset; skipOrders sets 2 and the
            // pending check counts anything below 3.
            stmt.setLong(1, 1L);
            stmt.setLong(2, getSysUserID());
            stmt.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(4, internetOrderID);
            stmt.executeUpdate();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Closing the last statement is wrapped separately so a failure while closing is
            // passed to the handler and not lost. The earlier statements are closed inline before
            // stmt is reassigned.
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
    }

    @Override
    public Time getOrderingDeadlineTimeForInternetOrder(long customerID, long dayID, long distributionPointID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "select SCCD.ORDERINGDEADLINE "
                                  + "  from STOCKCOUNTSCHEDULE     SCC, "
                                  + "       STOCKCOUNTSCHEDULEDAY  SCCD, "
                                  + "       STOCKCOUNTSCHEDULEDIST SCCDIST "
                                  + " where SCC.CUSTOMER_ID = ? "
                                  + "   and SCCD.STOCKCOUNTSCHEDULE_ID = SCC.STOCKCOUNTSCHEDULE_ID "
                                  + "   and SCC.REPLENISHMENTTYPE = ? "
                                  + "   and SCCD.DAY_ID = ? "
                                  + "   and SCCDIST.STOCKCOUNTSCHEDULE_ID = SCC.STOCKCOUNTSCHEDULE_ID "
                                  + "   and SCCDIST.DISTRIBUTIONPOINT_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            // Replenishment type 0 is bound as a fixed value, so only schedules of that type are
            // searched.
            stmt.setInt(2, 0);
            stmt.setLong(3, dayID);
            stmt.setLong(4, distributionPointID);
            rs = stmt.executeQuery();
            // Only the first matching schedule row is used; if a second schedule matched, its
            // deadline would be ignored.
            if (rs.next()) {
                Timestamp ioOrderingDeadline = rs.getTimestamp(1);
                if (ioOrderingDeadline != null) {
                    // Only the time of day is kept from the stored timestamp; a NULL deadline
                    // gives null, as does no matching row.
                    return new Time(ioOrderingDeadline.getTime());
                }
            }
            return null;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }

    @Override
    public void updateExtendedOrderDeadline(ArrayList<Long> internetOrderIDs, long extendedDeadline) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // The WHERE clause comes from a helper that builds placeholders for the given number
            // of IDs. The loop below must bind exactly internetOrderIDs.size() values after the
            // three leading parameters, in list order.
            String sqlStatement = "update internetorder i set i.extendedorderdeadline = ?, i.SYSTEMUSER_ID = ?, "
                                  + " i.TIMESTAMP = ? where "
                                  + prepareConditionsForSqlInSplitted("i.internetorder_id", internetOrderIDs.size());
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            // The long is first turned into a time value and then stored as a timestamp in the
            // extended deadline column.
            stmt.setTimestamp(idx++, new java.sql.Timestamp(ABSDateUtils.fromLongToTime(extendedDeadline).getTime()));
            stmt.setLong(idx++, getSysUserID());
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            for (int i = 0; i < internetOrderIDs.size(); i++) {
                stmt.setLong(idx++, internetOrderIDs.get(i));
            }

            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "updateExtendedOrderDeadline: " + e.getMessage());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void skipOrders(List<Long> internetOrderIDs) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            // Only lines of type 2 are zeroed and marked as fixed amounts; lines of other types on
            // the same orders keep their quantities.
            String sqlStatement = "update internetorderline iol "
                                  + "   set iol.quantity      = 0, "
                                  + "       iol.fixedamount   = 'Y', "
                                  + "       iol.timestamp     = ?,  "
                                  + "       iol.systemuser_id = ? "
                                  + " where iol.type = 2\r\n"
                                  + "   and "
                                  + prepareConditionsForSqlInSplitted("iol.internetorder_id", internetOrderIDs.size());
            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(idx++, getSysUserID());
            for (int i = 0; i < internetOrderIDs.size(); i++) {
                stmt.setLong(idx++, internetOrderIDs.get(i));
            }
            stmt.executeUpdate();
            stmt.close();

            // The order header is updated after its lines, and both updates run on the same
            // connection from the current transaction. A skipped order is flagged with
            // skippedorder = 1 and moved to status 2.
            sqlStatement = "update internetorder io set io.skippedorder = 1, io.status = 2, io.timestamp = ?, io.systemuser_id = ?\r\n"
                           + "where  "
                           + prepareConditionsForSqlInSplitted("io.internetorder_id", internetOrderIDs.size());
            stmt = con.prepareStatement(sqlStatement);
            // The parameter index restarts at 1 because this is a new statement with its own
            // placeholders.
            idx = 1;
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(idx++, getSysUserID());
            for (int i = 0; i < internetOrderIDs.size(); i++) {
                stmt.setLong(idx++, internetOrderIDs.get(i));
            }

            stmt.executeUpdate();
            stmt.close();

        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "skipOrders: " + e.getMessage());
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public boolean existsPendingWebOrdersForWebuser(long webuserId) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // The status is bound as 3, so any order below status 3 counts as pending for this web
            // user.
            String sqlStatement = "select count(1)\n" +
                                  "from INTERNETORDER IO\n" +
                                  "where IO.STATUS < ?\n" +
                                  "and IO.WEBUSER_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setInt(idx++, 3);
            stmt.setLong(idx, webuserId);

            rs = stmt.executeQuery();

            if (rs.next()) {
                return rs.getInt(1) > 0;
            }

            return false;
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }
}
