/*
 * Reads and writes rows of the CONTAINERSCAN table as ContainerScan objects, building on
 * PersistenceDelegate, which receives the insert, update, delete, single-row load and lock
 * statements from the instance initializer. getCollection runs a joined list query whose first
 * three placeholders are language ids, then enriches each row with truck-load details and
 * shipment-list data when the matching modules are active. create and store both go through
 * createOrStore, so its bind order must match the column order of both the insert and the update
 * string. The remaining methods run standalone queries on the same table: the latest or next scan
 * of a container, setting a previous stay, counting inscanned containers and deleting every scan
 * of a container. Each takes its connection from Transaction and passes failures to
 * ExceptionHandlerServer.
 */
package obvatia.dal.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.ContainerScan;
import obvatia.bl.delivery.ContainerTruckLoadDetailsDTO;
import obvatia.bl.delivery.ContainerType;
import obvatia.bl.delivery.ShipmentListMat;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDContainerScan
 */
@Repository
public final class PDContainerScan extends PersistenceDelegate<ContainerScan> implements IPDContainerScan {

    /**
     * Loaders used only by loadExtraInfoForContainerScan, to fill the shipment list and the
     * business units and stockrooms it refers to.
     */
    private IPDShipmentListMat pdShipmentListMat;
    private IPDBusinessUnit pdBusinessUnit;
    private IPDStockRoom pdStockRoom;

