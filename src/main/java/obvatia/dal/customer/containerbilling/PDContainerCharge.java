/*
 * Reads and writes rows of the CONTAINERCHARGE table over JDBC on behalf of the generic
 * persistence delegate it extends. The constructor fills the inherited CREATE, STORE, REMOVE and
 * LOAD strings. create, store and loadInfo receive an already prepared statement and only bind and
 * run it, so their bind and read order must follow those strings. Every other query takes the
 * connection from Transaction.getConnection(), builds its SQL, binds positionally, passes any
 * caught exception to ExceptionHandlerServer.handle and closes its statement and result set in
 * finally. Several queries filter on TYPE with the literal values 1 or 2.
 */
package obvatia.dal.customer.containerbilling;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.containerbilling.ContainerBillPerCustomer;
import obvatia.bl.customer.containerbilling.ContainerCharge;
import obvatia.bl.delivery.Container;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean; the class is final, so the SQL shapes below cannot be overridden.
 */
@Repository
public final class PDContainerCharge extends PersistenceDelegate<ContainerCharge> implements IPDContainerCharge {

    /**
     * CREATE, STORE and LOAD come from the static builders further down, so the column order
     * written there fixes the parameter order in createOrStore and the column order read in
     * loadInfo.
     */
    public PDContainerCharge() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = "delete from CONTAINERCHARGE where CONTAINERCHARGE_ID = ?";
        LOAD = getSQLSelectOneRecord();
    }

    /**
     * Returns every charge matching the criteria, in whatever order the database gives, since
     * there is no ORDER BY. If handle returns instead of throwing, the result is null when the
     * failure happens before the loop starts, or a partial list when it fails during reading.
     */
    @Override
    public ArrayList<ContainerCharge> getCollection(SelectionCriteria sc)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ContainerCharge> al = null;

        try {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = this.getSQLWhere(sc);
            if (sqlWhere != null) {
                // The base query ends in "where 0 = 0", so any extra clause can always be joined
                // with AND without checking whether a WHERE already exists.
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            // Parameters are bound only when a clause was added; doBindVariables must bind in the
            // same order that getSQLWhere wrote its placeholders.
            if (sqlWhere != null) {
                this.doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();
            al = new ArrayList<>();
            while (rs.next()) {
                // Columns are read in getSQLSelectAll order: ID, container, bill, distribution
                // point, date, type, invoice header, user and timestamp. The last read uses index
                // without incrementing, so it reads column 9.
                int index = 1;
                ContainerCharge containerCharge = new ContainerCharge(rs.getLong(index++));
                containerCharge.setContainer(new Container(rs.getLong(index++)));
                containerCharge.setContainerBillPerCustomer(new ContainerBillPerCustomer(rs.getLong(index++)));
                containerCharge.setDistributionPointID(rs.getLong(index++));
                containerCharge.setChargeCreatedDate(rs.getDate(index++));
                containerCharge.setType(rs.getInt(index++));
                // getLong yields 0 for an SQL NULL, and createOrStore writes NULL when the ID is 0
                // or less, so an uninvoiced charge round-trips as 0.
                containerCharge.setInvoiceHeaderID(rs.getLong(index++));
                containerCharge.setSystemUserID(rs.getLong(index++));
                containerCharge.setTimestamp(rs.getTimestamp(index));

                al.add(containerCharge);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Binds the charge's ID as the only LOAD parameter. After that bind, index is 2, so reading
     * starts at column 2 (CONTAINER_ID) and skips the ID column, which is already known. No row
     * raises an SQLException carrying the NO_DATA_FOUND code. Only the result set is closed here;
     * the statement belongs to the caller.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, ContainerCharge containerCharge) throws Exception {
        int index = 1;
        ResultSet rs = null;
        try {
            stmt.setLong(index++, containerCharge.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            containerCharge.setContainer(new Container(rs.getLong(index++)));
            containerCharge.setContainerBillPerCustomer(new ContainerBillPerCustomer(rs.getLong(index++)));
            containerCharge.setDistributionPointID(rs.getLong(index++));
            containerCharge.setChargeCreatedDate(rs.getDate(index++));
            containerCharge.setType(rs.getInt(index++));
            containerCharge.setInvoiceHeaderID(rs.getLong(index++));
            containerCharge.setSystemUserID(rs.getLong(index++));
            containerCharge.setTimestamp(rs.getTimestamp(index));
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Shared body of create and store. An insert binds 9 values: 1 new ID, 2 container, 3 bill, 4
     * distribution point, 5 date, 6 type, 7 invoice header, 8 user, 9 timestamp. An update binds
     * the same 8 data values at positions 1–8, then the ID at position 9 for the WHERE clause. It
     * returns the new ID on create and the existing ID on store.
     */
    public long createOrStore(PreparedStatement stmt, ContainerCharge containerCharge,
            long sysUserID, boolean createOperation) throws SQLException {
        long id = containerCharge.getID();
        int index = 1;
        if (createOperation) {
            try {
                // Any failure while fetching the next key becomes an SQLException with the
                // localized "msgFail_to_get_nextID" message.
                id = getTableNextID("CONTAINERCHARGE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new ID is written onto the passed object before the statement runs, so the
            // caller's object holds it even if executeUpdate then fails.
            containerCharge.setID(id);
            stmt.setLong(index++, containerCharge.getID());
        }
        stmt.setLong(index++, containerCharge.getContainer().getID());
        stmt.setLong(index++, containerCharge.getContainerBillPerCustomer().getID());
        stmt.setLong(index++, containerCharge.getDistributionPointID());
        stmt.setDate(index++, containerCharge.getChargeCreatedDate());
        stmt.setInt(index++, containerCharge.getType());
        long invoiceHeaderID = containerCharge.getInvoiceHeaderID();
        // An invoice header of 0 or less is stored as NULL, which is what the "INVOICEHEADER_ID is
        // null" filter in getContainerChargeForInvoice matches on.
        if (invoiceHeaderID > 0) {
            stmt.setLong(index++, invoiceHeaderID);
        } else {
            stmt.setNull(index++, java.sql.Types.NULL);
        }
        // The user comes from the parameter, not from the object, and the timestamp is always the
        // current time. For that reason the values read back by loadInfo differ from what the
        // caller set.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index, Timestamp.valueOf(LocalDateTime.now()));
        // On store, index is 8 after the timestamp. Incrementing it puts the ID at 9, the WHERE
        // placeholder of the update.
        if (!createOperation) {
            index++;
            stmt.setLong(index, containerCharge.getID());
        }
        int rows = stmt.executeUpdate();
        // A store that changes no row counts as a missing record. The insert's row count is not
        // checked.
        if (!createOperation && rows == 0) {
            throw (new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
        }
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, ContainerCharge containerCharge, long sysUserID)
            throws Exception {
        // Delegates with createOperation true, so a fresh ID is fetched and bound first.
        return createOrStore(stmt, containerCharge, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, ContainerCharge containerCharge, long sysUserID) throws Exception {
        // Delegates with createOperation false, so the object's current ID is used in the WHERE
        // clause and the returned ID is discarded.
        createOrStore(stmt, containerCharge, sysUserID, false);
    }

    /**
     * Looks for a type 1 charge for the container dated today or later. When the bill ID is
     * positive, it also requires that bill. It returns -1 when nothing matches. With several
     * matches, the first row the database returns wins, since there is no ORDER BY.
     */
    @Override
    public long getContainerChargeIDForNotYetDeliveredContainer(long containerID, long containerBillPerCustomerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long containerChargeID = -1;
        try {

            String sql = "select CG.CONTAINERCHARGE_ID "
                    + "from CONTAINERCHARGE CG "
                    + " where CG.CONTAINER_ID = ? and CG.TYPE = ? and CG.CHARGECREATEDDATE >= ? ";
            if (containerBillPerCustomerID > 0) {
                sql += "and CG.CONTAINERBILLPERCUSTOMER_ID = ?";
            }
            stmt = con.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, containerID);
            stmt.setInt(index++, 1);
            // The date is bound at 3 without a post-increment, so the pre-increment below puts the
            // optional bill ID at 4.
            stmt.setDate(index, Date.valueOf(LocalDate.now()));
            if (containerBillPerCustomerID > 0) {
                stmt.setLong(++index, containerBillPerCustomerID);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                containerChargeID = rs.getLong(1);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return containerChargeID;
    }

    /**
     * The always-true "0 = 0" condition exists so getCollection can append criteria with AND.
     */
    private static String getSQLSelectAll() {
        return " select CONTAINERCHARGE_ID, CONTAINER_ID, CONTAINERBILLPERCUSTOMER_ID, DISTRIBUTIONPOINT_LINK_ID, "
                + "CHARGECREATEDDATE, TYPE, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP "
                + " from CONTAINERCHARGE  where 0 = 0 ";
    }

    private static String getSQLSelectOneRecord() {
        return " select CONTAINERCHARGE_ID, CONTAINER_ID, CONTAINERBILLPERCUSTOMER_ID, DISTRIBUTIONPOINT_LINK_ID, "
                + "CHARGECREATEDDATE, TYPE, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP "
                + " from CONTAINERCHARGE  where CONTAINERCHARGE_ID = ? ";
    }

    /**
     * The value list comes from getParams(9) and must yield one placeholder per listed column, in
     * the order createOrStore binds them.
     */
    private static String getSQLInsert() {
        return " insert into CONTAINERCHARGE  (CONTAINERCHARGE_ID, CONTAINER_ID, CONTAINERBILLPERCUSTOMER_ID, "
                + "DISTRIBUTIONPOINT_LINK_ID, CHARGECREATEDDATE, TYPE, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP) "
                + " values ( " + getParams(9) + " )";
    }

    /**
     * The ID is the ninth and last placeholder, after the eight SET columns.
     */
    private static String getSQLUpdate() {
        return " update CONTAINERCHARGE  set  CONTAINER_ID = ?, CONTAINERBILLPERCUSTOMER_ID = ?, "
                + "DISTRIBUTIONPOINT_LINK_ID = ?, CHARGECREATEDDATE = ?, TYPE = ?, INVOICEHEADER_ID = ?, "
                + "SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CONTAINERCHARGE_ID = ? ";
    }

    /**
     * Deletes type 1 charges for the container whose date equals the packing note's delivery date
     * and whose distribution point equals the note's distribution point. The same packingNoteID is
     * bound twice, once for each subquery. If no packing note has that ID, both subqueries yield
     * NULL, the comparisons match nothing, and no row is deleted.
     */
    @Override
    public void deleteContainerDeliveryForPackingNoteContainer(long containerID, long packingNoteID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {

            String sql = "delete from CONTAINERCHARGE CC\r\n"
                    + " where CC.CONTAINER_ID = ?\r\n"
                    + "   and CC.TYPE = ?\r\n"
                    + "   and CC.CHARGECREATEDDATE =\r\n"
                    + "       (select PN.DELIVERYDATE\r\n"
                    + "          from PACKINGNOTE PN\r\n"
                    + "         WHERE PN.PACKINGNOTE_ID = ?)\r\n"
                    + "   and CC.DISTRIBUTIONPOINT_LINK_ID = "
                    + "(select PN.DISTRIBUTIONPOINT_ID\r\n"
                    + "                                         from PACKINGNOTE PN\r\n"
                    + "                                        where PN.PACKINGNOTE_ID = ?)\r\n";
            stmt = con.prepareStatement(sql);
            int index = 1;
            stmt.setLong(index++, containerID);
            stmt.setInt(index++, 1);
            stmt.setLong(index++, packingNoteID);
            stmt.setLong(index, packingNoteID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Moves type 1 charges of the listed containers at one distribution point from the old date to
     * the new one, stamping the session user and current time. The placeholder count is 5 fixed
     * values, plus one per container, plus the distribution point. For 3 containers, the IDs go to
     * positions 6–8 and the distribution point goes to 9.
     */
    @Override
    public void updateContainerDeliveryChargeCreatedDate(List<Long> containerIDList, Date newDeliveryDate,
            Date oldDeliveryDate, long distributionPointID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {

            String sql = "update CONTAINERCHARGE CC\r\n"
                    + "   SET CC.CHARGECREATEDDATE = ?,\r\n"
                    + "       CC.SYSTEMUSER_ID     = ?,\r\n"
                    + "       CC.TIMESTAMP         = ?\r\n"
                    + " WHERE CC.CHARGECREATEDDATE = ?\r\n"
                    + "   AND CC.TYPE = ?\r\n"
                    + "   AND CC.CONTAINER_ID IN (" + getParams(containerIDList.size()) + ")\r\n"
                    + "   AND CC.DISTRIBUTIONPOINT_LINK_ID = ?\r\n";
            stmt = con.prepareStatement(sql);
            int index = 1;
            stmt.setDate(index++, newDeliveryDate);
            stmt.setLong(index++, getSysUserID());
            stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
            stmt.setDate(index++, oldDeliveryDate);
            stmt.setInt(index++, 1);
            // Container IDs are bound in list order, matching the placeholders getParams generated
            // for the IN list.
            for (long contId : containerIDList) {
                stmt.setLong(index++, contId);
            }

            stmt.setLong(index, distributionPointID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Reports whether any charge references the bill. "fetch first row only" stops the scan at the
     * first hit. False is also returned when handle returns after a failure.
     */
    @Override
    public boolean existsContainerChargeForContainerBillPerCustomer(long containerBillPerCustomerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "select 1 from CONTAINERCHARGE "
                    + "where CONTAINERBILLPERCUSTOMER_ID = ? fetch first row only";
            stmt = con.prepareStatement(sql);
            stmt.setLong(1, containerBillPerCustomerID);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return false;
    }

    /**
     * Finds a type 1 charge for the container dated before today when isFromPackingNote is true,
     * or on or before today otherwise. The same container and bill must have no type 2 charge
     * dated on or after it. With several candidates, the first row the database returns is used,
     * since there is no ORDER BY. It returns null when none qualify.
     */
    @Override
    public ContainerCharge getPreviousContainerDeliveryWithNoReturn(long containerID,
            boolean isFromPackingNote) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = "select CC_DEL.CONTAINERCHARGE_ID,\n"
                    + "       CC_DEL.CHARGECREATEDDATE,\n"
                    + "       CC_DEL.CONTAINERBILLPERCUSTOMER_ID,\n"
                    + "       CC_DEL.DISTRIBUTIONPOINT_LINK_ID,\n"
                    + "       CBPC.CUSTOMER_ID\n"
                    + "  from CONTAINERCHARGE CC_DEL\n"
                    + "  join CONTAINERBILLPERCUSTOMER CBPC\n"
                    + "    on CC_DEL.CONTAINERBILLPERCUSTOMER_ID =\n"
                    + "       CBPC.CONTAINERBILLPERCUSTOMER_ID\n"
                    + " where CC_DEL.TYPE = ?\n"
                    + "   and CC_DEL.CONTAINER_ID = ?\n"
                    + ((isFromPackingNote) ? " and CC_DEL.CHARGECREATEDDATE < ?\n" : " and CC_DEL.CHARGECREATEDDATE <= ?\n")
                    + "   and not exists\n"
                    + " (select 1\n"
                    + "          from CONTAINERCHARGE CC_RET\n"
                    + "         where CC_RET.CONTAINER_ID = ?\n"
                    + "           and CC_RET.TYPE = ?\n"
                    + "           and CC_RET.CONTAINERBILLPERCUSTOMER_ID =\n"
                    + "               CC_DEL.CONTAINERBILLPERCUSTOMER_ID\n"
                    + "           and CC_RET.CHARGECREATEDDATE >= CC_DEL.CHARGECREATEDDATE)";
            stmt = con.prepareStatement(sql);
            int index = 1;
            // Bind order follows the SQL text: 1 type 1, 2 container, 3 today, then 4 container
            // again and 5 type 2 for the NOT EXISTS subquery.
            stmt.setInt(index++, 1);
            stmt.setLong(index++, containerID);
            stmt.setDate(index++, Date.valueOf(LocalDate.now()));
            stmt.setLong(index++, containerID);
            stmt.setInt(index, 2);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            // Only ID, container, date, bill, distribution point and the bill's customer are
            // filled. Type, invoice header, user and timestamp stay at their defaults.
            ContainerCharge prevContChargeDelivery = new ContainerCharge();
            index = 1;
            prevContChargeDelivery.setID(rs.getLong(index++));
            prevContChargeDelivery.setContainer(new Container(containerID));
            prevContChargeDelivery.setChargeCreatedDate(rs.getDate(index++));
            prevContChargeDelivery.setContainerBillPerCustomer(new ContainerBillPerCustomer(rs.getLong(index++)));
            prevContChargeDelivery.setDistributionPointID(rs.getLong(index++));
            prevContChargeDelivery.getContainerBillPerCustomer().setCustomer(new Customer(rs.getLong(index)));

            return prevContChargeDelivery;
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return null;
    }

    /**
     * Returns uninvoiced charges of the given type for one bill, with dates inside the inclusive
     * start–end range. For type 1, a left outer join to packing notes matching date, distribution
     * point and container keeps charges that have no such note, or whose note has the status
     * looked up for "PN" and "30". The GROUP BY collapses the duplicate rows that several joined
     * notes would produce.
     */
    @Override
    public List<ContainerCharge> getContainerChargeForInvoice(int chargeType, long containerBillPerCustomerID,
            Date startInvoiceDate, Date endInvoiceDate) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        ResultSet rs = null;
        List<ContainerCharge> containerChargeList = new ArrayList<>();
        try {
            sqlStatement = "select CC.CONTAINERCHARGE_ID, CC.CONTAINER_ID, CC.CHARGECREATEDDATE\n"
                    + "  from CONTAINERCHARGE CC\n";

            if (chargeType == 1) {
                sqlStatement += "  left outer join(PACKINGNOTE PN\n"
                        + "       join PACKINGNOTECONTAINER PNC\n"
                        + "       on PNC.PACKINGNOTE_ID = PN.PACKINGNOTE_ID)\n"
                        + "  on (PN.DELIVERYDATE = CC.CHARGECREATEDDATE and PN.DISTRIBUTIONPOINT_ID = "
                        + "CC.DISTRIBUTIONPOINT_LINK_ID and PNC.CONTAINER_ID = CC.CONTAINER_ID)\n";
            }
            sqlStatement += " where CC.TYPE = ? "
                    + "  and CC.CHARGECREATEDDATE >= ?\n"
                    + "   and CC.CHARGECREATEDDATE <= ?\n"
                    + "   and CC.INVOICEHEADER_ID is null \n"
                    + "   and CC.CONTAINERBILLPERCUSTOMER_ID = ?\n";
            if (chargeType == 1) {
                sqlStatement += " and (PN.PACKINGNOTE_ID is null or PN.STATUS_ID = ?) "
                        + "  group by CC.CONTAINERCHARGE_ID, CC.CONTAINER_ID, CC.CHARGECREATEDDATE";
            }
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setInt(index++, chargeType);
            stmt.setDate(index++, startInvoiceDate);
            stmt.setDate(index++, endInvoiceDate);
            // The bill ID is bound at 4 without incrementing. For type 1, the pre-increment then
            // places the status ID at 5, the placeholder added only in that case.
            stmt.setLong(index, containerBillPerCustomerID);
            if (chargeType == 1) {
                stmt.setLong(++index, appServerCache.getStatusID("PN", "30", getSession().getLocale()));
            }
            rs = stmt.executeQuery();
            // Each returned object holds only ID, container, date and the requested type.
            while (rs.next()) {
                index = 1;
                ContainerCharge containerCharge = new ContainerCharge(rs.getLong(index++));
                containerCharge.setContainer(new Container(rs.getLong(index++)));
                containerCharge.setChargeCreatedDate(rs.getDate(index));
                containerCharge.setType(chargeType);
                containerChargeList.add(containerCharge);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return containerChargeList;
    }

    /**
     * One prepared update is reused and run once per charge, with a fresh timestamp on each run.
     * Row counts are not checked, and an empty list updates nothing.
     */
    @Override
    public void setContainerChargesToInvoiced(List<ContainerCharge> containerChargeList, long invoiceHeaderID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = " update CONTAINERCHARGE  set INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, "
                + "TIMESTAMP = ?  where CONTAINERCHARGE_ID = ? ";
        try {
            stmt = con.prepareStatement(sqlStatement);
            for (ContainerCharge containerCharge : containerChargeList) {
                int index = 1;
                stmt.setLong(index++, invoiceHeaderID);
                stmt.setLong(index++, getSysUserID());
                stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
                stmt.setLong(index, containerCharge.getID());
                stmt.executeUpdate();
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Deletes charges of every type, with no TYPE filter, for the container whose date and
     * distribution point match any packing note of the route control. A control with no packing
     * notes deletes nothing.
     */
    @Override
    public void deleteContainerChargesForRouteControlAndContainer(long routeControlID, long containerID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "delete from CONTAINERCHARGE CC\r\n"
                    + " where CC.CONTAINERCHARGE_ID in\r\n"
                    + "       (select CC2.CONTAINERCHARGE_ID\r\n"
                    + "          from (select PN.DELIVERYDATE, PN.DISTRIBUTIONPOINT_ID\r\n"
                    + "                  from PACKINGNOTE PN\r\n"
                    + "                 where PN.ROUTECONTROL_ID = ?) PNS,\r\n"
                    + "               CONTAINERCHARGE CC2\r\n"
                    + "         where CC2.CHARGECREATEDDATE = PNS.DELIVERYDATE\r\n"
                    + "           and CC2.DISTRIBUTIONPOINT_LINK_ID = PNS.DISTRIBUTIONPOINT_ID\r\n"
                    + "           and CC2.CONTAINER_ID = ?)\r\n";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, routeControlID);
            stmt.setLong(index, containerID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

}
