/*
 * Reads and writes rows of GENERALSERVICEEVENTPRICE, each holding a price for one event type
 * within one general price list, valid from a start date. Insert, update and delete SQL is handed
 * to the PDPOChild base class, while create and store bind their values into a statement supplied
 * by the caller through createOrStore. Each read takes the connection from Transaction, maps
 * result columns by position into GeneralServiceEventPrice objects and closes the result set and
 * statement in a finally block. Customer lookups join through PRICELISTPERCUSTOMER and rank, per
 * type, by the list's lowest PRIORITY value first and the latest start date second.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.serviceevent.GeneralServiceEventPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Persistence class for prices whose parent is a general price list, so the parent ID passed
 * around here is always a GENERALPRICELIST_ID.
 */
@Repository
public class PDGeneralServiceEventPrice extends PDPOChild<GeneralServiceEventPrice>
        implements IPDGeneralServiceEventPrice {

    public PDGeneralServiceEventPrice() {
        // The SQL builders are static so they can run before the superclass constructor; LOAD is
        // an inherited field set to the single-row select used by load.
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
        LOAD = getSQLSelectOneRecord();
    }

    /**
     * For details see the interface.
     */
    @Override
    public List<GeneralServiceEventPrice> loadAll(long parentID, SelectionCriteria sc)
            throws ServerArchipelException {
        return getInfoCollection(parentID, sc);
    }

    /**
     * For details see the interface.
     */
    @Override
    public List<GeneralServiceEventPrice> loadAll(long parentID) throws ServerArchipelException {
        return getInfoCollection(parentID, null);
    }

    /**
     * Lists every price of one price list, with an extra flag per row telling whether it is the
     * latest price of its type already in force today. If ExceptionHandlerServer.handle returns
     * instead of throwing, the rows mapped before the failure are returned.
     */
    private List<GeneralServiceEventPrice> getInfoCollection(
            long generalPriceListID,
            SelectionCriteria sc) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<GeneralServiceEventPrice> result = new ArrayList<>();

        try {
            // The CASE gives 1 when a row's start date equals the newest start date not after
            // today for the same type and list. Example: start dates d1 < d2 <= today < d3 flag
            // only the d2 row; rows sharing d2 are all flagged; if every date is after today the
            // max is null, nothing matches and all rows get 0.
            String sqlStatement = """
                    select GSEP.GENERALSERVICEEVENTPRICE_ID,
                           GSEP.GENERALPRICELIST_ID,
                           GSEP.TYPE,
                           GSEP.PRICE,
                           GSEP.STARTDATE,
                           case GSEP.STARTDATE
                             when (select max(GPS.STARTDATE)
                                 from GENERALSERVICEEVENTPRICE GPS
                                where GPS.STARTDATE <= ?
                                  and GPS.TYPE = GSEP.TYPE
                                  and GPS.GENERALPRICELIST_ID = GSEP.GENERALPRICELIST_ID) then
                              1
                             else
                              0
                           end,
                           GSEP.SYSTEMUSER_ID,
                           GSEP.TIMESTAMP
                      from GENERALSERVICEEVENTPRICE GSEP
                      where GSEP.GENERALPRICELIST_ID = ?""";

            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                // Extra criteria are joined with AND to the fixed parent filter and must be added
                // before the ORDER BY clause appended next.
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            // Within each type the newest start date comes first, so the flagged row sits after
            // any future-dated rows of that type.
            sqlStatement = sqlStatement + " order by GSEP.TYPE asc, GSEP.STARTDATE desc";

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The subquery's placeholder appears earlier in the text than the parent filter, so
            // today's date is bound first and the price list ID second.
            stmt.setDate(index++, java.sql.Date.valueOf(LocalDate.now()));
            stmt.setLong(index++, generalPriceListID);

            if (sqlWhere != null) {
                // index is 3 here, so criteria values are bound after the two fixed placeholders.
                doBindVariables(index, stmt, sc);
            }

            for (rs = stmt.executeQuery(); rs.next(); ) {
                index = 1;

                GeneralServiceEventPrice generalServiceEventPrice = new GeneralServiceEventPrice(rs.getLong(index++));
                generalServiceEventPrice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
                generalServiceEventPrice.setType(rs.getInt(index++));
                generalServiceEventPrice.setPrice(rs.getDouble(index++));
                generalServiceEventPrice.setStartDate(rs.getDate(index++));
                // Column 6 is the CASE result; any value other than 1 maps to false.
                generalServiceEventPrice.setLastActiveDefinedPrice(rs.getInt(index++) == 1);

                generalServiceEventPrice.setSystemUserID(rs.getLong(index++));
                generalServiceEventPrice.setTimestamp(rs.getTimestamp(index));
                result.add(generalServiceEventPrice);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return result;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * For details see the interface.
     */
    @Override
    public void load(GeneralServiceEventPrice generalServiceEventPrice) throws ServerArchipelException {
        // Loads the fields of an object whose ID is already set; a missing row raises
        // NO_DATA_FOUND, which goes to ExceptionHandlerServer.handle like any other failure.
        int index = 1;

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement = getSQLSelectOneRecord();
            stmt = con.prepareStatement(sqlStatement);
            index = 1;
            // After this bind index is 2, so the reads below start at column 2 and skip the ID in
            // column 1, which the object already holds.
            stmt.setLong(index++, generalServiceEventPrice.getID());

            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            generalServiceEventPrice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
            generalServiceEventPrice.setType(rs.getInt(index++));
            generalServiceEventPrice.setPrice(rs.getDouble(index++));
            generalServiceEventPrice.setStartDate(rs.getDate(index++));
            generalServiceEventPrice.setSystemUserID(rs.getLong(index++));
            generalServiceEventPrice.setTimestamp(rs.getTimestamp(index));
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * For details see the interface.
     */
    @Override
    public long create(PreparedStatement stmt, GeneralServiceEventPrice generalServiceEventPrice,
                       long sysUserID)
            throws Exception {
        // The parent ID comes from the object's price list, which must be set or this call fails
        // with a NullPointerException.
        return create(stmt, generalServiceEventPrice.getGeneralPriceList().getID(),
                generalServiceEventPrice, sysUserID);
    }

    /**
     * For details see the interface.
     */
    @Override
    public long create(PreparedStatement stmt, long parentID, GeneralServiceEventPrice generalServiceEventPrice, long sysUserID) throws SQLException {
        // Returns the newly generated ID, which is also written into the object.
        return createOrStore(stmt, parentID, generalServiceEventPrice, sysUserID, true);
    }

    /**
     * For details see the interface.
     */
    @Override
    public void store(PreparedStatement stmt, GeneralServiceEventPrice generalServiceEventPrice, long sysUserID)
            throws Exception {
        // As for create, the object's price list supplies the parent ID and must not be null.
        store(stmt, generalServiceEventPrice.getGeneralPriceList().getID(), generalServiceEventPrice, sysUserID);
    }

    /**
     * For details see the interface.
     */
    @Override
    public void store(PreparedStatement stmt, long parentID, GeneralServiceEventPrice generalServiceEventPrice,
                      long sysUserID)
            throws SQLException {
        createOrStore(stmt, parentID, generalServiceEventPrice, sysUserID, false);
    }

    /**
     * Binds one row into a statement prepared by the caller: the insert SQL when creating, the
     * update SQL when storing, since the placeholder positions below follow those two statements.
     * Create binds the new ID at position 1 and the data at 2 to 7; store binds the data at 1 to 6
     * and the ID at 7 for the WHERE clause. Returns the new ID for a create and 0 for a store.
     */
    public long createOrStore(PreparedStatement stmt, long parentID,
                              GeneralServiceEventPrice generalServiceEventPrice,
                              long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int index = 1;

        if (createOperation == true) {
            try {
                // Any failure while fetching the next ID is replaced by a SQLException carrying a
                // localized message, so the original cause is not attached.
                id = getTableNextID("GENERALSERVICEEVENTPRICE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The ID is written into the object before the insert runs, so the object keeps it
            // even if executeUpdate then fails.
            generalServiceEventPrice.setID(id);
            stmt.setLong(index++, generalServiceEventPrice.getID());
        }

        stmt.setLong(index++, parentID);
        stmt.setInt(index++, generalServiceEventPrice.getType());
        stmt.setDouble(index++, generalServiceEventPrice.getPrice());
        stmt.setDate(index++, generalServiceEventPrice.getStartDate());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the current time, not the object's own timestamp, and the
        // object's field is not changed here.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (createOperation == false) {
            stmt.setLong(index, generalServiceEventPrice.getID());
        }

        int rows = stmt.executeUpdate();
        // An update that matches no row is reported as NO_DATA_FOUND; an insert's row count is not
        // checked.
        if (createOperation == false && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    /**
     * For details see the interface.
     */
    @Override
    public List<GeneralServiceEventPrice> getGeneralServiceEventPricesForCustomer(
            long customerID, boolean showOnlyActive)
            throws ServerArchipelException {
        // Lists prices from every price list linked to the customer, each carrying its list's
        // code, description, priority and inactive date. With showOnlyActive only one price per
        // type is kept, chosen as described in getSQLGeneralServiceEventPricesForCustomer.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<GeneralServiceEventPrice> result = new ArrayList<>();

        try {
            String sqlStatement = getSQLGeneralServiceEventPricesForCustomer(showOnlyActive);
            int index = 1;
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(index, customerID);
            if (showOnlyActive) {
                // The active query adds three date placeholders after the customer ID, at
                // positions 2, 3 and 4, and each gets today's date.
                for (int i = 0; i < 3; i++) {
                    index++;
                    stmt.setDate(index, java.sql.Date.valueOf(LocalDate.now()));
                }
            }

            for (rs = stmt.executeQuery(); rs.next(); ) {
                index = 1;
                GeneralServiceEventPrice generalServiceEventPrice = new GeneralServiceEventPrice(rs.getLong(index++));
                generalServiceEventPrice.setType(rs.getInt(index++));
                generalServiceEventPrice.setPrice(rs.getDouble(index++));
                generalServiceEventPrice.setStartDate(rs.getDate(index++));
                generalServiceEventPrice.setSystemUserID(rs.getLong(index++));
                generalServiceEventPrice.setTimestamp(rs.getTimestamp(index++));

                // Columns 7 to 9 fill a new price list object; column 10 is the link's priority
                // and column 11 its inactive date, read here as the end date.
                GeneralPriceList gpl = new GeneralPriceList(rs.getLong(index++));
                gpl.setCode(rs.getString(index++));
                gpl.setDescription(rs.getString(index++));
                generalServiceEventPrice.setGeneralPriceList(gpl);
                generalServiceEventPrice.setPriority(rs.getInt(index++));
                generalServiceEventPrice.setEndDate(rs.getDate(index));

                result.add(generalServiceEventPrice);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return result;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return result;
    }

    /**
     * Without the active filter the plain query is returned unfiltered, so its extra ROW_NUMBER
     * column is selected but never read. With the filter the query becomes the body of a WITH
     * clause that limits rows to prices already started and links active today, then keeps row
     * number 1 of each type. Example: type 4 priced in list A with priority 1 and list B with
     * priority 2 keeps A's price even if B's start date is later; within A the latest start date
     * wins.
     */
    private String getSQLGeneralServiceEventPricesForCustomer(boolean showOnlyActive) {
        String sqlStatement = """
                 select GSEP.GENERALSERVICEEVENTPRICE_ID,
                       GSEP.TYPE,
                       GSEP.PRICE,
                       GSEP.STARTDATE,
                       GSEP.SYSTEMUSER_ID,
                       GSEP.TIMESTAMP,
                       GPL.GENERALPRICELIST_ID,
                       GPL.CODE,
                       GPL.DESCRIPTION,
                       PLC.PRIORITY,
                       PLC.DATEINACTIVE,
                       ROW_NUMBER() OVER(partition by GSEP.TYPE order by PLC.PRIORITY, GSEP.STARTDATE desc) as ROW_NUMBER
                  from GENERALSERVICEEVENTPRICE GSEP
                  join GENERALPRICELIST GPL
                    on GSEP.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID
                  join PRICELISTPERCUSTOMER PLC
                    on PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID
                 where PLC.CUSTOMER_ID = ?
                """;

        if (showOnlyActive) {
            // The text continues the inner WHERE clause, so these conditions are joined to the
            // customer filter with AND. The inactive-date test is strict here, so a link whose
            // inactive date is today is already excluded.
            return "with SERVICEEVENTPRICES as (" + sqlStatement + """
                       and GSEP.STARTDATE <= ?
                       and PLC.DATEACTIVE <= ?
                       and PLC.DATEINACTIVE > ?)
                     select CSEP.GENERALSERVICEEVENTPRICE_ID,
                           CSEP.TYPE,
                           CSEP.PRICE,
                           CSEP.STARTDATE,
                           CSEP.SYSTEMUSER_ID,
                           CSEP.TIMESTAMP,
                           CSEP.GENERALPRICELIST_ID,
                           CSEP.CODE,
                           CSEP.DESCRIPTION,
                           CSEP.PRIORITY,
                           CSEP.DATEINACTIVE
                      from SERVICEEVENTPRICES CSEP
                     where CSEP.ROW_NUMBER = 1\
                    """;
        } else {
            // Rows come back in the database's own order, since this query has no ORDER BY.
            return sqlStatement;
        }
    }

    /**
     * For details see the interface.
     */
    @Override
    public long getParentID(PersistentObject po) {
        // Throws ClassCastException if po is not a GeneralServiceEventPrice; its price list must
        // be set.
        GeneralServiceEventPrice generalServiceEventPrice = (GeneralServiceEventPrice) po;
        return generalServiceEventPrice.getGeneralPriceList().getID();
    }

    /**
     * For details see the interface.
     */
    @Override
    public String getErrorMessage(PersistentObject po) {
        GeneralServiceEventPrice generalServiceEventPrice = (GeneralServiceEventPrice) po;
        return generalServiceEventPrice.toString();
    }

    /**
     * Returns, for each event type, the single price the customer pays on startDate, keyed by
     * type. A row qualifies when its start date is not after startDate, its customer link is
     * active on that date (both ends inclusive) and the price list's ACTIVE flag is 'Y'. Among
     * qualifying rows of a type the lowest PRIORITY value wins, then the latest start date; which
     * row ranks first among rows tied on both is left to the database. An empty map means no price
     * applies; if ExceptionHandlerServer.handle returns, the entries mapped before the failure are
     * returned.
     */
    @Override
    public Map<Integer, GeneralServiceEventPrice> getAllActivePricesFromGeneralPriceListPerEventType(
            long customerId, java.sql.Date startDate)
            throws ServerArchipelException {

        Map<Integer, GeneralServiceEventPrice> generalPricePerEventTypeMap = new HashMap<>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = """
                        with PRICES as
                         (select GSEP.GENERALSERVICEEVENTPRICE_ID,
                                 GSEP.GENERALPRICELIST_ID,
                                 GSEP.TYPE,
                                 GSEP.PRICE,
                                 GSEP.STARTDATE,
                                 GSEP.SYSTEMUSER_ID,
                                 GSEP.TIMESTAMP,
                                 PLC.PRIORITY,
                                 GPL.CODE,
                                 GPL.DESCRIPTION,
                                 row_number() over(partition by GSEP.TYPE order by PLC.PRIORITY, GSEP.STARTDATE desc) as ROW_NUMBER
                            from GENERALSERVICEEVENTPRICE GSEP
                            join GENERALPRICELIST GPL
                              on GSEP.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID
                            join PRICELISTPERCUSTOMER PLC
                              on PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID
                           where PLC.CUSTOMER_ID = ?
                             and GSEP.STARTDATE <= ?
                             and PLC.DATEACTIVE <= ?
                             and PLC.DATEINACTIVE >= ?
                             and GPL.ACTIVE = 'Y')
                        select P.GENERALSERVICEEVENTPRICE_ID,
                               P.GENERALPRICELIST_ID,
                               P.TYPE,
                               P.PRICE,
                               P.STARTDATE,
                               P.SYSTEMUSER_ID,
                               P.TIMESTAMP,
                               P.PRIORITY,
                               P.CODE,
                               P.DESCRIPTION
                          from PRICES P
                         where P.ROW_NUMBER = 1""";

            stmt = con.prepareStatement(sql);
            int index = 1;

            // The same date fills all three date placeholders: start date, link activation and
            // link deactivation.
            stmt.setLong(index++, customerId);
            stmt.setDate(index++, startDate);
            stmt.setDate(index++, startDate);
            stmt.setDate(index++, startDate);

            for (rs = stmt.executeQuery(); rs.next(); ) {
                index = 1;

                GeneralServiceEventPrice generalPrice = new GeneralServiceEventPrice(rs.getLong(index++));
                generalPrice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
                generalPrice.setType(rs.getInt(index++));
                generalPrice.setPrice(rs.getDouble(index++));
                generalPrice.setStartDate(rs.getDate(index++));
                generalPrice.setSystemUserID(rs.getLong(index++));
                generalPrice.setTimestamp(rs.getTimestamp(index++));
                generalPrice.setPriority(rs.getInt(index++));
                generalPrice.getGeneralPriceList().setCode(rs.getString(index++));
                generalPrice.getGeneralPriceList().setDescription(rs.getString(index));
                // ROW_NUMBER = 1 leaves one row per type, so no entry is overwritten here.
                generalPricePerEventTypeMap.put(generalPrice.getType(), generalPrice);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return generalPricePerEventTypeMap;
        } finally {
            DbUtils.close(rs, stmt);
        }

        return generalPricePerEventTypeMap;
    }

    /**
     * Single-type form of getAllActivePricesFromGeneralPriceListPerEventType with the same filter
     * and ranking, done by ORDER BY and reading only the first row. Returns null when no price
     * applies.
     */
    @Override
    public GeneralServiceEventPrice getActivePriceFromGeneralPriceList(long customerId, int eventType, java.sql.Date startDate)
            throws ServerArchipelException {
        GeneralServiceEventPrice generalServiceEventPrice = null;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sql = """
                        select GSEP.GENERALSERVICEEVENTPRICE_ID,
                               GSEP.GENERALPRICELIST_ID,
                               GSEP.PRICE,
                               GSEP.STARTDATE,
                               GSEP.SYSTEMUSER_ID,
                               GSEP.TIMESTAMP,
                               PLC.PRIORITY,
                               GPL.CODE,
                               GPL.DESCRIPTION
                          from GENERALSERVICEEVENTPRICE GSEP
                          join GENERALPRICELIST GPL
                            on GSEP.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID
                          join PRICELISTPERCUSTOMER PLC
                            on PLC.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID
                         where PLC.CUSTOMER_ID = ?
                           and GSEP.TYPE = ?
                           and GSEP.STARTDATE <= ?
                           and PLC.DATEACTIVE <= ?
                           and PLC.DATEINACTIVE >= ?
                           and GPL.ACTIVE = 'Y'
                         order by PLC.PRIORITY, GSEP.STARTDATE desc""";
            stmt = con.prepareStatement(sql);

            int index = 1;
            stmt.setLong(index++, customerId);
            stmt.setInt(index++, eventType);
            stmt.setDate(index++, startDate);
            stmt.setDate(index++, startDate);
            stmt.setDate(index, startDate);

            rs = stmt.executeQuery();
            // only the first row (highest priority, latest start date) is used
            if (rs.next()) {
                index = 1;
                generalServiceEventPrice = new GeneralServiceEventPrice(rs.getLong(index++));
                generalServiceEventPrice.setGeneralPriceList(new GeneralPriceList(rs.getLong(index++)));
                generalServiceEventPrice.setPrice(rs.getDouble(index++));
                generalServiceEventPrice.setStartDate(rs.getDate(index++));
                generalServiceEventPrice.setSystemUserID(rs.getLong(index++));
                generalServiceEventPrice.setTimestamp(rs.getTimestamp(index++));
                generalServiceEventPrice.setPriority(rs.getInt(index++));
                // TYPE is not selected because the query filters on it, so the requested event
                // type is copied into the object.
                generalServiceEventPrice.setType(eventType);
                generalServiceEventPrice.getGeneralPriceList().setCode(rs.getString(index++));
                generalServiceEventPrice.getGeneralPriceList().setDescription(rs.getString(index));
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return generalServiceEventPrice;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return generalServiceEventPrice;
    }

    /**
     * For details see the interface.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        // Only these property names are mapped. Matching is case-sensitive, and any other
        // name throws IllegalArgumentException.
        if (property.equals("type") || property.equals("TYPE")) {
            // Returned names carry the GSEP alias, so they only fit queries that alias the price
            // table as GSEP, such as the one built in getInfoCollection.
            return "GSEP.TYPE";
        }
        if (property.equals("price")) {
            return "GSEP.PRICE";
        }
        if (property.equals("startDate")) {
            return "GSEP.STARTDATE";
        }
        throw new IllegalArgumentException("Wrong property : " + property);
    }

    private static String getSQLSelectOneRecord() {
        // Column order here matches the read order in load, which starts reading from the second
        // column.
        return " select GENERALSERVICEEVENTPRICE_ID, GENERALPRICELIST_ID, "
                + "TYPE, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP  from GENERALSERVICEEVENTPRICE  where GENERALSERVICEEVENTPRICE_ID = ? ";
    }

    private static String getSQLInsert() {
        // The seven columns are listed in the order createOrStore binds them when creating.
        return " insert into GENERALSERVICEEVENTPRICE "
                + " (GENERALSERVICEEVENTPRICE_ID, GENERALPRICELIST_ID, TYPE, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP ) "
                + " values ( " + getParams(7) + " )";
    }

    private static String getSQLUpdate() {
        // The ID placeholder is last, matching the final bind createOrStore makes when storing.
        return " update GENERALSERVICEEVENTPRICE  set  GENERALPRICELIST_ID = ?, TYPE = ?, "
                + "PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where GENERALSERVICEEVENTPRICE_ID = ? ";
    }

    private static String getSQLDelete() {
        return " delete from GENERALSERVICEEVENTPRICE  where GENERALSERVICEEVENTPRICE_ID = ? ";
    }
}
