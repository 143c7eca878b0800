/*
 * Persists TemporaryDeliveryStop rows in the TEMPORARYDELIVERYSTOP table as children of a standard
 * delivery line. It also answers queries about which stops block rental or delivery for a
 * customer, product and date. A stop can be flagged as a recurring week range, a week range tied
 * to given years, or a date range; each flag is stored as Y/N text next to its range columns. The
 * constructor hands the insert, update and delete SQL to the PDPOChild base, while create and
 * store bind values onto a statement the caller supplies, so the column order in those SQL
 * strings, TABLE_FIELDS and the row readers must stay aligned. Every method takes its connection
 * from Transaction.getConnection(), so all work joins the caller's current transaction, and most
 * failures are passed to ExceptionHandlerServer.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TemporaryDeliveryStop;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

/**
 * Keeps no per-call state: each query method prepares its own statement on the transaction's
 * connection and closes it in a finally block. The exception is createOrStore, which binds onto
 * and executes a statement owned by the caller.
 */
@Repository
public final class PDTemporaryDeliveryStop extends PDPOChild<TemporaryDeliveryStop> implements IPDTemporaryDeliveryStop {

  /**
   * Select-by-ID SQL, built once when the class initialises. load binds the stop ID as its only
   * parameter and reads the 16 columns in the same order as TABLE_FIELDS.
   */
  private static final String LOAD = getSQLSelectOneRecord();
  /**
   * Used only by hasTemporaryDeliveryStop, to turn a distribution point, product, size, finishing
   * method and date into a standard delivery line. Being transient keeps it out of Java
   * serialisation of this object.
   */
  private transient IPDStandardDeliveryLine pdStandardDeliveryLine;

  public PDTemporaryDeliveryStop() {
    // The insert, update and delete SQL come from static methods because an argument to super()
    // cannot call instance methods.
    super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    // Lists the columns in the exact order readDataIntoObject reads them.
    // getTemporaryDeliveryStopForWS selects with this list and then reads from column 1, so adding
    // or moving a column here must be mirrored in the reader and in every select list below.
    TABLE_FIELDS = "TEMPORARYDELIVERYSTOP_ID, STANDARDDELIVERYLINE_ID, TEMPORARYSTOPSTARTWEEK, " +
            "TEMPORARYSTOPENDWEEK, TEMPSTOPRENTFORWEEK, TEMPSTOPRENTFORYEARWEEK, " +
            "TEMPSTOPSTARTWEEKFORYEAR, TEMPSTOPENDWEEKFORYEAR, " +
            "TEMPORARYSTOPSTARTYEAR, TEMPORARYSTOPENDYEAR, YEARLYSTOPRETURNWEEK, SYSTEMUSER_ID, " +
            "TIMESTAMP  , " +
            "TEMPSTOPRENTFORDATE, STARTDATE, ENDDATE ";
  }

  /**
   * Reads 16 consecutive columns, ID included, into po starting at index, and returns the index
   * just past the last one so a caller could read further columns from the same row. A flag
   * becomes true only for the exact text Y; N, null or any other value gives false. Example: index
   * 1 reads columns 1 to 16 and returns 17.
   */
  @Override
  public int readDataIntoObject(ResultSet rs, TemporaryDeliveryStop po, int index) throws SQLException {
    TemporaryDeliveryStop temporarydeliverystop = po;

    temporarydeliverystop.setID(rs.getLong(index++));

    // Only the line ID is in this row, so a StandardDeliveryLine is constructed from that ID
    // alone; none of the line's other columns are read here.
    temporarydeliverystop.setStandardDeliveryLine(new StandardDeliveryLine(rs.getLong(index++)));
    temporarydeliverystop.setTemporaryStopStartWeek(rs.getInt(index++));
    temporarydeliverystop.setTemporaryStopEndWeek(rs.getInt(index++));
    temporarydeliverystop.setTempRentStopWeek("Y".equals(rs.getString(index++)));     // Indicates whether rental is stopped on this week
    temporarydeliverystop.setTempRentStopYearWeek("Y".equals(rs.getString(index++)));     // Indicates whether rental is stopped on this year week
    // The YearWeek properties map to the TEMPSTOP...WEEKFORYEAR columns, which are the weeks of a
    // stop tied to specific years. The TEMPORARYSTOP...WEEK pair read above holds the weeks of a
    // stop that recurs every year.
    temporarydeliverystop.setTemporaryStopStartYearWeek(rs.getInt(index++));
    temporarydeliverystop.setTemporaryStopEndYearWeek(rs.getInt(index++));
    temporarydeliverystop.setTemporaryStopStartYear(rs.getInt(index++));
    temporarydeliverystop.setTemporaryStopEndYear(rs.getInt(index++));
    temporarydeliverystop.setYearlyStopReturnWeek(rs.getInt(index++));
    temporarydeliverystop.setSystemUserID(rs.getLong(index++));
    temporarydeliverystop.setTimestamp(rs.getTimestamp(index++));

    // This is the date-range flag, followed by its bounds; getDate returns null where the column
    // is SQL NULL.
    temporarydeliverystop.setTempStopRentForDate("Y".equals(rs.getString(index++)));
    temporarydeliverystop.setStartDate(rs.getDate(index++));
    temporarydeliverystop.setEndDate(rs.getDate(index++));
    return index;
  }

  /**
   * Loads every stop whose STANDARDDELIVERYLINE_ID equals parentID. On failure the exception goes
   * to ExceptionHandlerServer. If the handler returns without throwing, the method returns the
   * rows read so far, or null if the failure came before the query ran.
   */
  @Override
  public ArrayList<TemporaryDeliveryStop> loadAll(long parentID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;
    ArrayList<TemporaryDeliveryStop> al = null;

    try {
      stmtLoadAll = con.prepareStatement(getSQLSelectAll());

      stmtLoadAll.setLong(1, parentID);

      rs = stmtLoadAll.executeQuery();

      al = new ArrayList<>();
      while (rs.next()) {
        // The ID from column 1 seeds the constructor, and readDataIntoObject then rereads it from
        // column 1 along with the rest, so both values agree.
        long id = rs.getLong(1);

        TemporaryDeliveryStop temporarydeliverystop = new TemporaryDeliveryStop(id);

        readDataIntoObject(rs, temporarydeliverystop, 1);

        al.add(temporarydeliverystop);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        // The result set and statement are closed even after an exception; a failure while closing
        // goes to the same handler.
        DbUtils.close(rs);
        if (stmtLoadAll != null) {
          stmtLoadAll.close();
        }
      } catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }

    return al;
  }

