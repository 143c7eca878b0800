/*
 * Reads and writes rows of the ORDERDEADLINE table, each tying a plant and a delivery day to an
 * order day and a time of day, and uses them to decide whether an order is still on time. The
 * constructor gives the base PersistenceDelegate the fixed single-record SQL strings. create and
 * store both run through createOrStore, and getCollection builds its own filtered query.
 * getOrderDeadLine turns the stored order day and time into a concrete timestamp for a given
 * delivery date, and checkDeadLine extends that timestamp by a grace period and compares it with
 * the order date. All queries run on the connection obtained from Transaction.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Day;
import obvatia.bl.delivery.OrderDeadLine;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

import org.springframework.stereotype.Repository;

@Repository
public final class PDOrderDeadLine extends PersistenceDelegate<OrderDeadLine> implements IPDOrderDeadLine {

    /**
     * Fills the base class's statement slots; the placeholder order of each string must match the
     * bind order used in createOrStore and loadInfo.
     */
    public PDOrderDeadLine() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Returns every deadline row that passes the criteria and has a matching SYSTEMUSER, with
     * plant and both days filled through genericLoadInfo. The day_desc joins are outer and limited
     * to the session language, so filtering or sorting on deliveryDay or orderDay (mapped to
     * DD.DESCRIPTION and DO.DESCRIPTION) works without dropping rows that lack a description. The
     * SYSTEMUSER join is inner, so a row with no matching user is left out.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc)
            throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        // The session language picks which day_desc rows join; it is bound twice below, once for
        // each alias.
        long languageID = getSession().getCurrentLanguage().getID();

        try {
            String sqlStatement
                    = "SELECT T.ORDERDEADLINE_ID, T.PLANT_ID, T.DELIVERYDAY_ID, T.ORDERDAY_ID,  \n"
                    + "                                   T.DEADLINE, T.SYSTEMUSER_ID, T.TIMESTAMP  \n"
                    + "                            FROM ORDERDEADLINE T\n"
                    + "                            left outer join day_desc DO on  DO.Day_Id = T.ORDERDAY_ID   and Do.Language_Id = ? \n"
                    + "                            left outer join day_desc DD on  DD.DAY_ID = T.Deliveryday_Id  and DD.Language_Id = ? ,\n"
                    + "                            SYSTEMUSER SU\n"
                    + "                            where \n"
                    + "                            SU.SYSTEMUSER_ID = T.SYSTEMUSER_ID ";

            String sqlWhere = this.getSQLWhere(sc);
            // The base query already ends in a WHERE on the user join, so the criteria are
            // appended with AND.
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);

            int index = 1;
            stmt.setLong(index++, languageID); // DO language
            stmt.setLong(index++, languageID); // DD language

            if (sqlWhere != null) {
                // index is 3 here, so the criteria placeholders are bound after the two language
                // parameters; starting them at 1 would overwrite the language values.
                this.doBindVariables(index, stmt, sc);
            }

            rs = stmt.executeQuery();
            // getFetchSize only sets the starting capacity; the list still grows to hold every
            // row.
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                index = 1;

                // Skips column 1, the ID already read, so index points at PLANT_ID; the remaining
                // columns follow the SELECT order: plant, delivery day, order day, deadline, user,
                // timestamp.
                index++;
                OrderDeadLine orderDeadLine = new OrderDeadLine(id);

                orderDeadLine.setPlant(new Plant(rs.getLong(index++)));
                genericLoadInfo(orderDeadLine.getPlant());

                orderDeadLine.setDeliveryDay(new Day(rs.getLong(index++)));
                genericLoadInfo(orderDeadLine.getDeliveryDay());

                orderDeadLine.setOrderDay(new Day(rs.getLong(index++)));
                genericLoadInfo(orderDeadLine.getOrderDay());

                // DEADLINE is read as a time of day only; getOrderDeadLine later combines it with
                // a computed date.
                orderDeadLine.setDeadLine(rs.getTime(index++));
                orderDeadLine.setSystemUserID(rs.getLong(index++));
                orderDeadLine.setTimestamp(rs.getTimestamp(index++));

                al.add(orderDeadLine);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;

    }

    /**
     * Maps a sort or filter property to a column or alias of getCollection's query, so it only
     * works with that SQL. The day properties map to language descriptions rather than IDs. An
     * unknown property throws IllegalArgumentException, and a null one fails on property.equals
     * with NullPointerException.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if (property.equals("plant")) {
            return "T.PLANT_ID";
        } else if (property.equals("deliveryDay")) {
            return "DD.DESCRIPTION";
        } else if (property.equals("orderDay")) {
            return "DO.DESCRIPTION";
        } else if (property.equals("deadline")) {
            return "T.DEADLINE";
        } else if (property.equals("systemUser")) {
            return "SU.USERNAME";
        } else if (property.equals("timeStamp")) {
            return "T.TIMESTAMP";
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }
    }

    /**
     * Loads one record by ID through the LOAD statement and throws an SQLException carrying
     * NO_DATA_FOUND when no row exists. Only IDs are set on plant and days here; loadDetails fills
     * those objects afterwards.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, OrderDeadLine po)
            throws Exception {

        ResultSet rs = null;
        try {
            // fields retrieved from DB
            int index = 1;
            OrderDeadLine orderDeadLine = po;

            // Set key for this record
            stmt.setLong(1, orderDeadLine.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("",
                        "",
                        ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // LOAD selects ORDERDEADLINE_ID first, so reading starts at column 2 (PLANT_ID).
            index = 2;
            // Load all columns
            // ORDERDEADLINE_ID = ?
            orderDeadLine.setPlant(new Plant(rs.getLong(index++)));
            orderDeadLine.setDeliveryDay(new Day(rs.getLong(index++)));
            orderDeadLine.setOrderDay(new Day(rs.getLong(index++)));
            orderDeadLine.setDeadLine(rs.getTime(index++));
            orderDeadLine.setSystemUserID(rs.getLong(index++));
            orderDeadLine.setTimestamp(rs.getTimestamp(index++));

        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    /**
     * Completes an object loaded by loadInfo, filling plant and both days through genericLoadInfo;
     * it relies on the IDs that loadInfo set.
     */
    @Override
    public void loadDetails(OrderDeadLine po)
            throws ServerArchipelException {

        OrderDeadLine orderDeadLine = po;

        genericLoadInfo(orderDeadLine.getPlant());
        genericLoadInfo(orderDeadLine.getDeliveryDay());
        genericLoadInfo(orderDeadLine.getOrderDay());

    } // End loadDetails

    /**
     * Shared body of create and store. The same six value parameters are bound in both cases: on
     * insert they shift by one because the new ID comes first, and on update the ID follows them
     * for the WHERE clause. For example, an insert binds the ID at 1 and the values at 2 to 7,
     * while an update binds the values at 1 to 6 and the ID at 7. Returns the new ID on insert and
     * 0 on update.
     */
    public long createOrStore(PreparedStatement stmt,
            PersistentObject po,
            long sysUserID,
            boolean createOperation)
            throws Exception {

        long id = 0L;
        int index = 1;
        OrderDeadLine orderDeadLine = (OrderDeadLine) po;

        // Add fields sent to DB
        if (createOperation) {
            // set ID
            try {
                // The ID is taken from the table's next-ID source before the insert and written
                // into the object, so the caller sees it even without using the return value. Any
                // failure here becomes an SQLException with a localized message, and the original
                // exception is not attached.
                id = getTableNextID(Transaction.getConnection(),
                        "ORDERDEADLINE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString(
                        "msgFail_to_get_nextID"));
            }

            orderDeadLine.setID(id);
            stmt.setLong(1, orderDeadLine.getID());
            index++;
        }

        // This object properties
        stmt.setLong(index++, orderDeadLine.getPlant().getID());
        stmt.setLong(index++, orderDeadLine.getDeliveryDay().getID());
        stmt.setLong(index++, orderDeadLine.getOrderDay().getID());
        stmt.setTime(index++, orderDeadLine.getDeadLine());
        stmt.setLong(index++, sysUserID);
        // The stored timestamp is always the current server time, not the object's own timestamp,
        // and the user is the caller's sysUserID.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation) {
            // where clause
            stmt.setLong(index++, po.getID());
        }

        int rows = stmt.executeUpdate();
        // An update that touches no row means the ID is not in the table, so it is reported as
        // NO_DATA_FOUND; inserts are not checked this way.
        if (!createOperation && rows == 0) {
            throw new SQLException("",
                    "",
                    ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    /**
     * Inserts po under a freshly assigned ID and returns that ID.
     */
    @Override
    public long create(PreparedStatement stmt,
            OrderDeadLine po,
            long sysUserID)
            throws Exception {
        return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Updates the row with po's ID and fails with NO_DATA_FOUND if no row matches.
     */
    @Override
    public void store(PreparedStatement stmt,
            OrderDeadLine po,
            long sysUserID)
            throws Exception {
        createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * Column order here is the order in which loadInfo reads, starting after the ID.
     */
    private static String getSQLSelectOneRecord() {
        return "select "
                + "ORDERDEADLINE_ID, PLANT_ID, DELIVERYDAY_ID, ORDERDAY_ID, DEADLINE, "
                + " SYSTEMUSER_ID, TIMESTAMP from ORDERDEADLINE where ORDERDEADLINE_ID = ?";
    }

    /**
     * getParams(7) supplies the values list for the seven listed columns, which createOrStore
     * binds with the ID first.
     */
    private static String getSQLInsert() {
        return "insert into ORDERDEADLINE ("
                + "ORDERDEADLINE_ID, PLANT_ID, DELIVERYDAY_ID, ORDERDAY_ID, DEADLINE, SYSTEMUSER_ID, "
                + "TIMESTAMP"
                + " ) values ( "
                + getParams(7) + " )";
    }

    /**
     * The ID placeholder comes last, which is why createOrStore binds it after the six values on
     * store.
     */
    private static String getSQLUpdate() {
        return "update ORDERDEADLINE set "
                + "PLANT_ID = ?, DELIVERYDAY_ID = ?, ORDERDAY_ID = ?, DEADLINE = ?, SYSTEMUSER_ID = ?, "
                + "TIMESTAMP = ? "
                + " where ORDERDEADLINE_ID = ? ";
    }

    private static String getSQLDelete() {
        return "delete from ORDERDEADLINE "
                + "where ORDERDEADLINE_ID = ? ";
    }

    /**
     * Selects the user and timestamp of one row with FOR UPDATE, which locks that row until the
     * transaction ends.
     */
    private static String getLockAndGetUpdateInfo() {
        return "select SYSTEMUSER_ID, TIMESTAMP "
                + "from ORDERDEADLINE where ORDERDEADLINE_ID = ? "
                + "for update ";
    }

    /**
     * Checks the order deadline, considering:
     * <p/>
     * + selected delivery day
     * <p/>
     * + order date
     */
    @Override
    public boolean checkDeadLine(Date deliveryDate, Date orderDate, long plantID, int orderAppGraceTimeSetting)
            throws ServerArchipelException {

        // vado a leggere, sulla tabella Orderdeadline, il tempo limite da
        // confrontare con la data dell'ordine
        Timestamp deadLineDate = null;
        // getOrderDeadLine returns null both when the plant has no deadline for that delivery
        // weekday and when the lookup fails (the failure is only logged), so in either case the
        // order is let through.
        deadLineDate = this.getOrderDeadLine(plantID, deliveryDate);
        // se non ci sono date di checkpoint si procede senza controllare
        // orario limite
        if (deadLineDate == null) {
            return true;
        }

        // tengo conto del tempo buono per creare nuovi ordini impostati nei
        // setting
        Calendar cd = ABSCalendar.getInstance();
        cd.setTime(deadLineDate);
        // aggiungo i minuti di grace time
        cd.add(Calendar.MINUTE, orderAppGraceTimeSetting);

        Timestamp computedDeadLineDate = new Timestamp(cd.getTime().getTime());

        // The order date is turned into a timestamp by
        // ABSDateUtils.getTimestampForDateWithSystemTime and compared with the extended deadline;
        // the order is accepted when compareTimestamps returns zero or more.
        boolean compTimes
                = (ABSDateUtils.compareTimestamps(computedDeadLineDate, ABSDateUtils.getTimestampForDateWithSystemTime(
                        orderDate), true) >= 0);

        return compTimes;
    }

    /**
     * Builds the concrete order deadline for a delivery date. The SQL finds the plant's row whose
     * DELIVERYDAY_ID equals the delivery date's weekday number and returns that row's time of day
     * together with the delivery date moved back to the order day. Returns null when no row
     * matches, and also on any error, which is only logged.
     */
    @Override
    public Timestamp getOrderDeadLine(long plantID, Date deliveryDate) throws ServerArchipelException {

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Day IDs act as weekday numbers here. When the delivery day is not before the order
            // day, the date moves back by their difference; otherwise a further 7 days are taken
            // off to reach the previous week. For example, delivery day 5 and order day 3 give the
            // delivery date minus 2, and delivery day 1 and order day 6 give minus 7 minus (1 -
            // 6), which is also minus 2.
            String sqlStatement
                    = " SELECT ODL.DEADLINE , case " + "  when ODL.deliveryday_id >= ODL.orderday_id then ? "
                    + "     - ( ODL.deliveryday_id - ODL.orderday_id ) "
                    + " else " + " ? " + " - 7 "
                    + "- ( ODL.deliveryday_id - ODL.orderday_id ) "
                    + " end if " + " FROM ORDERDEADLINE ODL " + " WHERE " + "ODL.DELIVERYDAY_ID = ? " + " AND "
                    + "ODL.PLANT_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);

            // The delivery date is bound twice because each CASE branch has its own placeholder;
            // the weekday and the plant come after it.
            int idx = 1;
            //la data di consegna per entrambi i rami del case
            stmt.setDate(idx++, deliveryDate);
            stmt.setDate(idx++, deliveryDate);
            //giorno della settimana della data di consegna
            stmt.setLong(idx++, ABSDateUtils.getABSDayOfWeek(deliveryDate));
            stmt.setLong(idx++, plantID);

            rs = stmt.executeQuery();

            Timestamp timeDeadLine;
            Date dateDeadLine;

            // If several rows match, only the first is used.
            if (rs.next()) {
                //leggo l'orario di deadline e la data del giorno di riferimento
                timeDeadLine = rs.getTimestamp(1);
                dateDeadLine = rs.getDate(2);
                //prendo la data del giorno di riferimento
                Calendar c = ABSCalendar.getInstance();
                // The date comes from column 2 and the hour, minute and second come from the
                // DEADLINE column; the milliseconds stay as they were in the date value.
                c.setTimeInMillis(dateDeadLine.getTime());
                //mi prendo l'ora del deadline
                Calendar cDeadLine = ABSCalendar.getInstance();
                cDeadLine.setTimeInMillis(timeDeadLine.getTime());
                // setto ora, minuti e secondi della data presa
                // dal giorno, con quelli del deadline
                c.set(Calendar.HOUR_OF_DAY, cDeadLine.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, cDeadLine.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, cDeadLine.get(Calendar.SECOND));

                // torno il time
                return new Timestamp(c.getTimeInMillis());
            } else {
                return null;
            }
        } catch (Exception e) {
            // Errors are logged rather than rethrown, so callers get the same null they get for a
            // missing deadline.
            ExceptionHandlerServer.addToLog("Error on getOrderDeadLine, unable to calculate deadline, " + e.getMessage());
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

}