    /**
     * Queried once per row in getCollection to decide whether truck-load details and shipment-list
     * details are loaded.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    //*****SET THE NEEDED SQL STATEMENT CONSTANTS
    {
        // Runs for every instance before the constructor body and fills the inherited statement
        // fields from the static builders below, so changing a builder changes what the base class
        // executes.
        CREATE = getSQLInsert();

        STORE = getSQLUpdate();

        REMOVE = getSQLDelete();

        LOAD = getSQLSelectOneRecord();

        // This statement reads the audit columns that createOrStore writes last, and locks the row
        // with FOR UPDATE.
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
    * getCollection
    *
    * @param sc - SelectionCriteria
    * @return ArrayList
    * @throws ServerArchipelException
    */
    @Override
    public ArrayList<ContainerScan> getCollection(SelectionCriteria sc) throws ServerArchipelException {

        // The connection belongs to the current transaction and stays open; the finally block
        // closes only the result set and the statement.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ContainerScan> al = null;

        try {
            String sqlStatement = getSQLSelectAll();

            // getSQLSelectAll already ends in a WHERE clause that holds the join conditions, so
            // any criteria are appended with AND rather than WHERE; a null result means no extra
            // filter.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            // Newest scan first; scans with the same timestamp are ordered by descending id, so
            // the order is stable.
            sqlStatement = sqlStatement.concat(" order by SCANTIMESTAMP desc, CONTAINERSCAN_ID desc ");

            stmt = con.prepareStatement(sqlStatement);

            //set language parameters for the description joins
            stmt.setLong(1, getSession().getCurrentLanguage().getID());
            // The three getCFsDescription joins hold the only placeholders ahead of the criteria,
            // so three language ids are bound first and the criteria values start at position 4.
            stmt.setLong(2, getSession().getCurrentLanguage().getID());
            stmt.setLong(3, getSession().getCurrentLanguage().getID());
            //set remaining parameters
            if (sqlWhere != null) {
                doBindVariables(4, stmt, sc);
            }

            rs = stmt.executeQuery();

            al = new ArrayList<ContainerScan>();
            while (rs.next()) {
                // index walks the column list of getSQLSelectAll in order; every read below has to
                // stay in that order, including the skips for absent joined rows.
                int index = 1;
                ContainerScan containerScan = new ContainerScan(rs.getLong(index++));
                containerScan.setScanTimestamp(rs.getTimestamp(index++));

                containerScan.setBusinessUnit(new BusinessUnit(rs.getLong(index++)));
                containerScan.setPrimaryID(rs.getString(index++));
                containerScan.setSecondaryID(rs.getString(index++));
                // getLong returns 0 for SQL NULL, so wasNull is what separates a missing
                // distribution point from a real id.
                long distributionPointID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    containerScan.setDistributionPoint(new DistributionPoint(distributionPointID));
                }
                // Container type and stay come from inner joins, so they are set without a null
                // check.
                containerScan.setContainerType(new ContainerType(rs.getLong(index++)));
                containerScan.setStay(new Stay(rs.getLong(index++)));
                long stayID = rs.getLong(index++);
                if (!rs.wasNull()) {
                    containerScan.setPrevStay(new Stay(stayID));
                }

                containerScan.setTransactionType(new TransactionType(rs.getLong(index++)));
                containerScan.setScanStation(rs.getString(index++));
                // Only the exact value "Y" gives true; "N", NULL or any other text gives false.
                containerScan.setCustomerOwned("Y".equals(rs.getString(index++)));
                containerScan.setYear(rs.getInt(index++));
                containerScan.setWeek(rs.getInt(index++));
                containerScan.setDayNo(rs.getInt(index++));
                containerScan.setContainerID(rs.getLong(index++));
                containerScan.setTareWeight(rs.getDouble(index++));
                containerScan.setSystemUserID(rs.getLong(index++));
                containerScan.setTimestamp(rs.getTimestamp(index++));
                // Columns 20 to 25 hold the department and customer from the outer joins; they are
                // read only when column 6 held a distribution point.
                if (containerScan.getDistributionPoint() != null) {
                    containerScan.getDistributionPoint().setDepartment(new Department(rs.getLong(index++)));
                    containerScan.getDistributionPoint().getDepartment().setNumber(rs.getLong(index++));
                    containerScan.getDistributionPoint().getDepartment().setDescription(rs.getString(index++));
                    containerScan.getDistributionPoint().getDepartment().setCustomer(new Customer(rs.getLong(index++)));
                    containerScan.getDistributionPoint().getDepartment().getCustomer().setNumber(rs.getLong(index++));
                    containerScan.getDistributionPoint().getDepartment().getCustomer().setName(rs.getString(index++));
                } else {
                    // Skips the six department and customer columns, moving index from 20 to 26 so
                    // the next read lands on BUSINESSUNIT.CODE.
                    index += 6;
                }
                containerScan.getBusinessUnit().setCode(rs.getString(index++));
                containerScan.getBusinessUnit().setDescription(rs.getString(index++));
                containerScan.getStay().setFactoryDescription(rs.getString(index++));
                // The translated text from the language-bound description join is stored under the
                // session's current language.
                containerScan.getStay().addDescription(new DescriptionObject(' ',
                         getSession().getCurrentLanguage(), rs.getString(index++)));
                if (containerScan.getPrevStay() != null) {
                    containerScan.getPrevStay().setFactoryDescription(rs.getString(index++));
                } else {
                    // Skips column 30, the description of the previous stay, when no previous stay
                    // was set, which keeps the container type code at column 31.
                    index++;
                }
                containerScan.getContainerType().setCode(rs.getString(index++));
                containerScan.getContainerType().addDescription(new DescriptionObject(' ', 
                        getSession().getCurrentLanguage(), rs.getString(index++)));
                containerScan.getTransactionType().setFactoryDescription(rs.getString(index++));
                containerScan.getTransactionType().addDescription(new DescriptionObject(' ',
                        getSession().getCurrentLanguage(), rs.getString(index++)));

                long routeControlID = rs.getLong(index++);
                // A NULL route control reads as 0, so the positive test treats NULL and
                // non-positive ids alike as no route control.
                if (routeControlID > 0) {
                    containerScan.setRouteControl(new RouteControl(routeControlID));
                }
                // This runs one extra query per row while the outer result set is still open, so
                // large lists cost one round trip per scan.
                if (systemSettingsAndModulesMgr.hasModule(ABSModules.TRUCKLOADASSISTANT)) {
                    containerScan.setContainerTruckLoadDetailsDTO(
                        getContainerTruckLoadDetailsByContainerScanID(containerScan.getID()));
                }

                // attach the shipment list info when material transport is active
                long shipmentListMatID = rs.getLong(index);
                // Column 36 is the last one and is read without advancing index; the shipment list
                // is loaded only when the module is active and the id is positive.
                if (systemSettingsAndModulesMgr.hasModule(ABSModules.MATTRANSPORT) && shipmentListMatID > 0) {
                    loadExtraInfoForContainerScan(containerScan, shipmentListMatID);
                }
                al.add(containerScan);
            }
        } catch (Exception e) {
                // Errors go to the central handler, and the finally block still closes the result
                // set and statement; the list returned holds whatever rows were added before the
                // failure.
                ExceptionHandlerServer.handle(e);
        } finally {
                DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Loads the shipment list by id first, because that load supplies the ship-from and ship-to
     * business units and stockrooms; each of these four references is then loaded only if it is
     * present, and the completed object is attached to the scan at the end.
     */
    private void loadExtraInfoForContainerScan(ContainerScan containerScan, long shipmentListMatID)
            throws ServerArchipelException {

        ShipmentListMat shipmentListMat = new ShipmentListMat(shipmentListMatID);

        pdShipmentListMat.loadInfo(shipmentListMat);
        if (shipmentListMat.getShipFromBusinessUnit() != null) {
            pdBusinessUnit.loadInfo(shipmentListMat.getShipFromBusinessUnit());
        }
        if (shipmentListMat.getShipToBusinessUnit() != null) {
            pdBusinessUnit.loadInfo(shipmentListMat.getShipToBusinessUnit());
        }
        if (shipmentListMat.getShipFromStockroom() != null) {
            pdStockRoom.loadInfo(shipmentListMat.getShipFromStockroom());
        }
        if (shipmentListMat.getShipToStockroom() != null) {
            pdStockRoom.loadInfo(shipmentListMat.getShipToStockroom());
        }

        containerScan.setShipmentListMat(shipmentListMat);
    }

    /**
    * loadInfo
    *
    * @param stmt PreparedStatement
    * @param po ContainerScan
    * @throws Exception
    */
    @Override
    public void loadInfo(PreparedStatement stmt, ContainerScan po) throws Exception {
        // index first numbers the single placeholder and then carries on as the column position,
        // so reading starts at column 2 and skips CONTAINERSCAN_ID, which the object already
        // holds.
        int index = 1;
        ResultSet rs = null;

        try {
            ContainerScan containerscan = po;
            stmt.setLong(index++, containerscan.getID());

            rs = stmt.executeQuery();

            // More than one row cannot occur because the query filters on the primary key; no row
            // at all raises NoDataFoundException naming the id.
            if (rs.next()) {
                containerscan.setScanTimestamp(rs.getTimestamp(index++));
                //BusinessUnit
                long businessUnitID = rs.getLong(index++);
                if (rs.wasNull()) {
                    // Each nullable foreign key is set to null explicitly, so loading into a
                    // reused object clears references left over from earlier data.
                    containerscan.setBusinessUnit(null);
                } else {
                    containerscan.setBusinessUnit(new BusinessUnit(businessUnitID));
                }

                containerscan.setPrimaryID(rs.getString(index++));
                containerscan.setSecondaryID(rs.getString(index++));

                //DistributionPoint
                long distributionPointID = rs.getLong(index++);
                if (rs.wasNull()) {
                    containerscan.setDistributionPoint(null);
                } else {
                    containerscan.setDistributionPoint(new DistributionPoint(distributionPointID));
                }
                //ContainerType
                long containerTypeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    containerscan.setContainerType(null);
                } else {
                    containerscan.setContainerType(new ContainerType(containerTypeID));
                }
                //Stay
                long stayID = rs.getLong(index++);
                if (rs.wasNull()) {
                    containerscan.setStay(null);
                } else {
                    containerscan.setStay(new Stay(stayID));
                }
                //prevStay
                long prevStayID = rs.getLong(index++);
                if (rs.wasNull()) {
                    containerscan.setPrevStay(null);
                } else {
                    containerscan.setPrevStay(new Stay(prevStayID));
                }
                //TransactionType
                long transactionTypeID = rs.getLong(index++);
                if (rs.wasNull()) {
                    containerscan.setTransactionType(null);
                } else {
                    containerscan.setTransactionType(new TransactionType(transactionTypeID));
                }

                containerscan.setScanStation(rs.getString(index++));
                containerscan.setCustomerOwned("Y".equals(rs.getString(index++)));
                containerscan.setYear(rs.getInt(index++));
                containerscan.setWeek(rs.getInt(index++));
                containerscan.setDayNo(rs.getInt(index++));
                containerscan.setContainerID(rs.getLong(index++));
                containerscan.setTareWeight(rs.getDouble(index++));
                long routeControlID = rs.getLong(index++);
                // Only the route control id is kept, and ids of 0 or less (including NULL) become
                // null.
                containerscan.setRouteControl(routeControlID > 0 ? new RouteControl(routeControlID) : null);
                long shipmentListMatID = rs.getLong(index++);
                // The shipment list gets only its id here; unlike getCollection, this method does
                // not load its details.
                containerscan.setShipmentListMat(shipmentListMatID > 0 ? new ShipmentListMat(shipmentListMatID) : null);
                containerscan.setSystemUserID(rs.getLong(index++));
                containerscan.setTimestamp(rs.getTimestamp(index++));
            } else {
                throw new NoDataFoundException(
                    "No data found while searching in table CONTAINERSCAN for id " + containerscan.getID(), "");
            }
        } finally {
            // Only the result set is closed here; the prepared statement belongs to the caller.
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
    * loadDetails
    *
    * @param po PersistentObject
    * @throws ServerArchipelException
    */
    @Override
    public void loadDetails(ContainerScan po) throws ServerArchipelException {

    }

    /**
    * createOrStore
    *
    * @param stmt PreparedStatement
    * @param po PersistentObject
    * @param sysUserID long
    * @param createOperation boolean
    * @return long
    * @throws Exception
    */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
        // id stays 0 on store, which is why store ignores the return value.
        long id = 0;
        int index = 1;
        ContainerScan containerscan = (ContainerScan) po;
        if (createOperation) {
            try {
                // Any failure while fetching the next id comes out as an SQLException with only
                // the resource-bundle message.
                id = getTableNextID(Transaction.getConnection(), "CONTAINERSCAN");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The new id is written to the object before anything is bound, so the caller's object
            // already carries it even if the insert later fails.
            containerscan.setID(id);
            stmt.setLong(1, containerscan.getID());
            // On create the id fills position 1 and the fields start at 2; on store they start at
            // 1. With create, SCANTIMESTAMP is bound at 2 and TIMESTAMP at 21; with store, at 1
            // and 20, with the id at 21.
            index++;
        }


        stmt.setTimestamp(index++, containerscan.getScanTimestamp());
        // Business unit, container type, stay and transaction type are dereferenced without
        // checks, so each must be set or a NullPointerException is thrown.
        stmt.setLong(index++, containerscan.getBusinessUnit().getID());

        stmt.setString(index++, containerscan.getPrimaryID());
        stmt.setString(index++, containerscan.getSecondaryID());

        // DistributionPoint
        if (containerscan.getDistributionPoint() == null) {
            // Optional references are written as NUMERIC NULL instead of 0, which the readers'
            // wasNull and greater-than-zero checks rely on.
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, containerscan.getDistributionPoint().getID());
        }
        // ContainerType
        stmt.setLong(index++, containerscan.getContainerType().getID());
        // Stay
        stmt.setLong(index++, containerscan.getStay().getID());
        // PrevStay_ID
        if (containerscan.getPrevStay() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, containerscan.getPrevStay().getID());
        }
        // TransactionType
        stmt.setLong(index++, containerscan.getTransactionType().getID());

        stmt.setString(index++, containerscan.getScanStation());
        // Stored as "Y" or "N", matching the "Y" comparison in both readers.
        stmt.setString(index++, containerscan.isCustomerOwned() ? "Y" : "N");

        stmt.setInt(index++, containerscan.getYear());
        stmt.setInt(index++, containerscan.getWeek());
        stmt.setInt(index++, containerscan.getDayNo());
        stmt.setLong(index++, containerscan.getContainerID());
        stmt.setDouble(index++, containerscan.getTareWeight());

        if (containerscan.getRouteControl() != null) {
            stmt.setLong(index++, containerscan.getRouteControl().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        if (containerscan.getShipmentListMat() != null) {
            stmt.setLong(index++, containerscan.getShipmentListMat().getID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }


        // The audit pair of user id and current server time is always written last among the
        // values, and LOCK_AND_GET_UPD_INFO reads these two columns back.
        stmt.setLong(index++, sysUserID);

        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        //where
        if (!createOperation) {
            // Only the update has a WHERE placeholder; it takes position 21, after the 20 SET
            // values.
            stmt.setLong(index++, po.getID());
        }

        stmt.execute();
        return id;
    }

    /**
    * create
    *
    * @param stmt PreparedStatement
    * @param po PersistentObject
    * @param sysUserID long
    * @return long
    * @throws Exception
    */
    @Override
    public long create(PreparedStatement stmt, ContainerScan po, long sysUserID) throws Exception {
        // Returns the id assigned from the table sequence.
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
    * store
    *
    * @param stmt PreparedStatement
    * @param po PersistentObject
    * @param sysUserID long
    */
    @Override
    public void store(PreparedStatement stmt, ContainerScan po, long sysUserID) throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    //************ SQL STATEMENTS

    /**
    * getSQLSelectAll
    *
    * @return String
    */
    private static String getSQLSelectAll() {
        // The column order here is the index order getCollection reads. Distribution point,
        // department, customer and previous stay use left outer joins because they can be absent,
        // while business unit, stay, container type and transaction type are inner-joined through
        // the trailing WHERE, so scans missing any of them are left out of the list.
        return "select CONTAINERSCAN_ID, "
                + "SCANTIMESTAMP, "
                + "CONTAINERSCAN.BUSINESSUNIT_ID, "
                + "PRIMARYID, "
                + " SECONDARYID, "
                + "CONTAINERSCAN.DISTRIBUTIONPOINT_LINK_ID, "
                + "CONTAINERSCAN.CONTAINERTYPE_ID, "
                + "CONTAINERSCAN.STAY_ID, "
                + " PREVSTAY_ID, "
                + "CONTAINERSCAN.TRANSACTIONTYPE_ID, "
                + "SCANSTATION, "
                + "CUSTOMEROWNED, "
                + "YEAR, "
                + " WEEK, "
                + "DAYNO, "
                + "CONTAINER_ID, "
                + "TAREWEIGHT, "
                + "CONTAINERSCAN.SYSTEMUSER_ID, "
                + "CONTAINERSCAN.TIMESTAMP, "
                + " DEPARTMENT_LINK.DEPARTMENT_LINK_ID, "
                + "DEPARTMENT_LINK.DEPARTMENTNUMBER, "
                + "DEPARTMENT_LINK.DESCRIPTION, "
                + " CUSTOMER_LINK.CUSTOMER_LINK_ID, "
                + "CUSTOMER_LINK.CUSTOMERNUMBER, "
                + "CUSTOMER_LINK.NAME, "
                + " BUSINESSUNIT.CODE, "
                + "BUSINESSUNIT.DESCRIPTION, "
                + " STAY.FACTORYDESCRIPTION, "
                + "STAY_DESC.DESCRIPTION, "
                + " prevSTAY.FACTORYDESCRIPTION, "
                + " CONTAINERTYPE.CODE, "
                + "CONTAINERTYPE_DESC.DESCRIPTION, "
                + " TRANSACTIONTYPE.FACTORYDESCRIPTION, "
                + "TRANSACTIONTYPE_DESC.DESCRIPTION, "
                + "ROUTECONTROL_ID, SHIPMENTLISTMAT_ID "
                + "from CONTAINERSCAN "
                + getCFsDescription("CONTAINERSCAN.STAY_ID", "STAY")
                + getCFsDescription("CONTAINERSCAN.TRANSACTIONTYPE_ID", "TRANSACTIONTYPE")
                + getCFsDescription("CONTAINERSCAN.CONTAINERTYPE_ID", "CONTAINERTYPE")
                + "left outer join DISTRIBUTIONPOINT_LINK ON (CONTAINERSCAN.DISTRIBUTIONPOINT_LINK_ID = DISTRIBUTIONPOINT_LINK.DISTRIBUTIONPOINT_LINK_ID) "
                +  " left outer join DEPARTMENT_LINK ON (DISTRIBUTIONPOINT_LINK.DEPARTMENT_LINK_ID = DEPARTMENT_LINK.DEPARTMENT_LINK_ID)"
                + " left outer join CUSTOMER_LINK ON (DEPARTMENT_LINK.CUSTOMER_LINK_ID = CUSTOMER_LINK.CUSTOMER_LINK_ID)"
                + " left outer join STAY prevSTAY on (prevSTAY.STAY_ID = CONTAINERSCAN.PREVSTAY_ID) "
                + ", BUSINESSUNIT, STAY, CONTAINERTYPE, TRANSACTIONTYPE "
                + "where CONTAINERSCAN.BUSINESSUNIT_ID = BUSINESSUNIT.BUSINESSUNIT_ID AND "
                + " STAY.STAY_ID = CONTAINERSCAN.STAY_ID AND "
                + " CONTAINERTYPE.CONTAINERTYPE_ID = CONTAINERSCAN.CONTAINERTYPE_ID AND "
                + " TRANSACTIONTYPE.TRANSACTIONTYPE_ID = CONTAINERSCAN.TRANSACTIONTYPE_ID ";

    }


    /**
    * getSQLSelectOneRecord
    *
    * @return String
    */
    private static String getSQLSelectOneRecord() {
        // CONTAINERSCAN_ID is selected first only to keep column positions aligned; loadInfo
        // starts reading at column 2.
        return "select CONTAINERSCAN_ID, "
                + "SCANTIMESTAMP, "
                + "BUSINESSUNIT_ID, "
                + "PRIMARYID, "
                + "SECONDARYID, "
                + "DISTRIBUTIONPOINT_LINK_ID, "
                + "CONTAINERTYPE_ID, "
                + "STAY_ID, "
                + "PREVSTAY_ID, "
                + "TRANSACTIONTYPE_ID, "
                + "SCANSTATION, "
                + "CUSTOMEROWNED, "
                + "YEAR, "
                + "WEEK, "
                + "DAYNO, "
                + "CONTAINER_ID, "
                + "TAREWEIGHT, "
                + "ROUTECONTROL_ID, SHIPMENTLISTMAT_ID, "
                + "SYSTEMUSER_ID, "
                + "TIMESTAMP "
                + "from CONTAINERSCAN "
                + "where CONTAINERSCAN_ID = ?";

    }

    /**
    * getSQLInsert
    *
    * @return String
    */
    private static String getSQLInsert() {
        // The 21 columns listed must match, in order, the 21 values createOrStore binds on create.
        return "insert into CONTAINERSCAN "
                + "(CONTAINERSCAN_ID, SCANTIMESTAMP, BUSINESSUNIT_ID, PRIMARYID, SECONDARYID, DISTRIBUTIONPOINT_LINK_ID, "
                + "CONTAINERTYPE_ID, STAY_ID, PREVSTAY_ID, TRANSACTIONTYPE_ID, SCANSTATION, CUSTOMEROWNED, YEAR, WEEK, "
                + "DAYNO, CONTAINER_ID, TAREWEIGHT, ROUTECONTROL_ID, SHIPMENTLISTMAT_ID, SYSTEMUSER_ID, TIMESTAMP ) values ( "
            + getParams(21) + " )";

    }

    /**
    * getSQLUpdate
    *
    * @return String
    */
    private static String getSQLUpdate() {
        // The 20 SET columns follow the insert order without the id, and the id is bound last for
        // the WHERE.
        return "update CONTAINERSCAN set " +
        "SCANTIMESTAMP = ?, " +
        "BUSINESSUNIT_ID = ?, " +
        "PRIMARYID = ?, " +
        "SECONDARYID = ?, " +
        "DISTRIBUTIONPOINT_LINK_ID = ?, " +
        "CONTAINERTYPE_ID = ?, " +
        "STAY_ID = ?, " +
        "PREVSTAY_ID = ?, " +
        "TRANSACTIONTYPE_ID = ?, " +
        "SCANSTATION = ?, " +
        "CUSTOMEROWNED = ?, " +
        "YEAR = ?, " +
        "WEEK = ?, " +
        "DAYNO = ?, " +
        "CONTAINER_ID = ?, " +
        "TAREWEIGHT = ?, " +
        "ROUTECONTROL_ID = ?, " +
        "SHIPMENTLISTMAT_ID = ?, " +
        "SYSTEMUSER_ID = ?, " +
        "TIMESTAMP = ? " + " where CONTAINERSCAN_ID = ? ";

    }
    /**
    * getSQLDelete
    *
    * @return String
    */
    private static String getSQLDelete() {
        return "delete from CONTAINERSCAN where CONTAINERSCAN_ID = ? ";

    }
    
    private static String getLockAndGetUpdateInfo() {
        // FOR UPDATE keeps the row locked until the surrounding transaction ends.
        return "select SYSTEMUSER_ID, TIMESTAMP from CONTAINERSCAN where CONTAINERSCAN_ID = ? for update ";
    }

        /**
     * PropertyName to DB FieldName matching
     *
     * @param property String
     * @return String
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // Translates SelectionCriteria property names into qualified columns; the table prefix is
        // needed because the joined tables in the list query share column names. Unknown names
        // return null, and a null property throws NullPointerException.
        if (property.equals("container_ID")) {
            return "CONTAINERSCAN.CONTAINER_ID";
        } else if (property.equals("primaryID")) {
            return "CONTAINERSCAN.PRIMARYID";
        } else if (property.equals("secondaryID")) {
            return "CONTAINERSCAN.SECONDARYID";
        } else if (property.equals("tareWeight")) {
            return "CONTAINERSCAN.TAREWEIGHT";
        } else if (property.equals("scanStation")) {
            return "CONTAINERSCAN.SCANSTATION";
        } else if (property.equals("customerOwned")) {
            return "CONTAINERSCAN.CUSTOMEROWNED";
        }  else if (property.equals("scanTimestamp")) {
            return "CONTAINERSCAN.SCANTIMESTAMP";
        }

        return null;
    }

    /**
     * This method finds the current and previous stay for the container id given as parameter
     * and return a ContainerScan object with those info.
     *
     * @param containerPrimaryID     The Trolley/Provider number of the container for which the cStay and pStay should be found.
     * @return   A ContainerScan object or null if there is no containerscan found.
     * @throws ServerArchipelException
     * @see ContainerScan
     */
    @Override
    public ContainerScan getCurrentAndPreviousStay(String containerPrimaryID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ContainerScan cs = null;

        try {
            // The inner query sorts this container's scans newest first, and ROWNUM <= 1 keeps
            // only that newest one; if two scans share the latest timestamp, either may be
            // returned. Only the scan id, stay and previous stay are filled, and null is returned
            // when the container has no scans.
            String sqlStatement = "select CONTAINERSCAN_ID, STAY_ID, PREVSTAY_ID "
                + " from (select * from CONTAINERSCAN CS "
                + "       where CS.PRIMARYID = ? "
                + "       order by CS.SCANTIMESTAMP desc)"
                + " where ROWNUM <= 1";
            stmt = con.prepareStatement(sqlStatement);

                stmt.setString(1, containerPrimaryID);

            rs = stmt.executeQuery();

            if (rs.next()) {
                cs = new ContainerScan(rs.getLong(1));

                long stayID = rs.getLong(2);
                if (!rs.wasNull()) {
                    cs.setStay(new Stay(stayID));
                }
                long previousStayID = rs.getLong(3);
                if (!rs.wasNull()) {
                    cs.setPrevStay(new Stay(previousStayID));
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return cs;
    }

    /**
     * Sets the previous stay of the container scan with the given ID.
     * @param containerScanID
     * @param previousStayID
     * @throws ServerArchipelException
     */
    @Override
    public void updateNextContainerScan(long containerScanID, long previousStayID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Changes only PREVSTAY_ID of the given scan; an unknown id matches no row and raises
            // no error.
            String sqlStatement = "update CONTAINERSCAN CS "
                           + " set CS.PREVSTAY_ID = ? "
                           + " where CS.CONTAINERSCAN_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);

                    stmt.setLong(1, previousStayID);
                    stmt.setLong(2, containerScanID);

            rs = stmt.executeQuery();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long getNrOfInscannedContainersByCustomer(long customerId) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long nrOfContainers = 0;

        try {
            // Counts distinct container ids, so a container scanned in twice counts once: scans of
            // containers 7, 7 and 9 give 2. The filters are a scan timestamp strictly after the
            // date from getTruncSysdate, the session's current business unit, transaction type 511
            // and the given customer. The inner joins drop scans without a matching distribution
            // point or department.
            String sqlStatement = "select count(distinct S.CONTAINER_ID) \n"
             + "  from CONTAINERSCAN S \n"
             + "  join DISTRIBUTIONPOINT DP \n"
             + "    on DP.DISTRIBUTIONPOINT_ID = S.DISTRIBUTIONPOINT_LINK_ID \n"
             + "  join DEPARTMENT D \n"
             + "    on D.DEPARTMENT_ID = DP.DEPARTMENT_ID \n"
             + " where S.SCANTIMESTAMP > ? \n"
             + "   and S.BUSINESSUNIT_ID = ? \n"
             + "   and S.TRANSACTIONTYPE_ID = ? \n"
             + "   and D.CUSTOMER_ID = ?";

            stmt = con.prepareStatement(sqlStatement);

            stmt.setDate(1, ABSDateUtils.getTruncSysdate());
            stmt.setLong(2, getSession().getCurrentBusinessUnit().getID());
            // inscan transaction type
            stmt.setLong(3, 511L);
            stmt.setLong(4, customerId);

            rs = stmt.executeQuery();
            // A count query always returns exactly one row, so the result of next is not checked.
            rs.next();

            nrOfContainers = rs.getLong(1);

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return nrOfContainers;
    }
    
    @Override
    public ContainerTruckLoadDetailsDTO getContainerTruckLoadDetailsByContainerScanID(long containerScanID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ContainerTruckLoadDetailsDTO containerTruckLoadDetailsDTO = null;
        
        try {
            // The truck code comes from the truck matched by the route control's own TRUCKCODE
            // when one is set, and otherwise from the truck assigned to the route. If TRUCKCODE is
            // set but matches no truck, the code is null. All joins are outer joins, so an
            // existing scan always yields a row, with null fields when there is no route control.
            String sqlStatement = "select "
                    + "case "
                    + "         when RC.TRUCKCODE is not null then "
                    + "          T2.CODE "
                    + "         else "
                    + "          T1.CODE " 
                    + "       end TRUCKCODE, " 
                    + "       RC.DRIVINGDATE, " 
                    + "       R.ROUTENUMBER " 
                    + "  from CONTAINERSCAN CS "   
                    + "  left outer join ROUTECONTROL RC " 
                    + "    on CS.ROUTECONTROL_ID = RC.ROUTECONTROL_ID " 
                    + "  left outer join TRUCK T2 " 
                    + "    on RC.TRUCKCODE = T2.CODE " 
                    + "  left outer join ROUTE R " 
                    + "    on RC.ROUTE_ID = R.ROUTE_ID " 
                    + "  left outer join TRUCK T1 " 
                    + "    on R.TRUCK_ID = T1.TRUCK_ID " 
                    + " where CS.CONTAINERSCAN_ID = ? ";
    
            stmt = con.prepareStatement(sqlStatement);
    
            stmt.setLong(1, containerScanID);
            
            rs = stmt.executeQuery();
    
            // The DTO stays null only when no scan has this id.
            if (rs.next()) {
                int index = 1;
                containerTruckLoadDetailsDTO = new ContainerTruckLoadDetailsDTO();
                containerTruckLoadDetailsDTO.setTruckCode(rs.getString(index++));
                containerTruckLoadDetailsDTO.setRouteDrivingDate(rs.getDate(index++));
                int routeNumber = rs.getInt(index++);
                // getInt returns 0 for NULL, so wasNull decides whether the route number is a real
                // value or null.
                if (!rs.wasNull()) {
                    containerTruckLoadDetailsDTO.setRouteNumber(routeNumber);
                } else {
                    containerTruckLoadDetailsDTO.setRouteNumber(null);
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return containerTruckLoadDetailsDTO;
    }

    /*
     * (non-Javadoc)
     * @see obvatia.dal.delivery.IPDContainerScan#removeContainerScansForContainerID(long ContainerID)
     */
    @Override
    public void removeContainerScansForContainerID(long containerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // Matches on CONTAINER_ID, not PRIMARYID, and removes every scan of that container in
            // one statement; zero matches is not an error.
            String sqlStatement = "delete from CONTAINERSCAN CS "
                    + "where CS.CONTAINER_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
                    stmt.setLong(1, containerID);

            stmt.executeUpdate();

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /*
     * (non-Javadoc)
     * @see obvatia.dal.delivery.IPDContainerScan#getNextContainerScan(java.sql.Timestamp scanTimestamp,
     *   String containerPrimaryID)
     */
    @Override
    public ContainerScan getNextContainerScan(Timestamp scanTimestamp, String containerPrimaryID)
            throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ContainerScan cs = null;
        try {
            // Returns the earliest scan of the same primary id with a timestamp strictly later
            // than the given one, so scans at exactly that timestamp, including the reference scan
            // itself, are excluded. Only the id and previous stay are filled, and null is returned
            // when no later scan exists. The tabs in the SQL are just whitespace.
            String sqlStatement = "select ID, PREVID "
                + " from (select CS.CONTAINERSCAN_ID as ID, CS.PREVSTAY_ID as PREVID "
                + " \t\t\t\tfrom CONTAINERSCAN CS "
                + " \t\t\t\twhere CS.PRIMARYID = ? "
                + " \t\t\t\t\tand CS.SCANTIMESTAMP > ? "
                + " \t\t\t\torder by CS.SCANTIMESTAMP ASC) "
                + " where ROWNUM <= 1 ";
            stmt = con.prepareStatement(sqlStatement);

                stmt.setString(1, containerPrimaryID);
                stmt.setTimestamp(2, scanTimestamp);

            rs = stmt.executeQuery();

            if (rs.next()) {
                cs = new ContainerScan(rs.getLong(1));

                long prevStayID = rs.getLong(2);
                if (!rs.wasNull()) {
                    cs.setPrevStay(new Stay(prevStayID));
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return cs;
    }
}//end of PDContainerScan
