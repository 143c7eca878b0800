/*
 * Maps Truck objects to and from the TRUCK table through JDBC statements and the generic
 * persistence cycle of its PersistenceDelegate base. The four SQL templates set in the constructor
 * are filled column by column in create, store and loadInfo, so the parameter and column order in
 * each template must stay in step with the index counters in those methods. After a truck is
 * created or stored, its safety-check link rows are synchronised by walking its
 * SafetyCheckPerTruck list and dispatching on each entry's db flag. The remaining queries look
 * trucks up by plant, stock room, code, barcode or route control, all on the connection returned
 * by Transaction.getConnection().
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Truck;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDSafetyCheckPerTruck;
import obvatia.dto.ra.TruckDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for Truck class.
 * 
 */
@Repository
public final class PDTruck extends PersistenceDelegate<Truck> implements IPDTruck {

    /**
     * Delegate that inserts, updates and deletes the truck-to-safety-check link rows; it is used
     * only from storeAllSafetyChecks, once for each flagged entry.
     */
    private IPDSafetyCheckPerTruck pdSafetyCheckPerTruck;

    /**
     * Constructs a PDTruck.
     */
    public PDTruck() {
        // Insert template with 21 columns, so getParams(21) is sized to match; create binds
        // TRUCK_ID first and ACTIVE last, at position 21, so adding a column means changing the
        // count, the column list and the bindings in create together.
        CREATE = "insert into TRUCK (TRUCK_ID, PLANT_ID, CODE, DESCRIPTION, " +
                "DEFAULTDRIVER_ID, MAXCONTAINERS, " +
                "\t\t \t\t\t\t\t\t\tMAXWEIGHT, SYSTEMUSER_ID, TIMESTAMP, MILEAGE, " +
                "STOCKROOM_ID, STOCKROOMLOCATION_ID,  " +
                "\t\t\t\t\t\t\t\t\tLASTCHECKDATE, NEXTSERVICEDUEDATE, " +
                "NEXTSERVICEDUEMILAGE, SERVICEREMARK, LASTSERVICEUSER_ID, " +
                "\t\t\t\t\t\t\t\t\tLASTSERVICETIMESTAMP, TRUCKBARCODE, " +
                "INTERNALCUSTOMER_ID, ACTIVE )  values (" + getParams(21) + ") ";

        // Load template returning 22 columns: the 21 stored columns plus the LASTSERVICEUSER user
        // name from a scalar subquery, placed directly after LASTSERVICEUSER_ID. loadInfo relies
        // on this position when it reads the name or skips it.
        LOAD = "select TRUCK_ID, PLANT_ID, CODE, DESCRIPTION, " +
                "DEFAULTDRIVER_ID, MAXCONTAINERS,  " +
                "\t\t\t MAXWEIGHT, SYSTEMUSER_ID, TIMESTAMP, MILEAGE, " +
                "STOCKROOM_ID, STOCKROOMLOCATION_ID,  " +
                "\t\t\t LASTCHECKDATE, NEXTSERVICEDUEDATE, " +
                "NEXTSERVICEDUEMILAGE, SERVICEREMARK, LASTSERVICEUSER_ID,  " +
                "\t\t\t (select USERNAME from SYSTEMUSER where SYSTEMUSER" +
                ".SYSTEMUSER_ID = TRUCK.LASTSERVICEUSER_ID) LASTSERVICEUSER, " +
                " \t\t\t\tLASTSERVICETIMESTAMP, TRUCKBARCODE, " +
                "INTERNALCUSTOMER_ID, ACTIVE  " +
                "\tfrom TRUCK where TRUCK_ID = ? ";

        // Update template with 20 SET placeholders followed by TRUCK_ID in the WHERE clause,
        // giving 21 parameters; store binds the id last to fill that final position.
        STORE = " update TRUCK  " +
                "\t set PLANT_ID = ?, CODE = ?, DESCRIPTION = ?, " +
                "DEFAULTDRIVER_ID = ?,  " +
                "\t\t\t\t MAXCONTAINERS = ?, MAXWEIGHT = ?, " +
                "SYSTEMUSER_ID = ?, TIMESTAMP = ? , MILEAGE = ?,  " +
                "\t\t\t STOCKROOM_ID = ?, STOCKROOMLOCATION_ID = ?, " +
                "LASTCHECKDATE = ?,  " +
                "\t\t\t NEXTSERVICEDUEDATE = ?, " +
                "NEXTSERVICEDUEMILAGE = ?, SERVICEREMARK = ?, " +
                "LASTSERVICEUSER_ID = ?, LASTSERVICETIMESTAMP = ?, " +
                "TRUCKBARCODE = ?, " +
                "\t\t\t\t INTERNALCUSTOMER_ID = ?, ACTIVE = ?   " +
                "where TRUCK_ID = ?";

        // Delete template keyed only on TRUCK_ID; the link rows to safety checks are not touched
        // by this statement.
        REMOVE = "delete from TRUCK where TRUCK_ID = ?";

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void store(PreparedStatement stmt, Truck truck, long sysUserID) throws Exception {
        // Binds parameters in the exact order of the STORE template, so each setter below moves
        // index forward by one, including the null branches.
        int index = 1;
        stmt.setLong(index++, truck.getPlant().getID());
        stmt.setString(index++, truck.getCode());
        stmt.setString(index++, truck.getDescription());
        // Optional references (driver, stock room, location, last service user, internal customer)
        // are written as SQL NULL of type NUMERIC when absent, so the placeholder is still
        // consumed and later parameters keep their positions.
        if (truck.getDefaultDriver() != null) {
            stmt.setLong(index++, truck.getDefaultDriver().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setInt(index++, truck.getMaxContainers());
        stmt.setInt(index++, truck.getMaxWeight());
        // The audit user comes from the caller's sysUserID argument, not from the truck, and the
        // timestamp is always the current server time, so any timestamp already on the truck is
        // overwritten in the row.
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setDouble(index++, truck.getMileage());
        if (truck.getStockRoom() != null) {
            stmt.setLong(index++, truck.getStockRoom().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (truck.getStockRoomLocation() != null) {
            stmt.setLong(index++, truck.getStockRoomLocation().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setDate(index++, truck.getLastCheckDate());
        stmt.setDate(index++, truck.getNextServiceDueDate());
        stmt.setDouble(index++, truck.getNextServiceDueMilage());
        stmt.setString(index++, truck.getServiceRemark());
        if (truck.getLastServiceUser() != null) {
            stmt.setLong(index++, truck.getLastServiceUser().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setTimestamp(index++, truck.getLastServiceTimestamp());
        stmt.setString(index++, truck.getTruckBarCode());
        if (truck.getInternalCustomer() != null) {
            stmt.setLong(index++, truck.getInternalCustomer().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        // ACTIVE is stored as the one-character flag Y or N; the readers accept either case of Y
        // and treat every other value as inactive.
        stmt.setString(index++, truck.isActive() ? "Y" : "N");
        // After 20 SET values index is 21, matching the TRUCK_ID placeholder in the WHERE clause.
        stmt.setLong(index, truck.getID());

        int rows = stmt.executeUpdate();
        // Zero affected rows means no row with this TRUCK_ID exists, for example because it was
        // deleted meanwhile; this is reported as an SQLException carrying the NO_DATA_FOUND code
        // instead of passing silently.
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Reads every truck that matches the selection criteria, together with stock room,
        // location and customer details fetched through left outer joins, so trucks lacking those
        // references are still returned with the joined columns null.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            // Column order here (29 columns, ending with T.ACTIVE) is what the loop below reads by
            // position; the T, S, L and C aliases are the ones getDBColumnByProperty returns for
            // building the WHERE clause.
            String sqlStatement = "select T.TRUCK_ID,\r\n" +
                    "       T.PLANT_ID,\r\n" +
                    "       T.CODE,\r\n" +
                    "       T.DESCRIPTION,\r\n" +
                    "       T.DEFAULTDRIVER_ID,\r\n" +
                    "       T.MAXCONTAINERS,\r\n" +
                    "       T.MAXWEIGHT,\r\n" +
                    "       T.SYSTEMUSER_ID,\r\n" +
                    "       T.TIMESTAMP,\r\n" +
                    "       T.MILEAGE,\r\n" +
                    "       T.STOCKROOM_ID,\r\n" +
                    "       S.CODE,\r\n" +
                    "       S.NAME,\r\n" +
                    "       T.STOCKROOMLOCATION_ID,\r\n" +
                    "       L.ROWCODE,\r\n" +
                    "       L.LOCATIONCODE,\r\n" +
                    "       L.UNIQUEID,\r\n" +
                    "       T.LASTCHECKDATE,\r\n" +
                    "       T.NEXTSERVICEDUEDATE,\r\n" +
                    "       T.NEXTSERVICEDUEMILAGE,\r\n" +
                    "       T.SERVICEREMARK,\r\n" +
                    "       T.LASTSERVICEUSER_ID,\r\n" +
                    "       (select USERNAME\r\n" +
                    "          from SYSTEMUSER\r\n" +
                    "         where SYSTEMUSER.SYSTEMUSER_ID = " +
                    "T.LASTSERVICEUSER_ID) LASTSERVICEUSER,\r\n" +
                    "       T.LASTSERVICETIMESTAMP,\r\n" +
                    "       T.TRUCKBARCODE,\r\n" +
                    "       T.INTERNALCUSTOMER_ID,\r\n" +
                    "       C.CUSTOMERNUMBER,\r\n" +
                    "       C.NAME,\r\n" +
                    "       T.ACTIVE\r\n" +
                    "  from TRUCK T\r\n" +
                    "  left outer join STOCKROOM S\r\n" +
                    "    on T.STOCKROOM_ID = S.STOCKROOM_ID\r\n" +
                    "  left outer join STOCKROOMLOCATION L\r\n" +
                    "    on T.STOCKROOMLOCATION_ID = " +
                    "L.STOCKROOMLOCATION_ID\r\n" +
                    "  left outer join CUSTOMER C\r\n" +
                    "    on T.INTERNALCUSTOMER_ID = C.CUSTOMER_ID\r\n";

            // A null result means no conditions, so no WHERE is appended and no variables are
            // bound; binding must only happen when the clause exists, or the parameter count would
            // not match.
            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" where " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            // The list is created only after the query succeeds, so if an exception is handled
            // before this line the method returns null rather than an empty list.
            al = new ArrayList<>();

            while (rs.next()) {
                int index = 1;
                Truck truck = new Truck(rs.getLong(index++));
                truck.setPlant(new Plant(rs.getLong(index++)));
                truck.setCode(rs.getString(index++));
                truck.setDescription(rs.getString(index++));
                // getLong returns 0 for SQL NULL, so wasNull is checked straight after the read to
                // tell a missing driver apart from a real id; a found driver is then loaded in
                // full with an extra query per row.
                long employeeID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    Employee empl = new Employee(employeeID);
                    genericLoadInfo(empl);
                    truck.setDefaultDriver(empl);
                }
                truck.setMaxContainers(rs.getInt(index++));
                truck.setMaxWeight(rs.getInt(index++));
                truck.setSystemUserID(rs.getLong(index++));
                truck.setTimestamp(rs.getTimestamp(index++));
                truck.setMileage(rs.getDouble(index++));
                long stockRoomID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    truck.setStockRoom(new StockRoom(stockRoomID));
                    truck.getStockRoom().setCode(rs.getString(index++));
                    truck.getStockRoom().setName(rs.getString(index++));
                } else {
                    // With no stock room the S.CODE and S.NAME columns are skipped unread.
                    // Example: after reading STOCKROOM_ID at column 11 index is 12; adding 2 gives
                    // 14, the STOCKROOMLOCATION_ID column.
                    index += 2;
                }
                long stockRoomLocationID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    truck.setStockRoomLocation(new StockRoomLocation(stockRoomLocationID));
                    truck.getStockRoomLocation().setRowCode(rs.getString(index++));
                    truck.getStockRoomLocation().setLocationCode(rs.getString(index++));
                    truck.getStockRoomLocation().setUniqueID(rs.getString(index++));
                } else {
                    // Skips ROWCODE, LOCATIONCODE and UNIQUEID when there is no location, moving
                    // from 15 to 18, the LASTCHECKDATE column.
                    index += 3;
                }
                truck.setLastCheckDate(rs.getDate(index++));
                truck.setNextServiceDueDate(rs.getDate(index++));
                truck.setNextServiceDueMilage(rs.getDouble(index++));
                truck.setServiceRemark(rs.getString(index++));
                long sysUserID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    truck.setLastServiceUser(new SysUserProfile(sysUserID));
                    truck.getLastServiceUser().setName(rs.getString(index++));
                } else {
                    // Skips the LASTSERVICEUSER name column when the service user id is null,
                    // keeping index aligned with LASTSERVICETIMESTAMP.
                    index++;
                }
                truck.setLastServiceTimestamp(rs.getTimestamp(index++));
                truck.setTruckBarCode(rs.getString(index++));
                long customerID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    truck.setInternalCustomer(new Customer(customerID));
                    truck.getInternalCustomer().setNumber(rs.getLong(index++));
                    truck.getInternalCustomer().setName(rs.getString(index++));
                } else {
                    // Skips CUSTOMERNUMBER and NAME for a truck without an internal customer, so
                    // index reaches 29, the ACTIVE column, on both branches.
                    index++;
                    index++;
                }
                // Compares the flag with "Y" ignoring case, so y and Y both mean active, and a
                // null column gives false without an exception.
                truck.setActive("Y".equalsIgnoreCase(rs.getString(index)));

                al.add(truck);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void loadInfo(PreparedStatement stmt, Truck truck)
            throws Exception {
        // Expects stmt to be prepared from the LOAD template; the base class provides the
        // statement, and this method only binds the id and copies columns into the truck passed
        // in.
        ResultSet rs = null;

        try {
            int index = 1;
            // Binding the id moves index to 2, and the same counter then reads the result row from
            // column 2 (PLANT_ID), skipping TRUCK_ID, which the truck already holds.
            stmt.setLong(index++, truck.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                // A missing row is reported with the same NO_DATA_FOUND SQLException as a failed
                // update in store.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            } else {
                truck.setPlant(new Plant(rs.getLong(index++)));
                truck.setCode(rs.getString(index++));
                truck.setDescription(rs.getString(index++));
                // Unlike getCollection, referenced objects here carry only their id; their other
                // fields are filled later by loadDetails.
                long driverID = rs.getLong(index++);
                if (rs.wasNull()) {
                    truck.setDefaultDriver(null);
                } else {
                    truck.setDefaultDriver(new Employee(driverID));
                }
                truck.setMaxContainers(rs.getInt(index++));
                truck.setMaxWeight(rs.getInt(index++));
                truck.setSystemUserID(rs.getLong(index++));
                truck.setTimestamp(rs.getTimestamp(index++));
                truck.setMileage(rs.getDouble(index++));
                long stockRoomID = rs.getLong(index++);
                if (rs.wasNull()) {
                    truck.setStockRoom(null);
                } else {
                    truck.setStockRoom(new StockRoom(stockRoomID));
                }
                long stockRoomLocationID = rs.getLong(index++);
                if (rs.wasNull()) {
                    truck.setStockRoomLocation(null);
                } else {
                    truck.setStockRoomLocation(new StockRoomLocation(stockRoomLocationID));
                }
                truck.setLastCheckDate(rs.getDate(index++));
                truck.setNextServiceDueDate(rs.getDate(index++));
                truck.setNextServiceDueMilage(rs.getDouble(index++));
                truck.setServiceRemark(rs.getString(index++));
                // When the service user id is null the name column that follows it is skipped with
                // index++, so LASTSERVICETIMESTAMP is still read from column 19.
                long id = rs.getLong(index++);
                if (rs.wasNull()) {
                    truck.setLastServiceUser(null);
                    index++;
                } else {
                    truck.setLastServiceUser(new SysUserProfile(id));
                    truck.getLastServiceUser().setName(rs.getString(index++));
                }
                truck.setLastServiceTimestamp(rs.getTimestamp(index++));
                truck.setTruckBarCode(rs.getString(index++));
                // INTERNALCUSTOMER_ID is column 21 and is followed directly by ACTIVE at 22, since
                // LOAD does not join the customer table.
                long internalCustomerID = rs.getLong(index++);
                if (rs.wasNull()) {
                    truck.setInternalCustomer(null);
                } else {
                    truck.setInternalCustomer(new Customer(internalCustomerID));
                }
                truck.setActive("Y".equalsIgnoreCase(rs.getString(index)));
            }
        } finally {
            DbUtils.close(rs);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void loadDetails(Truck truck) throws ServerArchipelException {
        // Safety checks are reloaded only when the truck already holds a non-null list; with a
        // null list none are fetched.
        if (truck.getAllSafetyChecks() != null) {
            truck.setAllSafetyChecks(genericLoadAll(truck.getID(), SafetyCheckPerTruck.class));
        }
        // Each reference set with only an id by loadInfo is filled out here with a further generic
        // load, one query per non-null reference.
        if (truck.getDefaultDriver() != null) {

            genericLoadInfo(truck.getDefaultDriver());

        }
        if (truck.getStockRoom() != null) {

            genericLoadInfo(truck.getStockRoom());

        }
        if (truck.getStockRoomLocation() != null) {

            genericLoadInfo(truck.getStockRoomLocation());

        }
        
        if (truck.getInternalCustomer() != null) {

            genericLoadInfo(truck.getInternalCustomer());

        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long create(PreparedStatement stmt, Truck truck, long sysUserID) throws Exception {

        // The new key is taken from getTableNextID for the TRUCK table before any binding, and it
        // is also written to the truck so the after-create hook uses that id for the safety-check
        // links.
        long id = 0;
        int index = 1;
        id = getTableNextID(Transaction.getConnection(), "TRUCK");
        stmt.setLong(index++, id);
        truck.setID(id);
        // From here the bindings match store in value and order, except that the id is the first
        // parameter instead of the last, as the INSERT column list requires.
        stmt.setLong(index++, truck.getPlant().getID());
        stmt.setString(index++, truck.getCode());
        stmt.setString(index++, truck.getDescription());
        if (truck.getDefaultDriver() != null) {
            stmt.setLong(index++, truck.getDefaultDriver().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setInt(index++, truck.getMaxContainers());
        stmt.setInt(index++, truck.getMaxWeight());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setDouble(index++, truck.getMileage());
        if (truck.getStockRoom() != null) {
            stmt.setLong(index++, truck.getStockRoom().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (truck.getStockRoomLocation() != null) {
            stmt.setLong(index++, truck.getStockRoomLocation().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setDate(index++, truck.getLastCheckDate());
        stmt.setDate(index++, truck.getNextServiceDueDate());
        stmt.setDouble(index++, truck.getNextServiceDueMilage());
        stmt.setString(index++, truck.getServiceRemark());
        if (truck.getLastServiceUser() != null) {
            stmt.setLong(index++, truck.getLastServiceUser().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setTimestamp(index++, truck.getLastServiceTimestamp());
        stmt.setString(index++, truck.getTruckBarCode());
        if (truck.getInternalCustomer() != null) {
            stmt.setLong(index++, truck.getInternalCustomer().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        // ACTIVE is the 21st and last insert column; execute is used because no row count is
        // checked on insert.
        stmt.setString(index, truck.isActive()?"Y":"N");

        stmt.execute();

        return id;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void actionsAfterStorePO(Truck obj) throws ServerArchipelException {
        // An update runs the same safety-check synchronisation as a create, so links flagged for
        // insert, update or delete are handled on both paths.
        actionsAfterCreatePO(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void actionsAfterCreatePO(Truck obj) throws ServerArchipelException {
        Truck t = obj;
        storeAllSafetyChecks(t);
    }
    /**
     * Stores the distribution truck safetycheck details (link table between distribution truck and safety check 
     * tables).
     * @param po the truck whose safety check details are stored
     * @throws ServerArchipelException if store fails
     */
    protected void storeAllSafetyChecks(PersistentObject po)
            throws ServerArchipelException {

        // The cast assumes po is a Truck; the method is reached from the two after-hooks, which
        // both pass a Truck.
        Truck truck = (Truck) po;
        if (truck.getAllSafetyChecks() != null) {
            Iterator it = truck.getAllSafetyChecks().iterator();

            while (it.hasNext()) {
                SafetyCheckPerTruck sct = (SafetyCheckPerTruck) it.next();
                // The back-reference to the owning truck is set on each entry before it is
                // written, so a truck created moments earlier is linked under its new id.
                sct.setTruck(truck);

                // Delete truck - safetycheck link
                if (sct.getDbFlag() == 'D') {
                    // Deletion is keyed on the truck id and the safety check id, not on the link
                    // entry itself.
                    pdSafetyCheckPerTruck.removeSafetyCheckPerTruck(truck.getID(), 
                            sct.getSafetyCheck().getID());
                }
                // Create safety check detail
                if (sct.getDbFlag() == 'I') {
                    pdSafetyCheckPerTruck.createSafetyCheckPerTruck(truck.getID(), sct);
                }
                // Update safety check detail
                if (sct.getDbFlag() == 'U') {
                    pdSafetyCheckPerTruck.storeSafetyCheckPerTruck(truck.getID(), sct);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getStockRoomLocationFromTruck(long routeControlID) throws ServerArchipelException {

        // -1 is the default passed to the number conversion, returned when the selected value
        // cannot be turned into a number.
        long srlID = -1;
        // Finds the truck for a route control by matching the route control's truck code and plant
        // against TRUCK; the ROUTECONTROL_ID filter is added through the SelectionCriteria below,
        // not written in this string.
        String sqlString = " SELECT TR.STOCKROOMLOCATION_ID " +
        		" \tFROM ROUTECONTROL RC, ROUTE RT, TRUCK TR  " +
        		" WHERE RT.ROUTE_ID = RC.ROUTE_ID  " +
        		"\t AND TR.CODE = RC.TRUCKCODE   " +
        		"\t AND TR.PLANT_ID = RC.PLANT_ID ";

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("RC.ROUTECONTROL_ID", 1, routeControlID, 9);

        // The generic single-column select returns one value that is converted to an int with
        // default -1, then widened to long on assignment.
        srlID = ABSNumberUtils.toInt(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), -1);

        return srlID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getStockRoomFromTruck(long routeControlID) throws ServerArchipelException {

        long srID = -1;
        // Same route-control to truck lookup as getStockRoomLocationFromTruck, selecting
        // STOCKROOM_ID instead.
        String sqlString = " SELECT TR.STOCKROOM_ID " +
                " FROM ROUTECONTROL RC, ROUTE RT, TRUCK TR  " +
                "WHERE RT.ROUTE_ID = RC.ROUTE_ID  " +
                "AND TR.CODE = RC.TRUCKCODE   " +
                "AND TR.PLANT_ID = RC.PLANT_ID ";

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("RC.ROUTECONTROL_ID", 1, routeControlID, 9);

        // Converted with toLong, default -1L, so the full range of the id is kept.
        srID = ABSNumberUtils.toLong(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), -1L);

        return srID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDBColumnByProperty(String property) {

        // Maps only five bean properties to aliased TRUCK columns used by the getCollection query;
        // a property outside this set raises IllegalArgumentException, and a null property fails
        // on equals with a NullPointerException.
        if (property.equals("plant")) {
            return "T.PLANT_ID";
        } else if (property.equals("mileage")) {
            return "T.MILEAGE";
        } else if (property.equals("stockRoomLocation")) {
            return "T.STOCKROOMLOCATION_ID";
        } else if (property.equals("code")) {
            return "T.CODE";
        } else if (property.equals("lastCheckDate")) {
            return "T.LASTCHECKDATE";
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateTruckMileage(String truckCode, long plantID,
            double mileage) throws ServerArchipelException {

        String sqlStatement = null;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        try {
            // Updates by truck code and plant rather than by id, so every truck row sharing that
            // code in the plant is changed, and a code with no match updates nothing without an
            // error.
            sqlStatement = " update TRUCK TR\r\n" +
            "   set TR.MILEAGE = ?, TR.SYSTEMUSER_ID = ?, TR.TIMESTAMP = ? " +
            " where TR.CODE = ? " +
            "   and TR.PLANT_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setDouble(index++, mileage);
            // The audit user is taken from getSysUserID() of this delegate, not passed in by the
            // caller.
            stmt.setLong(index++, getSysUserID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            stmt.setString(index++, truckCode);
            stmt.setLong(index, plantID);

            stmt.execute();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Truck> getTruckStockLocations(long stockId)
    		throws ServerArchipelException {
    	
    	// Lists the trucks held in one stock room together with the area, row and location codes
    	// of their stock room location.
    	Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	ArrayList<Truck> al = null;
    	
    	try {
    		// The comma join with STOCKROOMLOCATION is an inner join, so only trucks whose
    		// location row exists are returned.
    		String sqlStatement = "select T.TRUCK_ID,\r\n" +
            "       T.CODE,\r\n" +
            "       T.DESCRIPTION,\r\n" +
            "       T.STOCKROOMLOCATION_ID,\r\n" +
            "       STL.AREACODE,\r\n" +
            "       STL.ROWCODE,\r\n" +
            "       STL.LOCATIONCODE,\r\n" +
            "       T.LASTCHECKDATE,\r\n" +
            "       T.SYSTEMUSER_ID,\r\n" +
            "       T.TIMESTAMP\r\n" +
            "  from TRUCK T, STOCKROOMLOCATION STL\r\n" +
            " where T.STOCKROOM_ID = ?\r\n" +
            "   and T.STOCKROOMLOCATION_ID = STL.STOCKROOMLOCATION_ID";

    		stmt = con.prepareStatement(sqlStatement);
        		stmt.setLong(1, stockId);
            
        		rs = stmt.executeQuery();

        		// getFetchSize only sets the starting capacity of the list; the list still grows
        		// as rows are read.
        		al = new ArrayList<>(rs.getFetchSize());

        		while (rs.next()) {
        			int index = 1;
        			Truck t = new Truck(rs.getLong(index++));
        			t.setCode(rs.getString(index++));
        			t.setDescription(rs.getString(index++));
        			long stockRoomLocationID = rs.getLong(index++);
        			if (!rs.wasNull()) {
        				t.setStockRoomLocation(new StockRoomLocation(stockRoomLocationID));
        				t.getStockRoomLocation().setAreaCode(rs.getString(index++));
        				t.getStockRoomLocation().setRowCode(rs.getString(index++));
        				t.getStockRoomLocation().setLocationCode(rs.getString(index++));
        			} else {
        				// Skips AREACODE, ROWCODE and LOCATIONCODE so that LASTCHECKDATE is read
        				// from column 8.
        				index += 3;
        			}
        			t.setLastCheckDate(rs.getDate(index++));
        			t.setSystemUserID(rs.getLong(index++));
        			t.setTimestamp(rs.getTimestamp(index));

        			al.add(t);
        		}

    	} catch(Exception e) {
    		ExceptionHandlerServer.handle(e);
    	} finally {
    		DbUtils.close(rs, stmt);
    	}
    	
    	return al;
    }
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getTruckCapacityForRouteControl(long routeControlID)
			throws ServerArchipelException {
		// Returns MAXCONTAINERS of the truck assigned to the route control, matched by truck code
		// and plant.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "select T.MAXCONTAINERS\r\n" +
							  "  from TRUCK T\r\n" +
							  "  join ROUTECONTROL RC\r\n" +
							  "    on RC.TRUCKCODE = T.CODE\r\n" +
							  "   and RC.PLANT_ID = T.PLANT_ID\r\n" +
							  " where RC.ROUTECONTROL_ID = ?";
		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, routeControlID);
			rs = stmt.executeQuery();
			if(!rs.next()) {
				// 0 stands for both no matching truck and an exception that the handler absorbed,
				// so callers cannot tell those cases apart from a truck whose capacity is 0.
				return 0;
			} else {
				return rs.getLong(1);
			}
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // Reached only if ExceptionHandlerServer.handle returns without throwing.
            return 0;
        } finally {
        	DbUtils.close(rs, stmt);
        }
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTruckIdentificationBarcode(long routeControlID)
	throws ServerArchipelException {
		// Same truck lookup as getTruckCapacityForRouteControl, returning the stored truck
		// barcode.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = "select T.TRUCKBARCODE\r\n" +
				"  from TRUCK T\r\n" +
				"  join ROUTECONTROL RC\r\n" +
				"    on RC.TRUCKCODE = T.CODE\r\n" +
				"   and RC.PLANT_ID = T.PLANT_ID\r\n" +
				" where RC.ROUTECONTROL_ID = ?";
		try {
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, routeControlID);
				rs = stmt.executeQuery();
				if(!rs.next()) {
					// null covers both a route control with no matching truck and a truck whose
					// barcode column is null.
					return null;
				} else {
					return rs.getString(1);
				}
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
        	DbUtils.close(rs, stmt);
        }		
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean checkBarcodeForTruckOnRouteControl(long routeControlID, String idCode)
	throws ServerArchipelException {
		// Checks whether the truck assigned to the route control carries exactly the given
		// barcode.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index = 1;
		try {
		// select 1 only tests for a row's existence; the outcome is whether a row was found, not a
		// value.
		String sqlStatement = "select 1\r\n" +
				  "  from ROUTECONTROL RC\r\n" +
				  "  join TRUCK T\r\n" +
				  "    on RC.TRUCKCODE = T.CODE\r\n" +
				  "   and RC.PLANT_ID = T.PLANT_ID\r\n" +
				  " where RC.ROUTECONTROL_ID = ?\r\n" +
				  "   and T.TRUCKBARCODE = ?";
		
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, routeControlID);
			stmt.setString(index++, idCode);
			rs = stmt.executeQuery();
			if(!rs.next()) {
				return false;
			} else {
				return true;
			}			
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // A handled exception reports false, the same answer as a barcode mismatch.
            return false;
        } finally {
        	DbUtils.close(rs, stmt);
        }
	}
    /**
     * {@inheritDoc}
     */
    @Override
    public Truck getTruckByIdCode(String idCode, boolean fromBarcode) 
    throws ServerArchipelException {
        // Looks a truck up in the plant of the current session's business unit, by barcode when
        // fromBarcode is true and otherwise by truck code.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        
        ResultSet rs = null;
        int index = 1;
        Truck truck = null;
        try {
        	
            String sqlStatement = "select T.TRUCK_ID,\r\n" +
                    "\t\t\t\tT.CODE,\r\n" +
                    "\t\t\t\tT.DESCRIPTION,\r\n" +
                    "\t\t\t\tT.PLANT_ID\r\n"+
            	    "  from TRUCK T\r\n" +
                    " where T.PLANT_ID = ?" + (fromBarcode ? 
                    						   " and T.TRUCKBARCODE = ?\r\n" :
                    			  			   " and T.CODE = ?\r\n");
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getID());
            // index is 2 here, the code or barcode placeholder.
            stmt.setString(index, idCode);
            
            rs = stmt.executeQuery();

            // Only the first row is read, so if several trucks share the code or barcode in the
            // plant, which one is returned depends on row order; no row leaves the result null.
            if (rs.next()) {
            	index = 1;
                truck = new Truck(rs.getLong(index++));
                truck.setCode(rs.getString(index++));
                truck.setDescription(rs.getString(index++));
                // The returned truck carries only id, code, description and plant id; other fields
                // keep the values of a freshly constructed Truck.
                truck.setPlant(new Plant(rs.getLong(index)));
             } 
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return truck;
    }
    /**
     * {@inheritDoc}
     */
	@Override
	public void setBarcodeForTruckOnRouteControl(long routeControlID,
			String idCode) throws ServerArchipelException {
		// Sets the given barcode on the truck that the route control refers to, and stamps the
		// current time and the session user as audit data.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		int index = 1;
		try {
			// The EXISTS subquery picks the truck by the route control's truck code and plant, so
			// the barcode update needs no truck id.
			String sqlStatement = "update TRUCK T\r\n" +
								  "   set T.TRUCKBARCODE = ?, T.TIMESTAMP = ?, T.SYSTEMUSER_ID = ?\r\n" +
								  " where exists (select 1\r\n" +
								  "          from ROUTECONTROL RC\r\n" +
								  "         where RC.TRUCKCODE = T.CODE\r\n" +
								  "           and RC.PLANT_ID = T.PLANT_ID\r\n" +
								  "           and RC.ROUTECONTROL_ID = ?)";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(index++, idCode);
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index, routeControlID);
			
			// The affected row count is not checked, so an unknown route control updates nothing
			// without error.
			stmt.executeUpdate();
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<TruckDTO> getActiveTrucksforRA(long plantID) throws ServerArchipelException {
		// Lists the id, code and description of active trucks in a plant as transfer objects.
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Starting with an empty list means a handled exception before the query finishes yields
		// an empty list rather than null.
		List<TruckDTO> al = new ArrayList<>();
		
		try {
			String sqlStatement = "select T.TRUCK_ID,\r\n" +
                    "       T.CODE,\r\n" +
                    "       T.DESCRIPTION\r\n" +
                    "  from TRUCK T\r\n" +
                    " where T.PLANT_ID = ?\r\n" +
                    "   and T.ACTIVE = 'Y'";
			stmt = conn.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx, plantID);
			
			rs = stmt.executeQuery();
			al = new ArrayList<>(rs.getFetchSize());
			
			while (rs.next()) {
				idx = 1;
				TruckDTO t = new TruckDTO();
				t.setId(rs.getLong(idx++));
				t.setCode(rs.getString(idx++));
				t.setDescription(rs.getString(idx));
				al.add(t);
			}
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
		return al;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Truck getTruckForRouteControl(long routeControlID)
			throws ServerArchipelException {
		// Returns a truck holding only its id and its stock room and location references for the
		// truck assigned to the route control, or null when no truck matches.
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Truck truck = null;
		
		try {
			
			String sqlStatement = "select T.TRUCK_ID, T.STOCKROOMLOCATION_ID, T.STOCKROOM_ID\r\n" +
					"  from TRUCK T, ROUTECONTROL RC\r\n" +
					" where T.CODE = RC.TRUCKCODE\r\n" +
					"   and T.PLANT_ID = RC.PLANT_ID\r\n" +
					"   and RC.ROUTECONTROL_ID = ?";
			
			stmt = conn.prepareStatement(sqlStatement);
				stmt.setLong(1, routeControlID);
				rs = stmt.executeQuery();
				if(rs.next()) {
					int index = 1;
					truck = new Truck(rs.getLong(index++));
					// getLong returns 0 for a null column and no wasNull check follows, so both
					// references are always created, with id 0 when the column is null.
					truck.setStockRoomLocation(new StockRoomLocation(rs.getLong(index++)));
					truck.setStockRoom(new StockRoom(rs.getLong(index)));
				}
		} catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
		return truck;
	}
}