  /**
   * Refreshes po in place from its row, keyed on po.getID(); the ID itself is not reread. With no
   * row, an SQLException carrying NO_DATA_FOUND is raised and passed to the handler like any other
   * failure, and po keeps its previous values because no setter has run.
   */
  @Override
  public void load(TemporaryDeliveryStop po) throws ServerArchipelException {

    int index = 1;
    TemporaryDeliveryStop temporarydeliverystop = po;
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = con.prepareStatement(LOAD);
      stmt.setLong(1, temporarydeliverystop.getID());
      // Moves the column cursor to 2, so reading skips column 1 (the ID already held by po). This
      // increment is about result columns, not the parameter bound just above.
      index++;
      rs = stmt.executeQuery();

      if (rs.next()) {
        temporarydeliverystop.setStandardDeliveryLine(new StandardDeliveryLine(rs.getLong(index++)));
        temporarydeliverystop.setTemporaryStopStartWeek(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopEndWeek(rs.getInt(index++));
        temporarydeliverystop.setTempRentStopWeek("Y".equals(rs.getString(index++)));     // Indicates whether rental is stopped on this week
        temporarydeliverystop.setTempRentStopYearWeek("Y".equals(rs.getString(index++)));     // Indicates whether rental is stopped on this year week
        temporarydeliverystop.setTemporaryStopStartYearWeek(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopEndYearWeek(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopStartYear(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopEndYear(rs.getInt(index++));
        temporarydeliverystop.setYearlyStopReturnWeek(rs.getInt(index++));
        temporarydeliverystop.setSystemUserID(rs.getLong(index++));
        temporarydeliverystop.setTimestamp(rs.getTimestamp(index++));

        temporarydeliverystop.setTempStopRentForDate("Y".equals(rs.getString(index++)));
        temporarydeliverystop.setStartDate(rs.getDate(index++));
        temporarydeliverystop.setEndDate(rs.getDate(index++));
      } else {
        // The reason and SQLState are empty and the vendor error code is NO_DATA_FOUND; the catch
        // block just below hands it to the handler.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }
  }

  /**
   * Binds a stop onto stmt and executes it. stmt must be prepared from getSQLInsert() when
   * createOperation is true and from getSQLUpdate() otherwise. An insert binds the new ID at 1 and
   * the 15 shared values at 2 to 16; an update binds the same 15 values at 1 to 15 and the ID at
   * 16. The owning line always comes from parentID, not from po. Returns the new ID on insert and
   * 0 on update.
   */
  public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException {
    long id = 0;

    TemporaryDeliveryStop temporarydeliverystop = (TemporaryDeliveryStop) po;
    int index = 1;

    if (createOperation) {
      try {
        // The next key for TEMPORARYDELIVERYSTOP is taken before any binding. A failure is
        // rethrown as an SQLException with a message from the resource bundle, so the insert never
        // runs without an ID.
        id = getTableNextID(Transaction.getConnection(), "TEMPORARYDELIVERYSTOP");
      } catch (Exception ex) {
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }

      // Writes the new ID back into po so the caller's object matches the inserted row.
      temporarydeliverystop.setID(id);

      stmt.setLong(1, temporarydeliverystop.getID());

      //insert statement
      index++;
    }

    // shared by update statement and insert statement
    
    stmt.setLong(index++, parentID);
    // Binding follows the column order of both SQL strings: recurring weeks, then the flags, then
    // year-weeks, years, return week, user, timestamp, date flag and dates.
    stmt.setInt(index++, temporarydeliverystop.getTemporaryStopStartWeek());
    stmt.setInt(index++, temporarydeliverystop.getTemporaryStopEndWeek());
    stmt.setString(index++, temporarydeliverystop.isTempRentStopWeek() ? "Y" : "N");
    stmt.setString(index++, temporarydeliverystop.isTempRentStopYearWeek() ? "Y" : "N");
    stmt.setInt(index++, temporarydeliverystop.getTemporaryStopStartYearWeek());
    stmt.setInt(index++, temporarydeliverystop.getTemporaryStopEndYearWeek());
    stmt.setInt(index++, temporarydeliverystop.getTemporaryStopStartYear());
    stmt.setInt(index++, temporarydeliverystop.getTemporaryStopEndYear());
    stmt.setInt(index++, temporarydeliverystop.getYearlyStopReturnWeek());
    stmt.setLong(index++, sysUserID);
    // TIMESTAMP comes from the application server clock at bind time, and the timestamp held in po
    // is not changed. SYSTEMUSER_ID likewise comes from sysUserID, not from po.
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    // Flags are stored as Y or N text, matching the comparison with Y used when reading.
    stmt.setString(index++, temporarydeliverystop.isTempStopRentForDate() ? "Y" : "N");
    stmt.setDate(index++, temporarydeliverystop.getStartDate());
    stmt.setDate(index++, temporarydeliverystop.getEndDate());

    if (!createOperation) {
      // Update only: the ID goes last because it fills the WHERE placeholder that follows the 15
      // SET values.
      stmt.setLong(index++, po.getID());
    }

    int rows = stmt.executeUpdate();

    if (!createOperation) {
      // An update that touches no row means the stop no longer exists. This is reported with the
      // NO_DATA_FOUND vendor code instead of succeeding silently; inserts are not checked this
      // way.
      if (rows == 0) {
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    }

    return id;
  }

  /**
   * Inserts a new temporarydeliverystop into the database.
   * @param po TemporaryDeliveryStop the temporarydeliverystop to be inserted.
   * @throws SQLException 
   * @return long the ID of the newly inserted temporarydeliverystop.
   */
  @Override
  public long create(PreparedStatement stmt, long parentID, TemporaryDeliveryStop po, long sysUserID) throws SQLException {
    // Passes createOperation true, so stmt must be the insert statement.
    return createOrStore(stmt, parentID, po, sysUserID, true);
  }

  /**
   * Updates the temporarydeliverystop in the database.
   * @param po TemporaryDeliveryStop  is the temporarydeliverystop to be updated.
   * @throws SQLException if anything goes wrong while issuing the SQL statement.
   */
  @Override
  public void store(PreparedStatement stmt, long parentID, TemporaryDeliveryStop po, long sysUserID) throws SQLException {
    // Passes createOperation false, so stmt must be the update statement; the 0 that createOrStore
    // returns is discarded.
    createOrStore(stmt, parentID, po, sysUserID, false);
  }

  /**
   * A stop's parent key is its standard delivery line's ID. po must be a TemporaryDeliveryStop
   * with a non-null line, or the cast or the call fails.
   */
  @Override
  public long getParentID(PersistentObject po) {
    TemporaryDeliveryStop temporarydeliverystop = (TemporaryDeliveryStop) po;

    return temporarydeliverystop.getStandardDeliveryLine().getID();
  }

  @Override
  public String getErrorMessage(PersistentObject po) {
    TemporaryDeliveryStop temporarydeliverystop = (TemporaryDeliveryStop) po;

    // Example: a stop with ID 42 gives the text TemporaryDeliveryStop 42.
    return "TemporaryDeliveryStop " + temporarydeliverystop.getID();
  }

  //---------------------------------- private MTD --------------------
  /**
   * @return The select all statement.
   */
  private static String getSQLSelectAll() {
    // Uses the same 16 columns, in the same order, as TABLE_FIELDS, so loadAll can hand each row
    // to readDataIntoObject from column 1.
    return ("select " + 
      "TEMPORARYDELIVERYSTOP_ID, STANDARDDELIVERYLINE_ID, TEMPORARYSTOPSTARTWEEK, TEMPORARYSTOPENDWEEK, TEMPSTOPRENTFORWEEK, TEMPSTOPRENTFORYEARWEEK, " + 
      "TEMPSTOPSTARTWEEKFORYEAR, TEMPSTOPENDWEEKFORYEAR, TEMPORARYSTOPSTARTYEAR, TEMPORARYSTOPENDYEAR, YEARLYSTOPRETURNWEEK, SYSTEMUSER_ID, " + 
      "TIMESTAMP  , TEMPSTOPRENTFORDATE, STARTDATE, ENDDATE" + 
      " from " + 
      "TEMPORARYDELIVERYSTOP where STANDARDDELIVERYLINE_ID = ? "); // leave a space at the end!
  }

  /**
   * Static because it is used to initialize a static field.
   * @return The select one record statement.
   */
  private static String getSQLSelectOneRecord() {
    // Differs from getSQLSelectAll only in its WHERE key, which is the stop's own ID instead of
    // its parent line.
    return ("select " + 
      "TEMPORARYDELIVERYSTOP_ID, STANDARDDELIVERYLINE_ID, TEMPORARYSTOPSTARTWEEK, TEMPORARYSTOPENDWEEK, TEMPSTOPRENTFORWEEK, TEMPSTOPRENTFORYEARWEEK, " + 
      "TEMPSTOPSTARTWEEKFORYEAR, TEMPSTOPENDWEEKFORYEAR, TEMPORARYSTOPSTARTYEAR, TEMPORARYSTOPENDYEAR, YEARLYSTOPRETURNWEEK, SYSTEMUSER_ID, " + 
      "TIMESTAMP  , TEMPSTOPRENTFORDATE, STARTDATE, ENDDATE" + 
      " from " + 
      "TEMPORARYDELIVERYSTOP where TEMPORARYDELIVERYSTOP_ID = ?");
  }

  /**
   * The reason this method is static is because it is needed in the constructor, before this class
   * has been initialized (otherwise this method would not be static).
   * @return The insert statement.
   */
  private static String getSQLInsert() {
    // This column order sets the insert binding order in createOrStore: the ID first, then the
    // parent line and the 14 remaining values. getParams is passed 16 to match the 16 listed
    // columns.
    return ("insert into " + "TEMPORARYDELIVERYSTOP" + " (" + 
      "TEMPORARYDELIVERYSTOP_ID, STANDARDDELIVERYLINE_ID, TEMPORARYSTOPSTARTWEEK, TEMPORARYSTOPENDWEEK, TEMPSTOPRENTFORWEEK, TEMPSTOPRENTFORYEARWEEK, " + 
      "TEMPSTOPSTARTWEEKFORYEAR, TEMPSTOPENDWEEKFORYEAR, TEMPORARYSTOPSTARTYEAR, TEMPORARYSTOPENDYEAR, YEARLYSTOPRETURNWEEK, SYSTEMUSER_ID, " + 
      "TIMESTAMP, TEMPSTOPRENTFORDATE, STARTDATE, ENDDATE " + 
      ") values ( " + getParams(16) + " )");
  }

  /**
   * The reason this method is static is because it is needed in the constructor, before this class
   * has been initialized (otherwise this method would not be static).
   * @return The update statement.
   */
  private static String getSQLUpdate() {
    // Sets the same 15 columns as the insert, in the same order, but not the ID. The ID is the
    // trailing WHERE parameter, which createOrStore binds last on update.
    return ("update " + 
      "TEMPORARYDELIVERYSTOP set STANDARDDELIVERYLINE_ID = ?, " + 
      "TEMPORARYSTOPSTARTWEEK = ?, TEMPORARYSTOPENDWEEK = ?, TEMPSTOPRENTFORWEEK = ?, TEMPSTOPRENTFORYEARWEEK = ?, " + 
      "TEMPSTOPSTARTWEEKFORYEAR = ?, TEMPSTOPENDWEEKFORYEAR = ?, " + 
      "TEMPORARYSTOPSTARTYEAR = ?, TEMPORARYSTOPENDYEAR = ?, YEARLYSTOPRETURNWEEK = ?, " + "SYSTEMUSER_ID = ?, " + 
      "TIMESTAMP = ?  , " + 
      "TEMPSTOPRENTFORDATE = ?, STARTDATE = ?, ENDDATE = ?  " + 
      "where TEMPORARYDELIVERYSTOP_ID = ? ");
  }

  /**
   * The reason this method is static is because it is needed in the constructor, before this class
   * has been initialized (otherwise this method would not be static).
   * @return The delete statement.
   */
  private static String getSQLDelete() {
    return ("delete from TEMPORARYDELIVERYSTOP where TEMPORARYDELIVERYSTOP_ID = ? ");
  }

  private static String getLockAndGetUpdateInfo() {
    // Reads the last user and timestamp of one stop and locks its row with FOR UPDATE until the
    // transaction ends.
    return ("select SYSTEMUSER_ID, TIMESTAMP from " + "TEMPORARYDELIVERYSTOP" + " where TEMPORARYDELIVERYSTOP_ID = ? for update ");
  }


  /*
   * get all temp del stop for rent
   */
  private ArrayList<TemporaryDeliveryStop> getAllTemporaryDeliveryStopForRent(long customerID, long productID,
          long sizeDefID, long finMethID, long dipID, Date startDate, Date endDate) throws ServerArchipelException {
    // Finds the stops for one customer's product, size, finishing method and distribution point
    // whose lines are active at some point between startDate and endDate, and which can touch that
    // period. Every recurring week stop is returned. Year-week and date stops are returned only if
    // they start in, end in, or enclose the period. allDatesForTemporaryDeliveryStopForRent
    // expands the result into single dates.
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;
    ArrayList<TemporaryDeliveryStop> al = null;

    // The joins tie each stop through its line and standard delivery to a distribution point, and
    // require the line's product list entry to belong to that same point and its department to the
    // customer. In each year-week test, DECODE yields the date from GetDateForWeekYear when the
    // year-week flag is Y and otherwise the bound fallback date. Each fallback fails its
    // comparison, provided the ABS minimum date lies before startDate and the maximum after
    // endDate.
    String sqlStatement = "SELECT TDS.TEMPORARYDELIVERYSTOP_ID, TDS.STANDARDDELIVERYLINE_ID, " +
            "TDS.TEMPORARYSTOPSTARTWEEK, TDS.TEMPORARYSTOPENDWEEK, TDS.TEMPSTOPRENTFORWEEK, TDS.TEMPSTOPRENTFORYEARWEEK, " +
            "TDS.TEMPSTOPSTARTWEEKFORYEAR, TDS.TEMPSTOPENDWEEKFORYEAR, TDS.TEMPORARYSTOPSTARTYEAR, TDS.TEMPORARYSTOPENDYEAR, " +
            "TDS.YEARLYSTOPRETURNWEEK, TDS.SYSTEMUSER_ID, TDS.TIMESTAMP, " +
            "TDS.TEMPSTOPRENTFORDATE, TDS.STARTDATE, TDS.ENDDATE " +
            "FROM TEMPORARYDELIVERYSTOP TDS, STANDARDDELIVERYLINE SDL, STANDARDDELIVERY SD,   " +
            "DISTRIBUTIONPOINT DIP, PRODUCTLISTPERDISTRIBPOINT PLPDP, DEPARTMENT DEP " +
            "WHERE TDS.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID AND   " +
            "SDL.STANDARDDELIVERY_ID = SD.STANDARDDELIVERY_ID AND   " +
            "SD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID AND   " +
            "SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID AND   " +
            "PLPDP.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID AND   " +
            "DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID AND   " +
            "DEP.CUSTOMER_ID = ? AND   " +
            "PLPDP.PRODUCT_ID = ? AND   " +
            "PLPDP.SIZEDEFINITION_ID = ? AND   " +
            "PLPDP.FINISHINGMETHOD_ID = ? AND   " +
            "PLPDP.DISTRIBUTIONPOINT_ID = ? AND   " +
            "SDL.DATEINACTIVE > ? AND SDL.DATEACTIVE <= ? AND " +
            " ( (TDS.TEMPSTOPRENTFORWEEK = 'Y' " +
            " )  OR ((DECODE( TDS.TEMPSTOPRENTFORYEARWEEK, 'Y', GetDateForWeekYear(1, TDS.TEMPSTOPSTARTWEEKFORYEAR, TDS.TEMPORARYSTOPSTARTYEAR), ?) >= ? AND " +
            " DECODE( TDS.TEMPSTOPRENTFORYEARWEEK, 'Y', GetDateForWeekYear(1, TDS.TEMPSTOPSTARTWEEKFORYEAR, TDS.TEMPORARYSTOPSTARTYEAR), ?) <= ?) OR " +
            "(DECODE( TDS.TEMPSTOPRENTFORYEARWEEK, 'Y', GetDateForWeekYear(1, TDS.TEMPSTOPENDWEEKFORYEAR, TDS.TEMPORARYSTOPENDYEAR), ?) >= ? AND " +
            " DECODE( TDS.TEMPSTOPRENTFORYEARWEEK, 'Y', GetDateForWeekYear(1, TDS.TEMPSTOPENDWEEKFORYEAR, TDS.TEMPORARYSTOPENDYEAR), ?) <= ?) OR " +
            "(DECODE( TDS.TEMPSTOPRENTFORYEARWEEK, 'Y', GetDateForWeekYear(1, TDS.TEMPSTOPSTARTWEEKFORYEAR, TDS.TEMPORARYSTOPSTARTYEAR), ?) <= ? AND " +
            " DECODE( TDS.TEMPSTOPRENTFORYEARWEEK, 'Y', GetDateForWeekYear(1, TDS.TEMPSTOPENDWEEKFORYEAR, TDS.TEMPORARYSTOPENDYEAR), ?) >= ?) " +
            ")  OR   (TDS.TEMPSTOPRENTFORDATE = 'Y' AND  " +
            "  ((TDS.STARTDATE >= ? AND TDS.STARTDATE <= ?) " +
            "    OR (TDS.ENDDATE >= ? AND TDS.ENDDATE <= ?) " +
            "    OR (TDS.STARTDATE <= ? AND TDS.ENDDATE >= ?)) " +
            ") )";

    try {
      stmtLoadAll = con.prepareStatement(sqlStatement);

      // Parameters 1 to 5 are the key filters, 6 and 7 the line activity window, 8 to 19 the
      // twelve year-week placeholders as fallback and bound pairs, and 20 to 25 the date-stop
      // overlap bounds; 25 in all.
      stmtLoadAll.setLong(1, customerID);
      stmtLoadAll.setLong(2, productID);
      stmtLoadAll.setLong(3, sizeDefID);
      stmtLoadAll.setLong(4, finMethID);
      stmtLoadAll.setLong(5, dipID);
      int index = 6;
      // A line counts as active in the period when it becomes inactive after startDate and became
      // active on or before endDate.
      stmtLoadAll.setDate(index++, startDate);
      stmtLoadAll.setDate(index++, endDate);
      // The fallback minimum is paired with startDate. A stop without the year-week flag yields
      // the minimum date, which fails the >= startDate test, so this clause cannot select it.
      stmtLoadAll.setDate(index++, ABSDateUtils.getABSMinDate());
      stmtLoadAll.setDate(index++, startDate);
      // The fallback maximum, paired with endDate, fails the <= endDate test in the same way.
      stmtLoadAll.setDate(index++, ABSDateUtils.getABSMaxDate());
      stmtLoadAll.setDate(index++, endDate);
      stmtLoadAll.setDate(index++, ABSDateUtils.getABSMinDate());
      stmtLoadAll.setDate(index++, startDate);
      stmtLoadAll.setDate(index++, ABSDateUtils.getABSMaxDate());
      stmtLoadAll.setDate(index++, endDate);
      // In the enclosing clause the roles flip: the maximum fails <= startDate and the minimum
      // fails >= endDate.
      stmtLoadAll.setDate(index++, ABSDateUtils.getABSMaxDate());
      stmtLoadAll.setDate(index++, startDate);
      stmtLoadAll.setDate(index++, ABSDateUtils.getABSMinDate());
      stmtLoadAll.setDate(index++, endDate);

      // Date stops match if they start within the period, end within it, or start before and end
      // after it; each pair is bound as startDate then endDate.
      stmtLoadAll.setDate(index++, startDate);
      stmtLoadAll.setDate(index++, endDate);
      stmtLoadAll.setDate(index++, startDate);
      stmtLoadAll.setDate(index++, endDate);
      stmtLoadAll.setDate(index++, startDate);
      stmtLoadAll.setDate(index++, endDate);

      rs = stmtLoadAll.executeQuery();

      al = new ArrayList<>();
      while (rs.next()) {
        long id = rs.getLong(1);
        // Column 1 already gave the ID, so reading restarts at column 2. The sequence matches
        // readDataIntoObject apart from the ID.
        index = 1;
        index++;
        TemporaryDeliveryStop temporarydeliverystop = new TemporaryDeliveryStop(id);
        temporarydeliverystop.setStandardDeliveryLine(new StandardDeliveryLine(rs.getLong(index++)));
        temporarydeliverystop.setTemporaryStopStartWeek(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopEndWeek(rs.getInt(index++));
        temporarydeliverystop.setTempRentStopWeek("Y".equals(rs.getString(index++)));     // Indicates whether rental is stopped on this week
        temporarydeliverystop.setTempRentStopYearWeek("Y".equals(rs.getString(index++)));     // Indicates whether rental is stopped on this year week
        temporarydeliverystop.setTemporaryStopStartYearWeek(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopEndYearWeek(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopStartYear(rs.getInt(index++));
        temporarydeliverystop.setTemporaryStopEndYear(rs.getInt(index++));
        temporarydeliverystop.setYearlyStopReturnWeek(rs.getInt(index++));
        temporarydeliverystop.setSystemUserID(rs.getLong(index++));
        temporarydeliverystop.setTimestamp(rs.getTimestamp(index++));

        temporarydeliverystop.setTempStopRentForDate("Y".equals(rs.getString(index++)));
        temporarydeliverystop.setStartDate(rs.getDate(index++));
        temporarydeliverystop.setEndDate(rs.getDate(index++));
        al.add(temporarydeliverystop);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        DbUtils.close(rs);
        if (stmtLoadAll != null) {
          stmtLoadAll.close();
        }
      } catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }
    return al;
  }

  /**
   * Expands each stop found for the period into the single dates it covers, clipped to startDate
   * through endDate, as the strings produced by calculateAllDatesInPeriodToString. A stop with
   * several flags set contributes once for each flag. Nothing removes repeated dates, so a day
   * covered by two stops appears twice.
   */
  @Override
  public ArrayList<String> allDatesForTemporaryDeliveryStopForRent(long customerID, long productID, long sizeDefID, long finMethID, long dipID, Date startDate, Date endDate) throws ServerArchipelException {

    ArrayList<TemporaryDeliveryStop> allTemporaryDeliveryStops;
    allTemporaryDeliveryStops = getAllTemporaryDeliveryStopForRent(customerID, productID, sizeDefID, finMethID, dipID, startDate, endDate);
    // helper array of the dates (when to not rent)
    ArrayList<String> helperDates = new ArrayList<>();
    // date help variables
    Date firstDateWeekStop = null;
    // These two variables are shared by all three branches below. Each branch assigns both before
    // using them, so no value carries over from one stop or branch to the next.
    Date lastDateWeekStop = null;

    // calculate the dates
    TemporaryDeliveryStop temporarydeliverystop;
    Iterator<TemporaryDeliveryStop> it = allTemporaryDeliveryStops.iterator();
    while (it.hasNext()) {
      temporarydeliverystop = it.next();
      if (temporarydeliverystop.isTempRentStopWeek()) // by week
      {
        // Week stops recur every year, so each year from the one before startDate's year through
        // endDate's year is tried. Starting a year early catches a range that wraps from late in
        // one year into the next. Example: weeks 50 to 2 with a period in early January 2024 are
        // matched by year 2023, whose range runs from week 50 of 2023 into week 2 of 2024.
        for (int year = ABSDateUtils.getYearNumber(startDate) - 1; year <= ABSDateUtils.getYearNumber(endDate); year++) {
          // A normal range runs from the first weekday of its start week to the last weekday of
          // its end week, both in the same year.
          if (temporarydeliverystop.getTemporaryStopStartWeek() <= temporarydeliverystop.getTemporaryStopEndWeek()) {
            firstDateWeekStop = ABSDateUtils.getDateFromYearWeekDay(year, temporarydeliverystop.getTemporaryStopStartWeek(), ABSCalendar.getInstance().getFirstDayOfWeek());
            lastDateWeekStop = ABSDateUtils.getDateFromYearWeekDay(year, temporarydeliverystop.getTemporaryStopEndWeek(), ABSDateUtils.getLastDayOfWeek());

          } else {
            // A wrapping range, whose start week is greater than its end week, ends in the
            // following year.
            firstDateWeekStop = ABSDateUtils.getDateFromYearWeekDay(year, temporarydeliverystop.getTemporaryStopStartWeek(), ABSCalendar.getInstance().getFirstDayOfWeek());
            lastDateWeekStop = ABSDateUtils.getDateFromYearWeekDay(year + 1, temporarydeliverystop.getTemporaryStopEndWeek(), ABSDateUtils.getLastDayOfWeek());

          }
          // Skips year instances that end before startDate or begin after endDate. Instances that
          // overlap are clipped to the period before their dates are added.
          if (ABSDateUtils.compareSQLDates(endDate, firstDateWeekStop) >= 0 && ABSDateUtils.compareSQLDates(lastDateWeekStop, startDate) >= 0) {
            if (ABSDateUtils.compareSQLDates(firstDateWeekStop, startDate) < 0) {
              firstDateWeekStop = startDate;
            }

            if (ABSDateUtils.compareSQLDates(endDate, lastDateWeekStop) < 0) {
              lastDateWeekStop = endDate;
            }
            helperDates.addAll(calculateAllDatesInPeriodToString(firstDateWeekStop, lastDateWeekStop));
          }
        }
      }

      // Year-week stops name their years, so only one range is built, from the start year's start
      // week to the end year's end week. Here it is only clipped, with no overlap test, since the
      // query already selected overlapping year-week stops.
      if (temporarydeliverystop.isTempRentStopYearWeek()) {
        firstDateWeekStop = ABSDateUtils.getDateFromYearWeekDay(temporarydeliverystop.getTemporaryStopStartYear(), temporarydeliverystop.getTemporaryStopStartYearWeek(), ABSCalendar.getInstance().getFirstDayOfWeek());
        if (ABSDateUtils.compareSQLDates(firstDateWeekStop, startDate) < 0) {
          firstDateWeekStop = startDate;
        }

        lastDateWeekStop = ABSDateUtils.getDateFromYearWeekDay(temporarydeliverystop.getTemporaryStopEndYear(), temporarydeliverystop.getTemporaryStopEndYearWeek(), ABSDateUtils.getLastDayOfWeek());
        if (ABSDateUtils.compareSQLDates(endDate, lastDateWeekStop) < 0) {
          lastDateWeekStop = endDate;
        }
        helperDates.addAll(calculateAllDatesInPeriodToString(firstDateWeekStop, lastDateWeekStop));
      }
      // Date stops use their own start and end dates, clipped to the period in the same way.
      if (temporarydeliverystop.isTempStopRentForDate()) {
        firstDateWeekStop = temporarydeliverystop.getStartDate();
        if (ABSDateUtils.compareSQLDates(firstDateWeekStop, startDate) < 0) {
          firstDateWeekStop = startDate;
        }

        lastDateWeekStop = temporarydeliverystop.getEndDate();
        if (ABSDateUtils.compareSQLDates(endDate, lastDateWeekStop) < 0) {
          lastDateWeekStop = endDate;
        }

        helperDates.addAll(calculateAllDatesInPeriodToString(firstDateWeekStop, lastDateWeekStop));
      }
    }
    return helperDates;
  }


  /**
   * Returns the stops of one customer's product, size and finishing method that have non-null
   * start and end dates overlapping the requested range. Their distribution points and departments
   * must be active, and their lines active through the whole range. Only the ID, line, user,
   * timestamp, dates and date flag are filled in. Rows are chosen by having dates, not by the date
   * flag, which is read but not tested.
   */
  @Override
  public ArrayList getOverlappingTemporaryDelStops(long customerID,
          long productID, long sizeID, long fmID, 
          Date tempDelStopStartDate, 
          Date tempDelStopEndDate) throws ServerArchipelException {

    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList resultArrayList = null;
    String sqlStatement = null;

    try {
      // The four overlap tests, in order: the stop covers the new start, covers the new end, lies
      // inside the new range, or encloses it; parameters 7 to 14 supply their bounds.
      sqlStatement = " select TDS.TEMPORARYDELIVERYSTOP_ID,\n" +
              "       TDS.STANDARDDELIVERYLINE_ID," + 
              "       TDS.SYSTEMUSER_ID, TDS.TIMESTAMP, \n" + 
              "       TDS.STARTDATE,\n" +
              "       TDS.Enddate,\n" +
              "       TDS.TEMPSTOPRENTFORDATE\n" + 
              "  from STANDARDDELIVERYLINE       SDL,\n" + 
              "       STANDARDDELIVERY           SD,\n" + 
              "       DISTRIBUTIONPOINT          DIP,\n" + 
              "       DEPARTMENT                 DEP,\n" + 
              "       PRODUCTLISTPERDISTRIBPOINT PLPD,\n" + 
              "       TEMPORARYDELIVERYSTOP TDS\n" + 
              " where SD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID\n" + 
              "   AND DIP.ACTIVE = 'Y'\n" + 
              "   AND DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" + 
              "   AND DEP.ACTIVE = 'Y'\n" + 
              "   AND DEP.CUSTOMER_ID = ?\n" + 
              "   AND SD.STANDARDDELIVERY_ID = SDL.STANDARDDELIVERY_ID\n" + 
              "   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID = PLPD.PRODUCTLISTPERDISTRIBPOINT_ID\n" + 
              "   AND PLPD.DISTRIBUTIONPOINT_ID = SD.DISTRIBUTIONPOINT_ID\n" + 
              "   AND PLPD.PRODUCT_ID = ?           \n" + 
              "   AND PLPD.SIZEDEFINITION_ID = ?    \n" + 
              "   AND PLPD.FINISHINGMETHOD_ID = ?   \n" + 
              "   AND SDL.DATEACTIVE <= ?           \n" + 
              "   AND SDL.DATEINACTIVE >= ?         \n" + 
              "   AND TDS.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID \n" + 
              "   AND TDS.STARTDATE is not null AND TDS.ENDDATE is not null             \n" + 
              "   AND ( (TDS.STARTDATE <= ? AND TDS.ENDDATE >= ?) or            \n" + 
              "         (TDS.STARTDATE <= ? AND TDS.ENDDATE >= ?) or            \n" + 
              "         (TDS.STARTDATE >= ? AND TDS.ENDDATE <= ?) or           \n" + 
              "         (TDS.STARTDATE <= ? AND TDS.ENDDATE >= ?))              \n ";

      stmt = con.prepareStatement(sqlStatement);

      stmt.setLong(1, customerID);
      stmt.setLong(2, productID);
      stmt.setLong(3, sizeID);
      stmt.setLong(4, fmID);
      // The line must be active from before the range starts until after it ends, that is
      // DATEACTIVE <= start and DATEINACTIVE >= end.
      stmt.setDate(5, tempDelStopStartDate);
      stmt.setDate(6, tempDelStopEndDate);
      stmt.setDate(7, tempDelStopStartDate);
      stmt.setDate(8, tempDelStopStartDate);
      stmt.setDate(9, tempDelStopEndDate);
      stmt.setDate(10, tempDelStopEndDate);
      stmt.setDate(11, tempDelStopStartDate);
      stmt.setDate(12, tempDelStopEndDate);
      stmt.setDate(13, tempDelStopStartDate);
      stmt.setDate(14, tempDelStopEndDate);

      rs = stmt.executeQuery();

      // getFetchSize only sets the list's starting capacity; the list still grows to hold every
      // row.
      resultArrayList = new ArrayList(rs.getFetchSize());
      int index = 1;
      while (rs.next()) {
        index = 1;
        long id = rs.getLong(index++);
        TemporaryDeliveryStop temporarydeliverystop = new TemporaryDeliveryStop(id);
        temporarydeliverystop.setStandardDeliveryLine(new StandardDeliveryLine(rs.getLong(index++)));
        temporarydeliverystop.setSystemUserID(rs.getLong(index++));
        temporarydeliverystop.setTimestamp(rs.getTimestamp(index++));
        temporarydeliverystop.setStartDate(rs.getDate(index++));
        temporarydeliverystop.setEndDate(rs.getDate(index++));
        temporarydeliverystop.setTempStopRentForDate("Y".equals(rs.getString(index++)));
        resultArrayList.add(temporarydeliverystop);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }

    return resultArrayList;

  }

  /**
   * Deletes the stops whose IDs are in the list, which must hold Long values, in batches of at
   * most 900 IDs per statement. A null or empty list does nothing. Any failure is rethrown as a
   * ServerArchipelException carrying only the message, and batches already executed are not undone
   * here.
   */
  @Override
  public void removeOverlappingTempStops(ArrayList overlappingTempDelStop_ids) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    try {
      if (overlappingTempDelStop_ids != null && !overlappingTempDelStop_ids.isEmpty()) {
        String sqlStatement1 = "delete TEMPORARYDELIVERYSTOP where TEMPORARYDELIVERYSTOP_ID in (? ";
        String sqlStatement = null;

        // Two iterators walk the same list in step. itVar counts the IDs of the next batch to size
        // the placeholder list, and itValue then binds those same IDs, so each statement has
        // exactly as many placeholders as bound values.
        Iterator itVar = overlappingTempDelStop_ids.iterator();
        long tempDelStopID;
        Iterator itValue = overlappingTempDelStop_ids.iterator();

        int i, j;
        /* oracle allows no more than 1000 expressions in a list, so
         *  the list is divided in sub lists
         */
        for (int k = 0; k <= overlappingTempDelStop_ids.size() / 900; k++) {
          // The loop runs size/900 + 1 times; for 1900 IDs that gives three batches of 900, 900
          // and 100. When the size is an exact multiple, such as 900, the extra pass finds itVar
          // exhausted and stops at the break below.
          sqlStatement = sqlStatement1;

          if (!itVar.hasNext()) {
            break;
          }
          // The opening placeholder already in sqlStatement1 stands for this first ID; each
          // further ID, up to 900 in the batch, appends one more.
          itVar.next();
          for (j = 1; itVar.hasNext() && j < 900; j++) {
            itVar.next();
            sqlStatement = sqlStatement + ",? ";
          }
          sqlStatement = sqlStatement + " )";

          if (logger.isDebugEnabled()) {
            logger.debug("sqlStatement = " + sqlStatement);
          }

          stmt = con.prepareStatement(sqlStatement);
          i = 1;
          for (j = 0; itValue.hasNext() && j < 900; j++) {
            tempDelStopID = (Long) itValue.next();
            if (logger.isDebugEnabled()) {
              logger.debug("tempDelStopID = " + i + " " + tempDelStopID);
            }
            stmt.setLong(i, tempDelStopID);

            i++;
          }
          // Each batch is executed and closed before the next is prepared, and the finally block
          // closes the last statement again.
          stmt.executeUpdate();
          stmt.close();
        }
      }
    } catch (Exception e) {
      throw new ServerArchipelException(e.getMessage());
    } finally {
      DbUtils.close(stmt);
    }
  }

  /**
   * Sets the same start date, end date, current user and timestamp on every listed stop. It uses
   * batches of at most 900 IDs and the same two-iterator scheme as removeOverlappingTempStops. On
   * any failure the whole transaction is rolled back, discarding earlier work in it too, before a
   * ServerArchipelException with the message is thrown.
   */
  @Override
  public void updateOverlappingTempDelStops(ArrayList overlappingTempDelStop_ids, Date tempDelStopStartDate, Date tempDelStopEndDate) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    try {
      if (overlappingTempDelStop_ids != null && !overlappingTempDelStop_ids.isEmpty()) {
        String sqlStatement1 = "UPDATE TEMPORARYDELIVERYSTOP SET STARTDATE = ?, Enddate = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  " +
                " WHERE TEMPORARYDELIVERYSTOP_ID in (? ";
        String sqlStatement = null;

        Iterator itVar = overlappingTempDelStop_ids.iterator();
        long tempDelStopID;
        Iterator itValue = overlappingTempDelStop_ids.iterator();

        int i, j;
        /* oracle allows no more than 1000 expressions in a list, so
         *  the list is divided in sub lists
         */
        for (int k = 0; k <= overlappingTempDelStop_ids.size() / 900; k++) {
          sqlStatement = sqlStatement1;

          if (!itVar.hasNext()) {
            break;
          }
          itVar.next();
          for (j = 1; itVar.hasNext() && j < 900; j++) {
            itVar.next();
            sqlStatement = sqlStatement + ",? ";
          }
          sqlStatement = sqlStatement + " )";

          if (logger.isDebugEnabled()) {
            logger.debug("sqlStatement = " + sqlStatement);
          }

          stmt = con.prepareStatement(sqlStatement);
          stmt.setDate(1, tempDelStopStartDate);
          stmt.setDate(2, tempDelStopEndDate);
          // The user comes from getSysUserID and the time from the server clock, not from the
          // caller. These four leading values mean the IDs bind from parameter 5.
          stmt.setLong(3, getSysUserID());
          stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));

          i = 5;
          for (j = 0; itValue.hasNext() && j < 900; j++) {
            tempDelStopID = (Long) itValue.next();
            if (logger.isDebugEnabled()) {
              logger.debug("tempDelStopID = " + i + " " + tempDelStopID);
            }
            stmt.setLong(i, tempDelStopID);

            i++;
          }
          stmt.executeUpdate();
          stmt.close();
        }
      }
    } catch (Exception e) {
      Transaction.rollback();
      throw new ServerArchipelException(e.getMessage());
    } finally {
      DbUtils.close(stmt);
    }
  }

  /**
   * A departmentID of -1 means no department filter, because the overload adds that filter only
   * for a positive ID.
   */
  @Override
  public void createAutomaticTemporaryStopForCustomer(long customerID, Date nonBusinessDay, boolean delete) throws ServerArchipelException {
    // provide call to overload method
    createAutomaticTemporaryStopForCustomer(customerID, -1, nonBusinessDay, delete);
  }

  /**
   * Works on each line of the customer, optionally limited to one department, that is not yet
   * inactive. When delete is false it makes sure a year-week stop covers the week of
   * nonBusinessDay; when delete is true it removes a single-week stop of that exact shape. The
   * week and year come from ABSDateUtils for that day. Only SQLException is caught here; other
   * exceptions propagate after the finally block closes the cursors.
   */
  @Override
  public void createAutomaticTemporaryStopForCustomer(long customerID, long departmentID, Date nonBusinessDay, boolean delete) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmtSDL = null;
    PreparedStatement stmtTDS = null;
    ResultSet rsSDL = null;
    ResultSet rsTDS = null;
    String sqlStatementSDL = null;
    String sqlStatementTDS = null;
    String sqlStatementTDSdelete = null;

    int week = ABSDateUtils.getWeekNumber(nonBusinessDay);
    int year = ABSDateUtils.getYearNumber(nonBusinessDay);

    try {
      sqlStatementSDL = "SELECT SDL.STANDARDDELIVERYLINE_ID FROM STANDARDDELIVERY SD, DISTRIBUTIONPOINT DP, DEPARTMENT DT, STANDARDDELIVERYLINE SDL " +
              "WHERE SD.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID AND DP.DEPARTMENT_ID = DT.DEPARTMENT_ID AND SD.STANDARDDELIVERY_ID = SDL.STANDARDDELIVERY_ID " +
              "AND SDL.DATEINACTIVE >= ? AND DT.CUSTOMER_ID = ? " +
              (departmentID > 0 ? " AND DT.DEPARTMENT_ID = ? " : "");

      // Finds a year-week stop covering the week. Either its years lie strictly around the year,
      // or its year-weeks lie around the week and its years include the year. Parameter 7 is the
      // flag and 8 the line ID.
      sqlStatementTDS = "SELECT TDS.TEMPORARYDELIVERYSTOP_ID FROM TEMPORARYDELIVERYSTOP TDS WHERE " +
              " (   (TDS.TEMPORARYSTOPSTARTYEAR < ? AND " +
              "    TDS.TEMPORARYSTOPENDYEAR  > ? ) OR " +
              "  (TDS.TEMPSTOPSTARTWEEKFORYEAR <= ? AND " +
              "   TDS.TEMPSTOPENDWEEKFORYEAR >= ? AND " +
              "   TDS.TEMPORARYSTOPSTARTYEAR <= ? AND " +
              "   TDS.TEMPORARYSTOPENDYEAR  >= ? ) " +
              ") AND " +
              " TDS.TEMPSTOPRENTFORYEARWEEK = ? AND " +
              " TDS.STANDARDDELIVERYLINE_ID = ? ";

      // Matches a stop whose year-weeks both equal the week and whose years both equal the year.
      // Its plain weeks must be 0, its dates null, its week and date flags N and its year-week
      // flag Y. Parameter 10 is the line ID, so wider ranges are left alone.
      sqlStatementTDSdelete = "SELECT TDS.TEMPORARYDELIVERYSTOP_ID FROM TEMPORARYDELIVERYSTOP TDS WHERE " +
              " TDS.TEMPSTOPSTARTWEEKFORYEAR = ? AND " +
              " TDS.TEMPSTOPENDWEEKFORYEAR = ? AND " +
              " TDS.TEMPORARYSTOPSTARTYEAR = ? AND " +
              " TDS.TEMPORARYSTOPENDYEAR  = ? AND " +
              " TDS.TEMPORARYSTOPSTARTWEEK = ? AND " +
              " TDS.TEMPORARYSTOPENDWEEK = ? AND " +
              " TDS.TEMPSTOPRENTFORWEEK = ? AND " +
              " TDS.ENDDATE IS NULL AND " +
              " TDS.STARTDATE IS NULL AND " +
              " TDS.TEMPSTOPRENTFORDATE = ? AND " +
              " TDS.TEMPSTOPRENTFORYEARWEEK = ? AND " +
              " TDS.STANDARDDELIVERYLINE_ID = ? ";

      stmtSDL = con.prepareStatement(sqlStatementSDL);
      // A line counts as current when DATEINACTIVE is on or after this moment on the server clock.
      stmtSDL.setTimestamp(1, new java.sql.Timestamp(System.currentTimeMillis()));
      stmtSDL.setLong(2, customerID);
      if (departmentID > 0) {
        stmtSDL.setLong(3, departmentID);
      }

      rsSDL = stmtSDL.executeQuery();

      // The stop query is prepared once; only its last parameter, the line ID, changes for each
      // line in the loop below.
      if (!delete) {
        stmtTDS = con.prepareStatement(sqlStatementTDS);
        stmtTDS.setInt(1, year);
        stmtTDS.setInt(2, year);
        stmtTDS.setInt(3, week);
        stmtTDS.setInt(4, week);
        stmtTDS.setInt(5, year);
        stmtTDS.setInt(6, year);
        stmtTDS.setString(7, "Y");
      } else {
        stmtTDS = con.prepareStatement(sqlStatementTDSdelete);
        stmtTDS.setInt(1, week);
        stmtTDS.setInt(2, week);
        stmtTDS.setInt(3, year);
        stmtTDS.setInt(4, year);
        stmtTDS.setInt(5, 0);
        stmtTDS.setInt(6, 0);
        stmtTDS.setString(7, "N");
        stmtTDS.setString(8, "N");
        stmtTDS.setString(9, "Y");
      }

      while (rsSDL.next()) {
        if (!delete) {
          stmtTDS.setLong(8, rsSDL.getLong(1));
        } else {
          stmtTDS.setLong(10, rsSDL.getLong(1));
        }
        rsTDS = stmtTDS.executeQuery();

        // Creates a stop only when none already covers the week, so repeated calls for the same
        // day add nothing more. A stop created here has equal start and end values, which the
        // second test of the lookup query matches.
        if (!delete && !rsTDS.next()) {
          TemporaryDeliveryStop tds = new TemporaryDeliveryStop();
          tds.setStandardDeliveryLine(new StandardDeliveryLine(rsSDL.getLong(1)));
          tds.setTemporaryStopEndYearWeek(week);
          tds.setTemporaryStopStartYearWeek(week);
          tds.setTemporaryStopStartYear(year);
          tds.setTemporaryStopEndYear(year);
          tds.setTempRentStopYearWeek(true);

          // Only the line, the single-week range and the year-week flag are set; all other fields
          // keep the new object's defaults.
          this.create(tds);
        }
        // Removes only the first matching stop per line; any further identical stops stay.
        if (delete && rsTDS.next()) {
          TemporaryDeliveryStop tds = new TemporaryDeliveryStop(rsTDS.getLong(1));
          tds.setStandardDeliveryLine(new StandardDeliveryLine(rsSDL.getLong(1)));
          this.remove(tds);
        }
        // The cursor is closed for each line because stmtTDS is executed again for the next line.
        rsTDS.close();
      }
    } catch (SQLException e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        if (rsSDL != null) {
          rsSDL.close();
        }
        if (stmtSDL != null) {
          stmtSDL.close();
        }
        if (rsTDS != null) {
          rsTDS.close();
        }
        if (stmtTDS != null) {
          stmtTDS.close();
        }
      } catch (Exception e) {
        ExceptionHandlerServer.handle(e);
      }
    }

  }

  /**
   * Returns true when at least one stop blocks date, through any of its three kinds. The stop must
   * belong to the customer's product, size and finishing method, on a line active on date. A dipID
   * of -1 drops the distribution point filter together with its placeholder, and idx keeps the
   * later positions aligned. Returns false on any failure once the handler has run.
   */
  @Override
  public boolean hasTempDelStopForRent(long customerID,
          long productID, long sizeDefID, long finMethID, long dipID,
          Date date) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    // Year-week stops match in four cases. The year lies strictly between the start and end years;
    // or it is the start year before the end year, at or after the start week; or it is the end
    // year after the start year, at or before the end week; or both years equal it with the week
    // inside the range. Example: week 50 of 2023 to week 3 of 2024 matches week 2 of 2024 by the
    // third case.
    String sqlStatement = "SELECT count(*)\n" + 
      "  FROM TEMPORARYDELIVERYSTOP      TDS,\n" + 
      "       STANDARDDELIVERYLINE       SDL,\n" + 
      "       STANDARDDELIVERY           SD,\n" + 
      "       DISTRIBUTIONPOINT          DIP,\n" + 
      "       PRODUCTLISTPERDISTRIBPOINT PLPDP,\n" + 
      "       DEPARTMENT                 DEP\n" + 
      " WHERE TDS.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID\n" + 
      "   AND SDL.STANDARDDELIVERY_ID = SD.STANDARDDELIVERY_ID\n" + 
      "   AND SD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID\n" + 
      "   AND SDL.PRODUCTLISTPERDISTRIBPOINT_ID =\n" + 
      "       PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID\n" + 
      "   AND PLPDP.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID\n" + 
      "   AND DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID\n" + 
      "   AND DEP.CUSTOMER_ID = ?\n" + 
      "   AND PLPDP.PRODUCT_ID = ?\n" + 
      "   AND PLPDP.SIZEDEFINITION_ID = ?\n" + 
      "   AND PLPDP.FINISHINGMETHOD_ID = ?\n" + (dipID != -1 ? " AND PLPDP.DISTRIBUTIONPOINT_ID = ? \n" : " ") +
      "   AND SDL.DATEINACTIVE > ?\n" + 
      "   AND SDL.DATEACTIVE <= ?      \n" + 
      "    and ((tds.tempstoprentforweek = 'Y' and ((tds.temporarystopstartweek <= tds.temporarystopendweek and tds.temporarystopstartweek <= ? and ? <= tds.temporarystopendweek) or\n" + 
      "          (tds.temporarystopstartweek > tds.temporarystopendweek and (tds.temporarystopstartweek <= ? or ? <= tds.temporarystopendweek)))) or\n" + 
      "         (tds.tempstoprentforyearweek = 'Y' and (\n" + 
      "                 (tds.temporarystopstartyear < ? and ? < tds.temporarystopendyear) or\n" + 
      "                 (tds.temporarystopstartyear = ? and ? < tds.temporarystopendyear and tds.tempstopstartweekforyear <= ?) or\n" + 
      "                 (tds.temporarystopstartyear < ? and ? = tds.temporarystopendyear and ? <= tds.tempstopendweekforyear) or\n" + 
      "                 (tds.temporarystopstartyear = ? and ? = tds.temporarystopendyear and tds.tempstopstartweekforyear <= ? and ? <= tds.tempstopendweekforyear)\n" + 
      "                 )\n" + 
      "         ) or\n" + 
      "         (tds.tempstoprentfordate = 'Y' and tds.startdate <= ? and ? <= tds.enddate)\n" + 
      "     )\n";
    try {
      stmt = con.prepareStatement(sqlStatement);
      int idx = 1;
      stmt.setLong(idx++, customerID);
      stmt.setLong(idx++, productID);
      stmt.setLong(idx++, sizeDefID);
      stmt.setLong(idx++, finMethID);
      if( dipID != -1 ){
        stmt.setLong(idx++, dipID);
      }
      int week = ABSDateUtils.getWeekNumber(date);
      int year = ABSDateUtils.getYearNumber(date);
      
      stmt.setDate(idx++, date); // active delivery line
      stmt.setDate(idx++, date); // active delivery line
      
      // Week stop: startweek <= week <= endweek, or for a range wrapping the year change
      // (start > end) week >= startweek or week <= endweek.
      stmt.setInt(idx++, week); // week stops
      stmt.setInt(idx++, week); // week stops
      stmt.setInt(idx++, week); // week stops
      stmt.setInt(idx++, week); // week stops
      // The order follows the four year-week cases: year, year; year, year, week; year, year,
      // week; year, year, week, week.
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, week); // year week stops
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, week); // year week stops
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, year); // year week stops
      stmt.setInt(idx++, week); // year week stops
      stmt.setInt(idx++, week); // year week stops
      
      stmt.setDate(idx++, date); // date stops
      stmt.setDate(idx++, date); // date stops
            
      rs = stmt.executeQuery();
      // count(*) returns one row, so the result depends only on whether the count is positive.
      if( rs.next() && rs.getInt(1) > 0 ){
        return true;        
      } else {
        return false;
      }
      
    } catch (Exception e) {
       ExceptionHandlerServer.handle(e);
       // A failure reports false, the same as having no stop.
       return false;
    } finally {
      DbUtils.close(rs, stmt);
    }
  }
  
