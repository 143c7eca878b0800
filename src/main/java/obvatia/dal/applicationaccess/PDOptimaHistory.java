/*
 * Maps OPTIMAHISTORY rows, keyed by plant department, workstation and delivery date, to and from
 * OptimaHistory objects, and runs two reporting queries over the same table. The constructor
 * stores the insert, update, delete, single-row and locking SQL in fields inherited from
 * PersistenceDelegate. The base class supplies prepared statements built from that SQL to
 * loadInfo, create and store. The remaining methods take their connection from Transaction, build
 * and close their own statements, and pass every exception to ExceptionHandlerServer.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.OptimaHistory;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDOptimaHistory extends PersistenceDelegate<OptimaHistory> implements IPDOptimaHistory {

  /**
   * Each SQL string is assigned here, so that it exists before any inherited method reads these
   * fields to prepare a statement.
   */
  public PDOptimaHistory() {
    CREATE = getSQLInsert();
    STORE = getSQLUpdate();
    REMOVE = getSQLDelete();
    LOAD = getSQLSelectOneRecord();
    LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
  }
  
  @Override
  public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList al = null;
    try {
      // The base query ends in "where 0=0", so a criteria clause can be appended after " AND "
      // without checking whether a WHERE already exists.
      String sqlStatement = getSQLSelectAll();
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }

      stmt = con.prepareStatement(sqlStatement);
      // Values are bound only when getSQLWhere produced a clause, because without one the
      // statement has no placeholders.
      if (sqlWhere != null) {
        doBindVariables(stmt, sc);
      }
      rs = stmt.executeQuery();

      // The fetch size only sets the list's starting capacity and never limits how many rows are
      // added.
      al = new ArrayList(rs.getFetchSize());
      OptimaHistory optimahistory;
      int index;
      while (rs.next()) {
        // Column 1 goes to the constructor, and reading then continues from column 2, so the five
        // remaining columns are read in SELECT order by the incrementing index.
        long plantdepartment_id = rs.getLong(1);  //PrimaryKey
        index=1;        
        index++;
        optimahistory = new OptimaHistory(plantdepartment_id);
        // The variable now holds the WORKSTATION_ID column, and wasNull tells a SQL NULL apart
        // from a real id of 0, leaving the workstation null in that case.
        plantdepartment_id = rs.getLong(index++);  // index is incremented
        if (rs.wasNull()) {
          optimahistory.setWorkstation(null);
        } else {
          optimahistory.setWorkstation(new Workstation(plantdepartment_id));
        }
        optimahistory.setDeliveryDate(rs.getDate(index++));
        optimahistory.setQuantity(rs.getDouble(index++));
        optimahistory.setSystemUserID(rs.getLong(index++));
        optimahistory.setTimestamp(rs.getTimestamp(index++));

        al.add(optimahistory);

      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);

    } finally {
      DbUtils.close(rs, stmt);
    }
    return al;
  }

  /**
   * Binds the three key parts in the same order as the placeholders in the single-row select, then
   * copies the non-key columns into the given object.
   */
  @Override
  public void loadInfo(PreparedStatement stmt, OptimaHistory po) throws Exception {
    int index = 1;

    OptimaHistory optimahistory = po;

    stmt.setLong(1, optimahistory.getPlantDepartment().getID());
    stmt.setLong(2, optimahistory.getWorkstation().getID());
    stmt.setDate(3, optimahistory.getDeliveryDate());

    ResultSet rs = null;

    try {
      rs = stmt.executeQuery();
      if (rs.next()) {
        // Column 4 is QUANTITY: the first three columns are the key values that were just bound,
        // so they are not read back.
        index = 4;
      } else {
        // A missing row is reported as a SQLException that carries the handler's NO_DATA_FOUND
        // code.
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }

      optimahistory.setQuantity(rs.getDouble(index++));
      optimahistory.setSystemUserID(rs.getLong(index++));
      optimahistory.setTimestamp(rs.getTimestamp(index++));

    } finally {
      DbUtils.close(rs);
    }
  }

  /**
   * One binder serves both statements, because insert and update list the same columns in a
   * different order. Insert takes the key first, then QUANTITY, SYSTEMUSER_ID and TIMESTAMP, which
   * is positions 1 to 6. Update takes the three set values at 1 to 3 and the key in its WHERE at 4
   * to 6. The returned id is 0 in every case.
   */
  public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
    long id = 0;
    int index = 1;

    OptimaHistory optimahistory = (OptimaHistory) po;

    if (createOperation) {
      stmt.setLong(index++, optimahistory.getPlantDepartment().getID());
      stmt.setLong(index++, optimahistory.getWorkstation().getID());
      stmt.setDate(index++, optimahistory.getDeliveryDate());
    }
    stmt.setDouble(index++, optimahistory.getQuantity());
    stmt.setLong(index++, sysUserID);
    // The stored timestamp is the server's current time, not any timestamp held on the object.
    stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

    if (!createOperation) {
      stmt.setLong(index++, optimahistory.getPlantDepartment().getID());
      stmt.setLong(index++, optimahistory.getWorkstation().getID());
      stmt.setDate(index++, optimahistory.getDeliveryDate());
    }

    int rows = stmt.executeUpdate();
    // An update that touches zero rows means no row has that key, so it is reported as
    // NO_DATA_FOUND. Inserts skip this check.
    if (!createOperation && (rows == 0)) {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    return id;
  }

  @Override
  public long create(PreparedStatement stmt, OptimaHistory po, long sysUserID) throws Exception {
    return createOrStore(stmt, po, sysUserID, true);
  }
  
  @Override
  public void store(PreparedStatement stmt, OptimaHistory po, long sysUserID) throws Exception {
    createOrStore(stmt, po, sysUserID, false);
  }

  private static String getSQLSelectAll() {
    return "select PLANTDEPARTMENT_ID, WORKSTATION_ID, DELIVERYDATE, QUANTITY, SYSTEMUSER_ID, TIMESTAMP from OPTIMAHISTORY where 0=0";
  }

  private static String getSQLSelectOneRecord() {
    return "select PLANTDEPARTMENT_ID, WORKSTATION_ID, DELIVERYDATE, QUANTITY, SYSTEMUSER_ID, TIMESTAMP from OPTIMAHISTORY where PLANTDEPARTMENT_ID = ? and WORKSTATION_ID = ? and DELIVERYDATE = ? ";
  }

  private static String getSQLInsert() {
    return "insert into OPTIMAHISTORY (PLANTDEPARTMENT_ID, WORKSTATION_ID, DELIVERYDATE, QUANTITY, SYSTEMUSER_ID, TIMESTAMP ) values ( " + getParams(6) + " )";
  }

  private static String getSQLUpdate() {
    return "update OPTIMAHISTORY set QUANTITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where PLANTDEPARTMENT_ID = ? and WORKSTATION_ID = ? and DELIVERYDATE = ? ";
  }

  private static String getSQLDelete() {
    return "delete from OPTIMAHISTORY where null ";
  }

  private static String getLockAndGetUpdateInfo() {
    return "select SYSTEMUSER_ID, TIMESTAMP from OPTIMAHISTORY where PLANTDEPARTMENT_ID = ? and WORKSTATION_ID = ? and DELIVERYDATE = ? " + " for update ";
  }
  
  /**
   * Selects the row's SYSTEMUSER_ID and TIMESTAMP with FOR UPDATE, so the row stays locked until
   * the current transaction ends.
   */
  @Override
  public POUpdateInfo lockAndGetUpdateInfo(OptimaHistory obj) throws ServerArchipelException {

    if (LOCK_AND_GET_UPD_INFO == null) {
      throw new ServerArchipelException("Stored procedure LOCK_AND_GET_UPD_INFO not specified in " + this.getClass().getName(), null);
    }

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    long sysUserID = 0;

    try {
      conn = Transaction.getConnection();
      stmt = conn.prepareStatement(this.LOCK_AND_GET_UPD_INFO);
      stmt.setLong(1, obj.getPlantDepartment().getID());
      stmt.setLong(2, obj.getWorkstation().getID());
      stmt.setDate(3, obj.getDeliveryDate());
      rs = stmt.executeQuery();

      if (rs.next()) {
        return new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
      } else {
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
    } catch (Exception ex) {
      // When the handler returns instead of throwing, execution falls through to the final line
      // and null is returned.
      ExceptionHandlerServer.handle(ex);
    } finally {
      try {
        DbUtils.close(rs, stmt);
      } catch (Exception ex) {
        ExceptionHandlerServer.handle(ex);
      }
    }
    return null;
  }
  
  @Override
  public double getOptimaStationLine(boolean station) throws ServerArchipelException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      Connection con = Transaction.getConnection();

      String sqlStatement
        = "select sum(quantity) from optimahistory "
        + "where plantdepartment_id = ? "
        + "and deliverydate = ? ";
      if (station) {
        sqlStatement = sqlStatement + " and workstation_id = ?";
      }

      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, getSession().getCurrentBatchJob().getPlantDepartment().getID());
      // The delivery date is bound as the current time wrapped in java.sql.Date, so the query
      // depends on how the driver truncates it to a date.
      stmt.setDate(2, new java.sql.Date(System.currentTimeMillis()));
      if (station) {
        stmt.setLong(3, this.getSession().getWorkstation().getID());
      }

      rs = stmt.executeQuery();

      if (rs.next()) {
        // SUM over no rows yields SQL NULL, and getDouble turns that into 0.
        return rs.getDouble(1);
      }
    } catch (NullPointerException npe) {
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }
    return 0;
  }

  @Override
  public ArrayList<OptimaHistory> getAllOptimaHistoryPerDate(long plantID, Date dateSelected) throws ServerArchipelException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<OptimaHistory> ret = null;
    String lastWsCode = "";
    try {
      Connection con = Transaction.getConnection();

      long stayID;
      stayID = appServerCache.getStayID(1, 30, getSession().getLocale());

      // The group id comes from the first digit 1 to 8 that is checked and found in the department
      // code, mapped to 0 to 7. For example, code "A23" matches '2' before '3' and so gets 1.
      // Codes with none of those digits get -1.
      String sqlStatement = "select workstation_id, \n"
              + "       wCode, \n"
              + "       plantDepGroupId, \n"
              + "       sum(quantity), \n"
              + "       (select count(1) \n "
              + "         from scan sc \n "
              + "        where sc.weareremployment_link_id is null \n "
              + "          and sc.businessunit_id = ? \n "
              + "          and sc.stay_id = ? \n "
              + "          and sc.scanstation = optimaHWs.wCode \n "
              + "          and sc.scantimestamp >= ? and sc.scantimestamp < ?) scanCount \n "
              + " from (select w.workstation_id, \n "
              + "              w.code wCode, \n "
              + "              p.plantdepartment_id, \n "
              + "              case \n "
              + "                when instr(p.code, '1') > 0 then 0 \n "
              + "                when instr(p.code, '2') > 0 then 1 \n "
              + "                when instr(p.code, '3') > 0 then 2 \n "
              + "                when instr(p.code, '4') > 0 then 3 \n "
              + "                when instr(p.code, '5') > 0 then 4 \n "
              + "                when instr(p.code, '6') > 0 then 5 \n "
              + "                when instr(p.code, '7') > 0 then 6 \n "
              + "                when instr(p.code, '8') > 0 then 7 \n "
              + "                else -1 \n "
              + "              end plantDepGroupId, \n "
              + "              x.quantity \n "
              + "         from optimahistory x, plantdepartment p, workstation w \n "
              + "        where x.plantdepartment_id = p.plantdepartment_id \n "
              + "          and x.workstation_id = w.workstation_id \n "
              + "          and p.plant_id = ? \n "
              + "          and x.deliverydate = ?) optimaHWs \n "
              + "group by workstation_id, wCode, plantDepGroupId \n "
              + "order by workstation_id";

      stmt = con.prepareStatement(sqlStatement);

      int idx = 1;
      // The parameters are bound in textual placeholder order: first the four in the scan-count
      // subquery, then plant and date in the inner select.
      stmt.setLong(idx++, this.getSession().getCurrentBusinessUnit().getID());
      stmt.setLong(idx++, stayID);
      stmt.setDate(idx++, dateSelected);
      // The scan window is the half-open interval from the selected date up to the next day, which
      // takes in every timestamp on that date.
      stmt.setDate(idx++, ABSDateUtils.getDatePlusDays(dateSelected, 1));
      stmt.setLong(idx++, plantID);
      stmt.setDate(idx, dateSelected);

      rs = stmt.executeQuery();
      ret = new ArrayList<OptimaHistory>(rs.getFetchSize());
      OptimaHistory optimahistory = null;

      while (rs.next()) {
        // rows of the same workstation are merged into one entry
        if (!rs.getString(2).equals(lastWsCode)) {
          if (optimahistory != null) {
            ret.add(optimahistory);
          }
          lastWsCode = rs.getString(2);
          optimahistory = new OptimaHistory();
          Workstation ws = new Workstation(rs.getLong(1));
          ws.setCode(rs.getString(2));
          optimahistory.setWorkstation(ws);
          optimahistory.setDeliveryDate(dateSelected);

          // The scan count repeats on every row of a workstation, so it is read only from the
          // first row. A count of zero is not set.
          if (rs.getLong(5) > 0) {
            optimahistory.setPoolInscanNumber(rs.getLong(5));
          }
        }
        int plantDepIndex = rs.getInt(3);
        // Rows from departments outside groups 0 to 7 carry -1 and add no quantity.
        if (plantDepIndex >= 0) {
          optimahistory.setPlantDeptQty(plantDepIndex, rs.getDouble(4));
        }
      }
      // The last workstation is still pending when the loop ends, so it is added here.
      if (optimahistory != null) {
        ret.add(optimahistory);
      }
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }
    return ret;
  }

}
