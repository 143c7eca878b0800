/*
 * Reads and writes rows of PACKINGNOTELINEDETAILS, each giving an item number, a quantity and
 * instructions under one packing note line. The constructor passes the fixed insert, update,
 * delete and single-record SQL to the base PersistenceDelegate. create and store share
 * createOrStore, getCollection builds a filtered query, and getQuantity totals the quantities of
 * one line. All queries run on the connection obtained from Transaction.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.PackingNoteLineDetails;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDPackingNoteLineDetails extends PersistenceDelegate<PackingNoteLineDetails> implements IPDPackingNoteLineDetails {

    /**
     * Only these four statements are set; unlike PDOrderDeadLine, no lock-and-get-update-info
     * statement is provided.
     */
    public PDPackingNoteLineDetails() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
    }

    /**
     * Returns the details that match the criteria, or all of them when getSQLWhere gives null.
     * Each detail carries only the ID of its packing note line, not a loaded line.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc)
            throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        try {
            String sqlStatement
                    = "select PACKINGNOTELINEDETAILS_ID, PACKINGNOTELINE_ID, ITEMNUMBER, QUANTITY, INSTRUCTIONS, SYSTEMUSER_ID, "
                    + "TIMESTAMP\n"
                    + "                       from PACKINGNOTELINEDETAILS ";

            String sqlWhere = this.getSQLWhere(sc);
            if (sqlWhere != null) {
                // The base query has no WHERE of its own, so the criteria start one here.
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);

            int index = 1;

            if (sqlWhere != null) {
                // No parameters come before the criteria, so binding starts at 1.
                this.doBindVariables(index, stmt, sc);
            }

            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                index = 1;

                // Skips column 1, the detail ID, so index points at PACKINGNOTELINE_ID; the
                // remaining columns follow the SELECT order.
                index++;
                PackingNoteLineDetails packingNoteLineDetails = new PackingNoteLineDetails(id);
                PackingNoteLine pn = new PackingNoteLine(rs.getLong(index++));

                packingNoteLineDetails.setPackingNoteLine(pn);

                // Load all columns
                packingNoteLineDetails.setItemNumber(rs.getInt(index++));
                packingNoteLineDetails.setQuantity(rs.getInt(index++));
                packingNoteLineDetails.setInstructions(rs.getString(index++));
                packingNoteLineDetails.setSystemUserID(rs.getLong(index++));
                packingNoteLineDetails.setTimestamp(rs.getTimestamp(index++));
                al.add(packingNoteLineDetails);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;

    } //end get Collection

    /**
     * Loads one record by ID through LOAD and throws an SQLException with NO_DATA_FOUND if the row
     * is absent.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, PackingNoteLineDetails po)
            throws Exception {

        ResultSet rs = null;
        try {
            // fields retrieved from DB
            int index = 1;
            PackingNoteLineDetails packingNoteLineDetails = po;

            // Set key for this record
            stmt.setLong(1, packingNoteLineDetails.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("",
                        "",
                        ExceptionHandlerServer.NO_DATA_FOUND);
            }

            // LOAD does not select the detail ID, so column 1 is already PACKINGNOTELINE_ID,
            // whereas in getCollection it is column 2.
            index = 1;
            // Load all columns
            packingNoteLineDetails.setPackingNoteLine(new PackingNoteLine(rs.getLong(index++)));
            packingNoteLineDetails.setItemNumber(rs.getInt(index++));
            packingNoteLineDetails.setQuantity(rs.getInt(index++));
            packingNoteLineDetails.setInstructions(rs.getString(index++));
            packingNoteLineDetails.setSystemUserID(rs.getLong(index++));
            packingNoteLineDetails.setTimestamp(rs.getTimestamp(index++));

        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Shared body of create and store, binding six values: line ID, item number, quantity,
     * instructions, user and timestamp. An insert puts the new ID at 1 and the values at 2 to 7,
     * while an update puts the values at 1 to 6 and the ID at 7 for the WHERE clause. Returns the
     * new ID on insert and 0 on update.
     */
    public long createOrStore(PreparedStatement stmt,
            PersistentObject po,
            long sysUserID,
            boolean createOperation)
            throws Exception {

        long id = 0L;
        int index = 1;
        PackingNoteLineDetails packingNoteLineDetails = (PackingNoteLineDetails) po;

        // Add fields sent to DB
        if (createOperation) {
            // set ID
            try {
                // A failure to get the next ID is rethrown as an SQLException with a localized
                // message; on success the ID is set on the object before the insert runs.
                id = getTableNextID(Transaction.getConnection(),
                        "PACKINGNOTELINEDETAILS");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString(
                        "msgFail_to_get_nextID"));
            }
            packingNoteLineDetails.setID(id);
            stmt.setLong(1, packingNoteLineDetails.getID());
            index++;
        }

        // This object properties
        stmt.setLong(index++, packingNoteLineDetails.getPackingNoteLine().getID());
        stmt.setInt(index++, packingNoteLineDetails.getItemNumber());
        stmt.setInt(index++, packingNoteLineDetails.getQuantity());
        stmt.setString(index++, packingNoteLineDetails.getInstructions());

        stmt.setLong(index++, sysUserID);
        // The stored timestamp is always the current server time, not the object's own value.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation) {
            // where clause
            stmt.setLong(index++, po.getID());
        }

        int rows = stmt.executeUpdate();
        // An update that matches no row raises NO_DATA_FOUND; inserts are not checked this way.
        if (!createOperation && rows == 0) {
            throw new SQLException("",
                    "",
                    ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    } //end createOrStore

    @Override
    public long create(PreparedStatement stmt,
            PackingNoteLineDetails po,
            long sysUserID)
            throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt,
            PackingNoteLineDetails po,
            long sysUserID)
            throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Sums the quantities of all details under one packing note line. SUM over no rows still
     * returns one row holding SQL NULL, which getInt reads as 0, so a line without details gives
     * 0. index 1 serves both as the parameter position and as the result column.
     */
    @Override
    public int getQuantity(long packingNoteLineID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        int index = 1;

        try {
            String sqlStatement
                    = "select sum(pnld.quantity)\n"
                    + "from packingnotelinedetails pnld\n"
                    + "where pnld.packingnoteline_id = ? ";

            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(index, packingNoteLineID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(index);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Reached when no row came back, or when ExceptionHandlerServer.handle returned without
        // throwing.
        return 0;
    }

    /**
     * Leaves out the detail ID, which loadInfo already has, so column 1 of the result is
     * PACKINGNOTELINE_ID.
     */
    private static String getSQLSelectOneRecord() {
        return "select  PACKINGNOTELINE_ID, ITEMNUMBER, QUANTITY, INSTRUCTIONS, SYSTEMUSER_ID, "
                + "TIMESTAMP\n"
                + "from PACKINGNOTELINEDETAILS \n"
                + "where PACKINGNOTELINEDETAILS_ID = ?";
    }

    private static String getSQLInsert() {
        return "insert into PACKINGNOTELINEDETAILS ("
                + "PACKINGNOTELINEDETAILS_ID, PACKINGNOTELINE_ID, ITEMNUMBER, QUANTITY, INSTRUCTIONS, SYSTEMUSER_ID, "
                + "TIMESTAMP"
                + " ) values ( "
                + getParams(7) + " )";
    }

    /**
     * The ID comes last, matching the order in which createOrStore binds on store.
     */
    private static String getSQLUpdate() {
        return "update PACKINGNOTELINEDETAILS set "
                + " PACKINGNOTELINE_ID = ?, ITEMNUMBER = ?, QUANTITY = ?, INSTRUCTIONS = ?, SYSTEMUSER_ID = ?, "
                + "TIMESTAMP = ? "
                + " where PACKINGNOTELINEDETAILS_ID = ? ";
    }

    private static String getSQLDelete() {
        return "delete from PACKINGNOTELINEDETAILS "
                + "where PACKINGNOTELINEDETAILS_ID = ? ";
    }

    /**
     * Only PACKINGNOTELINE_ID is accepted as a criteria property, mapped to the bare column
     * because getCollection's query uses no alias. Any other value, including null, throws
     * IllegalArgumentException.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if ("PACKINGNOTELINE_ID".equals(property)) {
            return "PACKINGNOTELINE_ID";
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }
    }

}