  /**
   * Builds the WHERE tail that picks out a stop of one kind by its exact range. Choice 1 is a date
   * stop with the given dates and every week and year column 0. Choice 2 is a year-week stop with
   * null dates, plain weeks 0 and the given years and year-weeks. Any other value is a recurring
   * week stop with null dates, the given weeks and every year column 0. bindVariables must bind
   * the same placeholders in the same order.
   */
  private String getExtraSqlForWsMethods(int choice){
    String sqlStatement = "";
    switch( choice ){      
      case 1:
        sqlStatement = 
      " AND STARTDATE = ? AND ENDDATE = ? \n" +
      " AND TEMPORARYSTOPSTARTWEEK = 0 AND TEMPORARYSTOPSTARTYEAR = 0 AND TEMPORARYSTOPENDWEEK = 0 AND TEMPORARYSTOPENDYEAR = 0 \n" +
      " AND TEMPSTOPSTARTWEEKFORYEAR = 0 AND TEMPSTOPENDWEEKFORYEAR = 0 \n"; 
        break;
      case 2:
        sqlStatement = 
      " AND STARTDATE IS NULL AND ENDDATE IS NULL \n" +
      " AND TEMPORARYSTOPSTARTWEEK = 0 AND TEMPORARYSTOPSTARTYEAR = ? AND TEMPORARYSTOPENDWEEK = 0 AND TEMPORARYSTOPENDYEAR = ? \n" +
      " AND TEMPSTOPSTARTWEEKFORYEAR = ? AND TEMPSTOPENDWEEKFORYEAR = ? \n"; 
        break;
      default:
        sqlStatement = 
      " AND STARTDATE IS NULL AND ENDDATE IS NULL \n" +
      " AND TEMPORARYSTOPSTARTWEEK = ? AND TEMPORARYSTOPSTARTYEAR = 0 AND TEMPORARYSTOPENDWEEK = ? AND TEMPORARYSTOPENDYEAR = 0 \n" +
      " AND TEMPSTOPSTARTWEEKFORYEAR = 0 AND TEMPSTOPENDWEEKFORYEAR = 0 \n"; 
        break;      
    }
    return sqlStatement;
  }
  
