/*
 * Reads and writes shipment types in the SHIPMENTTYPE table, with their per-language descriptions
 * kept through DescriptionObjectPDHelper. The constructor builds the insert, update, delete,
 * single-row select and lock statements once and stores them in inherited fields. The create,
 * store and loadInfo methods receive a prepared statement whose placeholder order must match those
 * texts. Create and store share createOrStore, which writes the row, clears the default flag on
 * every other row when this one is the default, and then saves the descriptions. The helper must
 * be bound to its description table by initialize before any descriptions are read or written.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.ShipmentType;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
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

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDShipmentType extends PersistenceDelegate<ShipmentType> implements IPDShipmentType {
    private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDShipmentType(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        // These texts are fixed for the life of the bean; the positional binding in createOrStore
        // and the column reads in loadInfo depend on their column order.
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    @PostConstruct
    public void initialize() {
        // Runs after injection; until Spring calls it, the helper has no description table to load
        // from or store to.
        pdDescriptionObject.initialize("SHIPMENTTYPE_DESC");
    }

    /**
     * @return ArrayList
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList shipmentTypes = null;
        try {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = this.getSQLWhere(sc);
            // getSQLWhere gives null when the criteria add no filter. Because the base select ends
            // in "where 0=0", any condition can be appended with AND, and variables are bound only
            // when a condition exists.
            if (sqlWhere != null)
                sqlStatement = sqlStatement + " AND " + sqlWhere;
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null)
                this.doBindVariables(stmt, sc);
            rs = stmt.executeQuery();
            // The fetch size is a driver hint and may be 0, so it only sets the list's starting
            // capacity, not its final size.
            shipmentTypes = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                // Columns are read by position in select order: ID, CODE, ACTIVE,
                // DEFAULTSHIPMENTTYPE, SYSTEMUSER_ID, TIMESTAMP.
                int index = 1;
                long id = rs.getLong(index);
                index++;
                ShipmentType shipmentType = new ShipmentType(id);
                shipmentType.setCode(rs.getString(index++));
                // Flags are stored as "Y"/"N", so any other value, including null, reads as false.
                shipmentType.setActive("Y".equals(rs.getString(index++)));
                shipmentType.setDefaultShipmentType("Y".equals(rs.getString(index++)));
                shipmentType.setSystemUserID(rs.getLong(index++));
                shipmentType.setTimestamp(rs.getTimestamp(index++));

                // Each row costs one more query here to fetch its descriptions.
                shipmentType.setAllDescriptions((ArrayList) pdDescriptionObject.loadDescriptions(shipmentType.getID()));
                shipmentTypes.add(shipmentType);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        return shipmentTypes;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, ShipmentType po) throws Exception {
        int index = 1;
        ShipmentType shipmentType = po;
        ResultSet rs = null;
        try {
            stmt.setLong(index, shipmentType.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                // A missing row is signalled as an SQLException carrying NO_DATA_FOUND as its
                // vendor code, the same signal store uses for an update that matched nothing.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // Column 1 is the ID that was just bound, so reading starts at column 2.
            index = 2;
            shipmentType.setCode(rs.getString(index++));
            shipmentType.setActive("Y".equals(rs.getString(index++)));
            shipmentType.setDefaultShipmentType("Y".equals(rs.getString(index++)));
            shipmentType.setSystemUserID(rs.getLong(index++));
            shipmentType.setTimestamp(rs.getTimestamp(index++));

            shipmentType.setAllDescriptions((ArrayList) pdDescriptionObject.loadDescriptions(shipmentType.getID()));
        } finally {
            DbUtils.close(rs);
        }
    }

    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
            throws Exception {
        long id = 0;
        int index = 1, rows = 0;
        ShipmentType shipmentType = (ShipmentType) po;

        // On create, the new ID fills placeholder 1 and the data columns take 2 to 6. On store,
        // the data columns take 1 to 5 and the ID goes last, at 6, to match the update's where
        // clause.
        if (createOperation) {
            try {
                id = getTableNextID(Transaction.getConnection(), "SHIPMENTTYPE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The ID is set on the object before binding, so the default-flag query and
            // storeDescriptions below both use the new ID.
            shipmentType.setID(id);
            stmt.setLong(index, shipmentType.getID());
            index++;
        }

        stmt.setString(index++, shipmentType.getCode());
        stmt.setString(index++, shipmentType.isActive() ? "Y" : "N");
        stmt.setString(index++, shipmentType.isDefaultShipmentType() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the server's clock at write time, not the value held on the
        // object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }

        rows = stmt.executeUpdate();
        // Only an update's row count is checked; a store for an ID with no row fails here before
        // descriptions are touched.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        // This keeps a single default. The row is written as the default first, and then every
        // other row flagged "Y" is reset to "N" on the same transaction connection.
        if (shipmentType.isDefaultShipmentType()) {
            uncheckPreviousDefaultShipmentType(Transaction.getConnection(), shipmentType);
        }

        pdDescriptionObject.storeDescriptions(shipmentType.getID(), sysUserID, shipmentType.getAllDescriptions());

        // Returns the generated ID on create and 0 on store.
        return id;
    }

    /**
     * Stamps the cleared rows with the session user's ID rather than the sysUserID passed to
     * createOrStore; the row being saved is excluded by its ID.
     */
    private void uncheckPreviousDefaultShipmentType(Connection conn, ShipmentType shipmentType)
            throws Exception {
        PreparedStatement stmt = conn.prepareStatement("update SHIPMENTTYPE S "
                + "set S.DEFAULTSHIPMENTTYPE = ?, S.SYSTEMUSER_ID = ?, S.TIMESTAMP = ? "
                + "where S.DEFAULTSHIPMENTTYPE = ? and S.SHIPMENTTYPE_ID <> ?");
        stmt.setString(1, "N"); // update DefaultShipmentType to "N"
        stmt.setLong(2, getSession().getSysUserProfile().getID()); //update sysuser_id
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setString(4, "Y"); // where DefaultShipmentType is set to "Y"
        stmt.setLong(5, shipmentType.getID()); // and is not the current shipmentType
        stmt.executeUpdate();
        stmt.close();
    }

    @Override
    public long create(PreparedStatement stmt, ShipmentType po, long sysUserID) throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, ShipmentType po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    private static String getSQLSelectAll() {
        return " select SHIPMENTTYPE_ID, CODE, ACTIVE, DEFAULTSHIPMENTTYPE, SYSTEMUSER_ID, TIMESTAMP " +
                " from SHIPMENTTYPE " +
                " where 0=0";
    }

    private static String getSQLSelectOneRecord() {
        return " select SHIPMENTTYPE_ID, CODE, ACTIVE, DEFAULTSHIPMENTTYPE, SYSTEMUSER_ID, TIMESTAMP " +
                " from SHIPMENTTYPE " +
                " where SHIPMENTTYPE_ID = ? ";
    }

    /**
     * The values list comes from getParams for the six columns, in the same order that
     * createOrStore binds on create.
     */
    private static String getSQLInsert() {
        return " insert into SHIPMENTTYPE " +
                " (SHIPMENTTYPE_ID, CODE, ACTIVE, DEFAULTSHIPMENTTYPE, SYSTEMUSER_ID, TIMESTAMP ) " +
                " values ( " + getParams(6) + " )";
    }

    private static String getSQLUpdate() {
        return " update SHIPMENTTYPE " +
                " set  CODE = ?, ACTIVE = ?, DEFAULTSHIPMENTTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
                " where SHIPMENTTYPE_ID = ? ";
    }

    private static String getSQLDelete() {
        return " delete from SHIPMENTTYPE where SHIPMENTTYPE_ID = ? ";
    }

    private static String getLockAndGetUpdateInfo() {
        return " select SYSTEMUSER_ID, TIMESTAMP from SHIPMENTTYPE where SHIPMENTTYPE_ID = ? for update ";
    }

    /**
     * These statements target SHIPMENTTYPE_DESC with the key first and the language next,
     * mirroring the main table's layout.
     */
    private static String getSQLInsertDesc() {
        return "insert into SHIPMENTTYPE_DESC " +
                "(SHIPMENTTYPE_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP ) " +
                "values ( " + getParams(5) + " )";
    }

    private static String getSQLUpdateDesc() {
        return "update SHIPMENTTYPE_DESC " +
                "set DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
                " where SHIPMENTTYPE_ID = ? ";
    }

    private static String getSQLDeleteDesc() {
        return "delete from SHIPMENTTYPE_DESC where SHIPMENTTYPE_ID = ? ";
    }

    private static String getSQLSelectOneRecordDesc() {
        return "select SHIPMENTTYPE_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP " +
                "from SHIPMENTTYPE_DESC where SHIPMENTTYPE_ID = ?";
    }

    private String getSQLSelectOneRowDesc() {
        return "";
    }

    @Override
    public String getDBColumnByProperty(String property) {
        if (property.equals("active"))
            return "ACTIVE";
        return null;
    }

    @Override
    public ShipmentType getShipmentTypeForOneOffOrdering() throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = "select ST.SHIPMENTTYPE_ID\r\n" +
                    "  from SHIPMENTTYPE ST\r\n" +
                    " where ST.DEFAULTSHIPMENTTYPE = ?";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setString(1, "Y");
            rs = stmt.executeQuery();
            if (!rs.next())
                return null;
            return new ShipmentType(rs.getLong(1));
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

}
