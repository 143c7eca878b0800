/*
 * Maps InternalValueHistory objects to rows of the INTERNALVALUEHISTORY table, and deletes history
 * rows by week for a plant. The constructor gives the inherited CREATE, STORE, REMOVE, LOAD and
 * LOCK_AND_GET_UPD_INFO fields their SQL text. createOrStore binds parameters in the same column
 * order those statements list. getCollection and getLastInternalValueHistory append the criteria's
 * WHERE text and bind its values through inherited helpers, and both order rows newest year and
 * week first. Every method takes its connection from Transaction.getConnection and closes only its
 * own statements and result sets, never the connection.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.InternalValueHistory;
import obvatia.bl.scan.NonUniqueItem;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

 @Repository
public final class PDInternalValueHistory extends PersistenceDelegate<InternalValueHistory>
    implements IPDInternalValueHistory {

  /**
   * Fills the inherited SQL fields when the delegate is built, so each statement string is
   * assembled once per instance rather than on each call.
   */
  public PDInternalValueHistory(){
    CREATE = getSQLInsert();
    STORE = getSQLUpdate();
    REMOVE = getSQLDelete();
    LOAD = getSQLSelectOneRecord();
    LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
  }
  @Override
  public ArrayList<InternalValueHistory> getCollection(SelectionCriteria sc)
    throws ServerArchipelException {

    Connection      con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet       rs = null;
    ArrayList<InternalValueHistory> list = null;

    try {
      String sqlStatement = getSQLSelectAll();

      // build SQL select statement...
      final String sqlWhere = getSQLWhere(sc);
      // getSQLSelectAll ends in "where 0=0", so the criteria text can always be joined with " AND
      // " without checking whether a WHERE clause already exists.
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      sqlStatement = sqlStatement.concat(" ORDER BY YEAR desc, WEEK desc");

      stmt = con.prepareStatement( sqlStatement);

      int index = 1;
      if (sqlWhere != null) {
        doBindVariables(stmt, sc);
      }

      rs = stmt.executeQuery();
      // The fetch size only sets the list's starting capacity; the list still grows to hold every
      // row.
      list = new ArrayList<InternalValueHistory>(rs.getFetchSize());

      while (rs.next()) {
        index = 1;

        final long ID = rs.getLong(index++);
        final InternalValueHistory internalvaluehistory = new InternalValueHistory(ID);

        // Column 2 (UNIQUEITEM_ID) is read past, so the loaded object's unique item is not set by
        // this method.
        index++;// skip unique item ID.
        long nonUniqueItemID = rs.getLong(index++);

        // getLong returns 0 for SQL NULL, so wasNull is what tells a missing non-unique item apart
        // from an item with ID 0.
        if(rs.wasNull())                      internalvaluehistory.setNonUniqueItem(null);
        else                                  internalvaluehistory.setNonUniqueItem(new NonUniqueItem(nonUniqueItemID));

        internalvaluehistory.setYear              (rs.getInt(index++));
        internalvaluehistory.setWeek              (rs.getInt(index++));
        internalvaluehistory.setPercentage        (rs.getDouble(index++));
        internalvaluehistory.setNumberOfWashes    (rs.getInt(index++));
        internalvaluehistory.setSystemUserID      (rs.getLong(index++));

        internalvaluehistory.setTimestamp        (rs.getTimestamp(index++));

        list.add(internalvaluehistory);
      }
    }
    catch (Exception e) {
      // If the handler returns instead of throwing, the method returns whatever list existed: null
      // if the failure came before executeQuery, otherwise the rows read so far.
      ExceptionHandlerServer.handle(e);
    }
    finally {
      DbUtils.close(rs, stmt);
    }
    return list;
  }
  public void loadInfo(PreparedStatement stmt, InternalValueHistory po)
    throws Exception {

    int index = 1;
    ResultSet rs = null;
    try {
      InternalValueHistory value = po;
      stmt.setLong(index, value.getID());
      rs = stmt.executeQuery();

      if (rs.next()) {
        // Column 1 holds the ID, which the object already has. Setting index to 2 and then
        // incrementing it skips UNIQUEITEM_ID, so the next read takes NONUNIQUEITEM_ID from column
        // 3.
        index = 2;
        index++;//skip unique item ID.

        long nonUniqueItemID = rs.getLong(index++);

        if(rs.wasNull())    value.setNonUniqueItem(null);
        else                value.setNonUniqueItem(new NonUniqueItem(nonUniqueItemID));

        value.setYear               (rs.getInt(index++));
        value.setWeek               (rs.getInt(index++));
        value.setPercentage         (rs.getDouble(index++));
        value.setNumberOfWashes     (rs.getInt(index++));
        value.setSystemUserID       (rs.getLong(index++));
        value.setTimestamp          (rs.getTimestamp(index++));
      }
      else {
        // A missing row is reported as an SQLException with vendor code NO_DATA_FOUND and empty
        // reason and state.
        throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
      }
    } finally {
      DbUtils.close(rs);
    }
  }
  public void loadDetails(InternalValueHistory po) throws ServerArchipelException {
  }
  public long createOrStore(
      PreparedStatement stmt,
      PersistentObject po,
      long sysUserID,
      boolean createOperation)
    throws Exception {

    long id = 0;
    int index = 1;

    final InternalValueHistory value = (InternalValueHistory)po;

    if (createOperation) {
      try {
        // Any failure to get the next ID is replaced by an SQLException whose text comes from the
        // resource bundle key msgFail_to_get_nextID.
        id = getTableNextID(Transaction.getConnection(),"INTERNALVALUEHISTORY");
      } catch (Exception ex) {
        throw new SQLException(
            getResourceBundle().getString(
                "msgFail_to_get_nextID"));
      }
      // The object holds the new ID before the insert runs.
      value.setID(id);
      // set id
      stmt.setLong(1, value.getID());
      index++;
    }

    // Parameter positions depend on the operation. On create, the ID is 1, unique item 2,
    // non-unique item 3 and so on up to the timestamp at 9, matching the nine insert columns. On
    // store, the unique item is 1, the timestamp 8 and the ID 9, matching the update's WHERE
    // clause.
    if(value.getUniqueItem() == null) stmt.setNull(index,  Types.NUMERIC);   // set unique item.
    else                              stmt.setLong(index, value.getUniqueItem().getID());
    index++;

    if(value.getNonUniqueItem() == null) stmt.setNull(index,  Types.NUMERIC);   // set non unique item.
    else                                 stmt.setLong(index, value.getNonUniqueItem().getID());
    index++;

    stmt.setInt   (index++, value.getYear());            // set year.
    stmt.setInt   (index++, value.getWeek());            // set week.
    stmt.setDouble(index++, value.getPercentage());      // set percentage.
    stmt.setInt   (index++, value.getNumberOfWashes());  // set number of washes.
    // The user ID written comes from the caller, not from the object.
    stmt.setLong  (index++, sysUserID);
    // The stored timestamp is the server clock at bind time; the object's own timestamp is
    // ignored.
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));  // set timestamp

    if (!createOperation) {
      stmt.setLong(index++, po.getID());
    }
    try {
      int rows = stmt.executeUpdate();
      // Only updates check the row count. An update that matched no row throws here, and the catch
      // block below then decides whether to report it.
      if (!createOperation && rows == 0) {
        throw new SQLException(
              "",
              "",
              ExceptionHandlerServer.NO_DATA_FOUND);
      }
      // On create this returns the generated ID; on store it returns 0.
      return id;
    }
    catch (Exception e) {
      // Parent integrity constraint violations are ignored; anything else is reported.
      if (e.getMessage() != null) {
        // An exception with a null message also skips the handler. In both cases the caller gets
        // -1.
        if (!e.getMessage().contains(String.valueOf(ExceptionHandlerServer.INTEGRITY_CONSTRAINT_PARENT))) {
          ExceptionHandlerServer.handle(e);
        }
      }
      return -1L;
    }
  }

  public long create(PreparedStatement stmt, InternalValueHistory po, long sysUserID)
      throws Exception
  {
    return createOrStore(stmt, po, sysUserID, true);
  }
  public void store(PreparedStatement stmt, InternalValueHistory po, long sysUserID)
      throws Exception {

    createOrStore(stmt, po, sysUserID, false);
  }
  /**
   * Result columns must stay in this order, because getCollection reads them by position.
   */
  private static  String getSQLSelectAll(){
    return ("select INTERNALVALUEHISTORY_ID, UNIQUEITEM_ID, NONUNIQUEITEM_ID, YEAR, WEEK, " +
       "PERCENTAGE, NUMBEROFWASHES, SYSTEMUSER_ID, TIMESTAMP " +
       "from INTERNALVALUEHISTORY " +
       "where 0=0");
  }
  private static String getSQLSelectOneRecord() {
    return ("select INTERNALVALUEHISTORY_ID, UNIQUEITEM_ID, NONUNIQUEITEM_ID, YEAR, WEEK, " +
       "PERCENTAGE, NUMBEROFWASHES, SYSTEMUSER_ID, TIMESTAMP " +
       "from INTERNALVALUEHISTORY " +
       "where INTERNALVALUEHISTORY_ID = ?");
  }
  private static String getSQLInsert() {
    // getParams(9) supplies the values list for the nine columns named here, in the order
    // createOrStore binds them.
    return ("insert into INTERNALVALUEHISTORY (" +
       "INTERNALVALUEHISTORY_ID, UNIQUEITEM_ID, NONUNIQUEITEM_ID, YEAR, WEEK, PERCENTAGE, " +
       "NUMBEROFWASHES, SYSTEMUSER_ID, TIMESTAMP " +
       ") values ( " +
       getParams(9) + " )");
  }
  private static String getSQLUpdate() {
    // The ID comes last, so createOrStore binds it after the timestamp on store.
    return ("update INTERNALVALUEHISTORY set " +
       "UNIQUEITEM_ID = ?, NONUNIQUEITEM_ID = ?, YEAR = ?, WEEK = ?, PERCENTAGE = ?, " +
       "NUMBEROFWASHES = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  " +
       "where INTERNALVALUEHISTORY_ID = ? ");
  }
  private static String getSQLDelete() {
    return ("delete from INTERNALVALUEHISTORY where INTERNALVALUEHISTORY_ID = ? ");
  }
  private static String getLockAndGetUpdateInfo() {
    // FOR UPDATE locks the selected row for the rest of the current transaction while the user ID
    // and timestamp are read.
    return ("select SYSTEMUSER_ID, TIMESTAMP from INTERNALVALUEHISTORY " +
        "where INTERNALVALUEHISTORY_ID = ? for update ");
  }
  /**
   * Only uniqueItem, nonUniqueItem and year are mapped. Any other name throws
   * IllegalArgumentException, and a null property throws NullPointerException from equals.
   */
  public String getDBColumnByProperty(String property){

    if(property.equals("uniqueItem"))
      return "UNIQUEITEM_ID";
    else if(property.equals("nonUniqueItem"))
      return "NONUNIQUEITEM_ID";
    else if(property.equals("year"))
      return "YEAR";
    else
      throw new IllegalArgumentException("Wrong property : " + property);
  }
  /**
   * Selects only IDs, keeps the first, which is the latest by year and week, and fills it through
   * the inherited single-argument loadInfo. When several rows share the top year and week, the
   * query does not fix which one comes first.
   */
  public InternalValueHistory getLastInternalValueHistory(SelectionCriteria sc) throws ServerArchipelException{
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try{
      String sqlStatement = "select INTERNALVALUEHISTORY_ID from INTERNALVALUEHISTORY " +
          "where 0=0 ";

      // build SQL select statement...
      final String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      sqlStatement = sqlStatement.concat(" ORDER BY YEAR desc, WEEK desc ");

      stmt = con.prepareStatement( sqlStatement);

      if (sqlWhere != null) {
        doBindVariables(stmt, sc);
      }

      rs = stmt.executeQuery();

      // No matching row gives null. So does any handled exception, which means a null result does
      // not prove the table is empty.
      if(!rs.next()) return null;

      InternalValueHistory result = new InternalValueHistory(rs.getLong(1));
      loadInfo(result);
      return result;
    }catch(Exception e){
      ExceptionHandlerServer.handle(e);
      return null;
    }finally{
      DbUtils.close(rs, stmt);
    }
  }

  /**
   * Removes every row up to and including the given week. For example, untilYear Y and untilWeek
   * 10 delete all weeks of years before Y and weeks 1 to 10 of Y. A row counts for the plant if
   * its unique item's business unit is in the plant, or if its non-unique item leads through
   * wearer inventory, employment, wearer and customer to a default business unit in the plant.
   */
  public void deleteHistoryUntil(int untilYear, int untilWeek, long plantID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;

    try{
      String sqlStatement =
          "delete from INTERNALVALUEHISTORY " +
          "where (YEAR < ? or " +
                "(YEAR = ? and WEEK <= ?)" +
                ") " +
            "and (" +
            "exists (" +
                "select * from UNIQUEITEM UI, BUSINESSUNIT BU " +
                "where UI.UNIQUEITEM_ID = INTERNALVALUEHISTORY.UNIQUEITEM_ID " +
                  "and UI.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " +
                  "and BU.PLANT_ID = ?" +
                ") " +
              "or " +
              "exists (" +
                "select * from NONUNIQUEITEM NUI, WEARERINVENTORY WINV, WEAREREMPLOYMENT WEMP, WEARER W, CUSTOMER C, BUSINESSUNIT BU " +
                "where NUI.WEARERINVENTORY_ID = WINV.WEARERINVENTORY_ID " +
                  "and WINV.WEAREREMPLOYMENT_ID = WEMP.WEAREREMPLOYMENT_ID " +
                  "and WEMP.WEARER_ID = W.WEARER_ID " +
                  "and W.CUSTOMER_ID = C.CUSTOMER_ID " +
                  "and C.DEFAULTBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " +
                  "and NUI.NONUNIQUEITEM_ID = INTERNALVALUEHISTORY.NONUNIQUEITEM_ID " +
                  "and BU.PLANT_ID = ?" +
                ")" +
              ")";

      stmt = con.prepareStatement(sqlStatement);

      // untilYear is bound twice, once for the earlier-years test and once for the same-year test.
      // plantID is bound twice as well, once for each EXISTS branch.
      stmt.setInt(1, untilYear);
      stmt.setInt(2, untilYear);
      stmt.setInt(3, untilWeek);
      stmt.setLong(4, plantID);
      stmt.setLong(5, plantID);

      stmt.executeUpdate();
    }catch(Exception e){
      ExceptionHandlerServer.handle(e);
    }finally{
      // A failure while closing is also sent to the handler, so it cannot escape the finally block
      // unhandled unless the handler throws.
      try{    DbUtils.close(stmt);    }catch(Exception e){    ExceptionHandlerServer.handle(e);    }
    }
  }
  /**
   * Same plant rule as deleteHistoryUntil, but it deletes only the single week given by year and
   * week.
   */
  public void deleteHistory(int year, int week, long plantID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;

    try{
      String sqlStatement =
          "delete from INTERNALVALUEHISTORY " +
          "where YEAR = ? and WEEK = ? " +
            "and (" +
            "exists (" +
                "select * from UNIQUEITEM UI, BUSINESSUNIT BU " +
                "where UI.UNIQUEITEM_ID = INTERNALVALUEHISTORY.UNIQUEITEM_ID " +
                  "and UI.BUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " +
                  "and BU.PLANT_ID = ?" +
                ") " +
              "or " +
              "exists (" +
                "select * from NONUNIQUEITEM NUI, WEARERINVENTORY WINV, WEAREREMPLOYMENT WEMP, WEARER W, CUSTOMER C, BUSINESSUNIT BU " +
                "where NUI.WEARERINVENTORY_ID = WINV.WEARERINVENTORY_ID " +
                  "and WINV.WEAREREMPLOYMENT_ID = WEMP.WEAREREMPLOYMENT_ID " +
                  "and WEMP.WEARER_ID = W.WEARER_ID " +
                  "and W.CUSTOMER_ID = C.CUSTOMER_ID " +
                  "and C.DEFAULTBUSINESSUNIT_ID = BU.BUSINESSUNIT_ID " +
                  "and NUI.NONUNIQUEITEM_ID = INTERNALVALUEHISTORY.NONUNIQUEITEM_ID " +
                  "and BU.PLANT_ID = ?" +
                ")" +
              ")";

      stmt = con.prepareStatement(sqlStatement);

      // Positions follow the SQL: year 1, week 2, then the plant ID for the unique-item branch at
      // 3 and for the non-unique-item branch at 4.
      stmt.setInt(1, year);
      stmt.setInt(2, week);
      stmt.setLong(3, plantID);
      stmt.setLong(4, plantID);

      stmt.executeUpdate();
    }catch(Exception e){
      ExceptionHandlerServer.handle(e);
    }finally{
      try{    DbUtils.close(stmt);    }catch(Exception e){    ExceptionHandlerServer.handle(e);    }
    }
  }
}