  /**
   * Binds the range values for the stop's choice type from startBindingFrom onward and returns the
   * next free index. Example: from index 2, choice 2 binds the start year at 2, end year at 3,
   * start year-week at 4 and end year-week at 5, and returns 6.
   */
  private int bindVariables(PreparedStatement stmt, int startBindingFrom, TemporaryDeliveryStop tds) throws SQLException {
    int index = startBindingFrom;
    switch( tds.getChoiceType() ){      
      case 1:
        stmt.setDate(index++, tds.getStartDate());
        stmt.setDate(index++, tds.getEndDate());
        break;
      case 2:        
        stmt.setLong(index++, tds.getTemporaryStopStartYear());
        stmt.setLong(index++, tds.getTemporaryStopEndYear());
        stmt.setLong(index++, tds.getTemporaryStopStartYearWeek());
        stmt.setLong(index++, tds.getTemporaryStopEndYearWeek());        
        break;
      default:   
        stmt.setLong(index++, tds.getTemporaryStopStartWeek());
        stmt.setLong(index++, tds.getTemporaryStopEndWeek());
        break;      
    }
    return index;
  }
  
  /**
   * Looks up a stored stop with tds's line, kind and exact range, and returns it fully read.
   * Returns null when nothing matches, or when the query fails and the handler returns. If several
   * rows match, only the first is used. tds must carry a line, because its ID is the first
   * parameter.
   */
  @Override
  public TemporaryDeliveryStop getTemporaryDeliveryStopForWS(TemporaryDeliveryStop tds) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    TemporaryDeliveryStop ret = null;
    try{      
      String sqlStatement = "select " + TABLE_FIELDS + " \n" + 
      "from TEMPORARYDELIVERYSTOP \n" +
      "WHERE STANDARDDELIVERYLINE_ID = ? \n" +
      getExtraSqlForWsMethods(tds.getChoiceType());           
     
     
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setLong(index++, tds.getStandardDeliveryLine().getID());
      
      index = bindVariables(stmt, index, tds);
  
      rs = stmt.executeQuery();
      
      if (rs.next()) {
        ret = new TemporaryDeliveryStop();
        // TABLE_FIELDS starts with the ID, so reading from column 1 fills in the ID as well.
        readDataIntoObject(rs, ret, 1);
      }       
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
      return ret;
    } finally {
      DbUtils.close(rs, stmt);
    }
    return ret;
  }

  /**
   * Deletes every stop on tds's line with the same kind and exact range. No match deletes nothing
   * and raises no error, and failures go to the handler.
   */
  @Override
  public void removeWS(TemporaryDeliveryStop tds) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    try{      
      String sqlStatement = "DELETE FROM TEMPORARYDELIVERYSTOP \n" +
      "WHERE STANDARDDELIVERYLINE_ID = ? \n" +
      getExtraSqlForWsMethods(tds.getChoiceType());      
     
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setLong(index++, tds.getStandardDeliveryLine().getID());
      
      index = bindVariables(stmt, index, tds);   
      
      stmt.execute();
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);      
      return;
    } finally {
      DbUtils.close(stmt);
    }
  }

  /**
   * Updates only the flag column of the matching stops (plus YEARLYSTOPRETURNWEEK for week stops)
   * and stamps the user and time. The range columns stay unchanged because they select the rows.
   * Parameter order is user, time, flag values, line ID, then the range values from bindVariables.
   * Every matching row is updated and the count is not checked, so no match is not an error.
   */
  @Override
  public void storeWS(TemporaryDeliveryStop tds) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    try{
      String columnsToUpdate = "";
      // The SET list depends on the kind: choice 1 sets the date flag, choice 2 the year-week
      // flag, and any other value the week flag and the return week. The binding switch below must
      // follow the same cases.
      switch( tds.getChoiceType() ){      
        case 1:
          columnsToUpdate = " TEMPSTOPRENTFORDATE = ? ";
          break;
        case 2:
          columnsToUpdate = " TEMPSTOPRENTFORYEARWEEK = ? ";
          break;
        default:
          columnsToUpdate = " TEMPSTOPRENTFORWEEK = ?, YEARLYSTOPRETURNWEEK = ? " ;
          break;
      }
      String sqlStatement = "UPDATE TEMPORARYDELIVERYSTOP \n"+
      "SET SYSTEMUSER_ID = ?, TIMESTAMP = ?, " + columnsToUpdate + " \n" +
      "WHERE STANDARDDELIVERYLINE_ID = ? \n" +
      getExtraSqlForWsMethods(tds.getChoiceType());      
     
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setLong(index++, getSysUserID());
      stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
      
      switch( tds.getChoiceType() ){
        case 1:
          stmt.setString(index++, tds.isTempStopRentForDate() ? "Y" : "N");
          break;
        case 2:
          stmt.setString(index++, tds.isTempRentStopYearWeek() ? "Y" : "N");
          break;
        default:
          stmt.setString(index++, tds.isTempRentStopWeek() ? "Y" : "N");
          stmt.setInt(index++, tds.getYearlyStopReturnWeek());
          break;          
      }      
      
      stmt.setLong(index++, tds.getStandardDeliveryLine().getID());
      
      index = bindVariables(stmt, index, tds);   
      
      stmt.executeUpdate();
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);      
      return;
    } finally {
      DbUtils.close(stmt);
    } 
  }
  
  /**
   * Finds a distribution point from the customer's existing stops for this product, size and
   * finishing method, then asks hasTemporaryDeliveryStop about that point. When no stop exists, or
   * the lookup fails, the point is -1 and the answer is false with no second query.
   */
  @Override
  public boolean hasTempDeliveryStop(long customerID, long productID,
                                 long sizeDefID, long finMethID,                                  
                                 Date date) throws ServerArchipelException{
    long dipID = getDistributionPointForTempDeliveryStop(customerID, productID, sizeDefID, finMethID, date); 
    
    if( dipID > 0 ){
      return hasTemporaryDeliveryStop(productID, sizeDefID, finMethID, dipID, date);
    } else {
      return false;
    }
  }
  
  /**
   * Returns the distribution point of the first stop row on a line active on date for this
   * customer, product, size and finishing method. Returns -1 when no row matches or the query
   * fails. With no ORDER BY, several points give whichever one the database returns first.
   */
  private long getDistributionPointForTempDeliveryStop(long customerID, long productID, long sizeDefID, long finMethID, Date date) throws ServerArchipelException{
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    long dipID = -1;
    
    try{
      String sqlStatement = "select PLPDP.DISTRIBUTIONPOINT_ID " + 
      " from TEMPORARYDELIVERYSTOP      TDS, " + 
      "      STANDARDDELIVERYLINE       SDL, " + 
      "      STANDARDDELIVERY           SD, " + 
      "      DISTRIBUTIONPOINT          DIP, " + 
      "      PRODUCTLISTPERDISTRIBPOINT PLPDP, " + 
      "      DEPARTMENT                 DEP " + 
      "where TDS.STANDARDDELIVERYLINE_ID = SDL.STANDARDDELIVERYLINE_ID " + 
      "  and SDL.STANDARDDELIVERY_ID = SD.STANDARDDELIVERY_ID " + 
      "  and SD.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID " + 
      "  and SDL.PRODUCTLISTPERDISTRIBPOINT_ID = " + 
      "      PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID " + 
      "  and PLPDP.DISTRIBUTIONPOINT_ID = DIP.DISTRIBUTIONPOINT_ID " + 
      "  and DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID " + 
      "  and DEP.CUSTOMER_ID = ? " + 
      "  and PLPDP.PRODUCT_ID = ? " + 
      "  and PLPDP.SIZEDEFINITION_ID = ? " + 
      "  and PLPDP.FINISHINGMETHOD_ID = ? " + 
      "  and SDL.DATEINACTIVE > ? " + 
      "  and SDL.DATEACTIVE <= ?";
      stmt = con.prepareStatement(sqlStatement);
      int idx = 1;
      stmt.setLong(idx++, customerID);
      stmt.setLong(idx++, productID);
      stmt.setLong(idx++, sizeDefID);
      stmt.setLong(idx++, finMethID);
           
      stmt.setDate(idx++, date);
      stmt.setDate(idx++, date);
      rs = stmt.executeQuery();
      if( rs.next() ){
        dipID = rs.getLong(1);        
      } 
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
      return dipID;
    } finally {
      DbUtils.close(rs, stmt);
    }
    return dipID;
  }
  
  /**
   * Finds the standard delivery line for the point, product, size, finishing method and date. It
   * then asks the database function istemporarydeliverystop3 whether that line has a stop in the
   * date's year and week; a missing line gives false and a non-zero result gives true. On failure
   * the handler runs and, if it returns, the method returns false.
   */
  @Override
  public boolean hasTemporaryDeliveryStop(long productID, long sizeDefID, long finMethID, long dipID, Date deliveryDate) throws ServerArchipelException {
    Connection conn = Transaction.getConnection();
    CallableStatement stmt = null;
    

    try {
      StandardDeliveryLine standardDeliveryLine = pdStandardDeliveryLine.getStandardDeliveryLine(dipID, productID, sizeDefID, finMethID, deliveryDate);
      if (standardDeliveryLine == null) {
        return false;
      }
      long sdlID = standardDeliveryLine.getID();

      // The first placeholder is the function's integer result, registered as an OUT parameter; 2
      // to 4 are the year, week and line ID, in that order.
      stmt = conn.prepareCall("{? = call istemporarydeliverystop3(?, ?, ?)}");
      stmt.registerOutParameter(1, Types.INTEGER);
      stmt.setInt(2, ABSDateUtils.getYearNumber(deliveryDate));
      stmt.setInt(3, ABSDateUtils.getWeekNumber(deliveryDate));
      stmt.setLong(4, sdlID); 
      stmt.execute();
      return 0==stmt.getInt(1) ? false : true;
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      try {

        DbUtils.close(stmt);
      } catch (Exception e) {
        ExceptionHandlerServer.handleWithLogOnly(e, "");
      }
    }
    
    return false;
  }
  
  /**
   * Passes the file contents and their context to the stored procedure
   * pack_incidentalinventory.receive_incidental_inv, which runs on the transaction's connection.
   * The text goes in as a CLOB created on that same connection, not as a string parameter.
   * Failures go to the handler, and a failure while closing is only logged.
   */
  @Override
  public void processReceiveIncidentalInventory(String fileContents, long customerID, Date inventoryDate, int factor, int testRun, long abslogprocessjobid, long businessunitID) throws ServerArchipelException
  {
      Connection conn = Transaction.getConnection();
      CallableStatement stmt = null;

      try
      {
          stmt = conn.prepareCall("{call pack_incidentalinventory.receive_incidental_inv(?, ?, ?, ?, ?, ?, ?, ?)}");

          // Open a temporary clob in memory
          Clob myClob = conn.createClob();
          myClob.setString(1, fileContents);

          // The binding order must match the procedure's parameter list: CLOB, customer, inventory
          // date, factor, test run, job ID, business unit, then the current user from
          // getSysUserID.
          int idx = 1;
          stmt.setClob(idx++, myClob);
          stmt.setLong(idx++, customerID);
          stmt.setDate(idx++, inventoryDate);
          stmt.setInt(idx++, factor);
          stmt.setInt(idx++, testRun);
          stmt.setLong(idx++, abslogprocessjobid);
          stmt.setLong(idx++, businessunitID);
          stmt.setLong(idx++, getSysUserID());
          stmt.execute();
      }
      catch (Exception e)
      {
          ExceptionHandlerServer.handle(e);
      } finally
      {
          try
          {
              DbUtils.close(stmt);
          } catch (Exception e)
          {
              ExceptionHandlerServer.handleWithLogOnly(e, "");
          }
      }
  }

}
