/*
 * Reads and writes plant process run history in PLANTPROCESSHISTORY through the
 * PersistenceDelegate base, which is given SQL templates by the constructor. The create and store
 * paths share createOrStore, and the one-record load goes through loadInfo. These methods bind
 * placeholders by position, so their order must match the templates below. getCollection builds
 * filtered, start-ordered lists from SelectionCriteria, whose property names are turned into
 * column expressions under the pph alias by getDBColumnByProperty. Two custom queries close a run,
 * by stamping its end time and copying the owning process status, and fetch and lock the newest
 * run of a process.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.PlantProcessHistory;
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

/**
 * Rows are keyed by PLANTPROCESSHISTORY_ID, which is drawn from the table's next-id source on
 * create.
 */
@Repository
public final class PDPlantProcessHistory extends PersistenceDelegate<PlantProcessHistory> implements IPDPlantProcessHistory {

  /**
   * Each template's placeholder order is tied to the binding order in createOrStore and loadInfo,
   * so a column added to one template must be added at the same position in its binder.
   */
  public PDPlantProcessHistory() {
    CREATE = getSQLInsert();
    STORE = getSQLUpdate();
    REMOVE = getSQLDelete();
    LOAD = getSQLSelectOneRecord();
  }

  @Override
  public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList al = null;
    try {
      // The "pph" alias must match the column names returned by getDBColumnByProperty, which
      // become the criteria text.
      String sqlStatement = " select pph.PLANTPROCESSHISTORY_ID, pph.PLANTPROCESS_ID, pph.HOST, pph.PORT, pph.STARTTIMESTAMP, pph.ENDTIMESTAMP, pph.STATUS, pph.SYSTEMUSER_ID  from PLANTPROCESSHISTORY pph where 0=0 ";
      // A null where clause means no criteria, and then nothing is bound, since the base select
      // has no placeholders.
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      }
      // Ordered by start time, so the oldest runs come first.
      sqlStatement += " order by pph.STARTTIMESTAMP ";

      stmt = con.prepareStatement(sqlStatement);
      if (sqlWhere != null) {
        doBindVariables(stmt, sc);
      }
      rs = stmt.executeQuery();

      // The fetch size is only an initial capacity hint; the list grows as rows are added.
      al = new ArrayList(rs.getFetchSize());
      PlantProcessHistory plantProcessHistory;
      int index;
      while (rs.next()) {
        // The index restarts at 1 for every row, so columns 1 to 8 are read in the exact order of
        // the select list.
        index = 1;
        long plantprocesshistory_id = rs.getLong(index++);  //PrimaryKey
        plantProcessHistory = new PlantProcessHistory(plantprocesshistory_id);

        plantProcessHistory.setPlantProcess(new PlantProcess(rs.getLong(index++)));
        plantProcessHistory.setHost(rs.getString(index++));
        plantProcessHistory.setPort(rs.getInt(index++));
        plantProcessHistory.setStartTimestamp(rs.getTimestamp(index++));
        plantProcessHistory.setEndTimestamp(rs.getTimestamp(index++));
        plantProcessHistory.setStatus(rs.getInt(index++));
        plantProcessHistory.setSystemUserID(rs.getLong(index++));

        al.add(plantProcessHistory);

      }
    } catch (Exception e) {
      // If the handler returns instead of rethrowing, the method returns whatever al holds: null
      // when the failure came before the query ran, or the rows read so far.
      ExceptionHandlerServer.handle(e);

    } finally {
      try {
        DbUtils.close(rs, stmt);
      } catch (Exception ex) {
        ExceptionHandlerServer.handle(ex);
      }
    }
    return al;
  }

  @Override
  public void loadInfo(PreparedStatement stmt, PlantProcessHistory po) throws Exception {
    int index = 1;

    PlantProcessHistory plantProcessHistory = po;
    ResultSet rs = null;
    try {
      // Only the id is bound; the one-record select does not return the id or SYSTEMUSER_ID, so
      // reading starts at PLANTPROCESS_ID in column 1.
      stmt.setLong(index++, plantProcessHistory.getID());

      rs = stmt.executeQuery();
      if (rs.next()) {
        // The index must be reset here because binding the id left it at 2; without the reset,
        // reading would start at HOST and every field would shift by one column.
        index = 1;
      } else {
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }

      plantProcessHistory.setPlantProcess(new PlantProcess(rs.getLong(index++)));
      plantProcessHistory.setHost(rs.getString(index++));
      plantProcessHistory.setPort(rs.getInt(index++));
      plantProcessHistory.setStartTimestamp(rs.getTimestamp(index++));
      plantProcessHistory.setEndTimestamp(rs.getTimestamp(index++));
      plantProcessHistory.setStatus(rs.getInt(index++));

    } finally {
      DbUtils.close(rs);
    }
  }

  @Override
  public void loadDetails(PlantProcessHistory po) throws ServerArchipelException {

    // The PlantProcess set by loadInfo or getCollection carries only its id, so this load fills in
    // the rest of that process.
    genericLoad(po.getPlantProcess());

  }

  /**
   * On create a fresh id is fetched and written back to the object before binding; on update the
   * id is bound last to fill the where placeholder. The sysUserID parameter is not used; the value
   * held on the object is stored instead.
   */
  public long createOrStore(PreparedStatement stmt, PersistentObject po, boolean createOperation) throws Exception {
    long id = 0;
    int index = 1;

    PlantProcessHistory plantProcessHistory = (PlantProcessHistory) po;

    if (createOperation) {
      try {
        // The next id is drawn on the current transaction's connection, so it is taken within the
        // same transaction as the insert.
        id = getTableNextID(Transaction.getConnection(), "PLANTPROCESSHISTORY");
      } catch (Exception ex) {
        // Any failure to get the next id is turned into an SQLException with the resource-bundle
        // message, so the original cause is dropped.
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      // The new id is written back to the object before binding, so the caller's object carries
      // its key and create returns the same value; store returns 0, which is ignored.
      plantProcessHistory.setID(id);
      stmt.setLong(index++, plantProcessHistory.getID());
    }
    stmt.setLong(index++, plantProcessHistory.getPlantProcess().getID());
    stmt.setString(index++, plantProcessHistory.getHost());
    stmt.setInt(index++, plantProcessHistory.getPort());
    stmt.setTimestamp(index++, plantProcessHistory.getStartTimestamp());
    stmt.setTimestamp(index++, plantProcessHistory.getEndTimestamp());
    stmt.setInt(index++, plantProcessHistory.getStatus());

    // On insert this is placeholder 8 of 8; on update binding starts at PLANTPROCESS_ID, so
    // SYSTEMUSER_ID is 7 and the id in the where clause is 8.
    stmt.setLong(index++, plantProcessHistory.getSystemUserID());
    if (!createOperation) {
      stmt.setLong(index, po.getID());
    }

    int rows = stmt.executeUpdate();
    // An update that touches no row means the id was not found and is reported as NO_DATA_FOUND;
    // an insert is not checked this way.
    if (!createOperation && (rows == 0)) {
      throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    return id;
  }

  @Override
  public long create(PreparedStatement stmt, PlantProcessHistory po, long sysUserID) throws Exception {
    return createOrStore(stmt, po, true);
  }

  @Override
  public void store(PreparedStatement stmt, PlantProcessHistory po, long sysUserID) throws Exception {
    createOrStore(stmt, po, false);
  }

  private static String getSQLSelectOneRecord() {
    // The id and SYSTEMUSER_ID are not selected, so loadInfo reads six columns starting at
    // PLANTPROCESS_ID.
    return " select PLANTPROCESS_ID, HOST, PORT, STARTTIMESTAMP, ENDTIMESTAMP, STATUS "
            + " from PLANTPROCESSHISTORY "
            + " where PLANTPROCESSHISTORY_ID = ? ";
  }

  private static String getSQLInsert() {
    return " insert into PLANTPROCESSHISTORY "
            + " (PLANTPROCESSHISTORY_ID, PLANTPROCESS_ID, HOST, PORT, STARTTIMESTAMP, ENDTIMESTAMP, STATUS, SYSTEMUSER_ID ) "
            + " values ( " + getParams(8) + " )";
  }

  private static String getSQLUpdate() {
    return " update PLANTPROCESSHISTORY set "
            + " PLANTPROCESS_ID = ?, HOST = ?, PORT = ?, STARTTIMESTAMP = ?, ENDTIMESTAMP = ?, STATUS = ?, SYSTEMUSER_ID = ? "
            + " where PLANTPROCESSHISTORY_ID = ? ";
  }

  private static String getSQLDelete() {
    // Deletes by id only, with a single placeholder.
    return " delete from PLANTPROCESSHISTORY where PLANTPROCESSHISTORY_ID = ? ";
  }

  @Override
  public void updatePlantProcessHistoryEndTimestamp(long plantProcessHistoryId) throws ServerArchipelException {
    // Non-positive ids are ignored, so no update is attempted for an unsaved history row.
    if (plantProcessHistoryId <= 0) {
      return;
    }

    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;

    try {
      // The end time comes from the application clock, and the status is copied from the owning
      // plantprocess row by a correlated subquery, so the history keeps the process status as it
      // was when the run was closed.
      String sqlStatement = "UPDATE plantprocesshistory pph \n"
              + "SET pph.endtimestamp = ?, pph.status = (select pp.status from plantprocess pp where pp.plantprocess_id = pph.plantprocess_id) \n"
              + "WHERE pph.plantprocesshistory_id = ? ";
      stmt = con.prepareStatement(sqlStatement);
      int index = 1;
      stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
      stmt.setLong(index++, plantProcessHistoryId);

      // The row count is not checked, so an id with no row simply updates nothing without an
      // error.
      stmt.executeUpdate();

    } catch (Exception e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      try {
        DbUtils.close(stmt);
      } catch (Exception ex) {
        ExceptionHandlerServer.handle(ex);
      }
    }
  }

  @Override
  public PlantProcessHistory getLastRunPlantProcess(long plantProcessId) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    PlantProcessHistory ret = new PlantProcessHistory();
    try {

      // The run with the highest id for the process is taken as its last run. The "for update
      // nowait" clause locks that row, and the query fails at once instead of waiting if another
      // transaction already holds the lock.
      String sqlStatement = "select PPH.PLANTPROCESSHISTORY_ID, \n"
              + "       PPH.PLANTPROCESS_ID, \n"
              + "       PPH.HOST, \n"
              + "       PPH.PORT, \n"
              + "       PPH.STARTTIMESTAMP, \n"
              + "       PPH.ENDTIMESTAMP, \n"
              + "       PPH.STATUS, \n"
              + "       PPH.SYSTEMUSER_ID \n"
              + "  from PLANTPROCESSHISTORY PPH \n"
              + " where PPH.PLANTPROCESSHISTORY_ID = \n"
              + "       (select max(PLANTPROCESSHISTORY_ID) \n"
              + "          from PLANTPROCESSHISTORY \n"
              + "         where PLANTPROCESS_ID = ?) \n "
              + "   for update nowait";

      stmt = con.prepareStatement(sqlStatement);

      stmt.setLong(1, plantProcessId);

      rs = stmt.executeQuery();

      if (!rs.next()) {
        // Null means the process has no history. If the query fails, the error is passed to the
        // exception handler.
        return null;
      }

      int index = 1;
      // All eight columns, including SYSTEMUSER_ID, are read by position in the order of the
      // select list.
      ret.setID(rs.getLong(index));
      index++;
      ret.setPlantProcess(new PlantProcess(rs.getLong(index++)));
      ret.setHost(rs.getString(index++));
      ret.setPort(rs.getInt(index++));
      ret.setStartTimestamp(rs.getTimestamp(index++));
      ret.setEndTimestamp(rs.getTimestamp(index++));
      ret.setStatus(rs.getInt(index++));
      ret.setSystemUserID(rs.getLong(index));
    } catch (SQLException e) {
      ExceptionHandlerServer.handle(e);
    } finally {
      DbUtils.close(rs, stmt);
    }

    return ret;

  }

  @Override
  public String getDBColumnByProperty(String property) {
    // Maps a criteria property name to a column expression; the _DATE variants use trunc so they
    // compare by day. Unknown names throw.
    if (property.equals("PLANT_PROCESS_ID")) {
      return "pph.PLANTPROCESS_ID";
    } else if (property.equals("HOST")) {
      return "pph.HOST";
    } else if (property.equals("STATUS")) {
      return "pph.STATUS";
    } else if (property.equals("START_DATE")) {
      return "trunc(pph.STARTTIMESTAMP)";
    } else if (property.equals("START_DATETIME")) {
      return "pph.STARTTIMESTAMP";
    } else if (property.equals("END_DATE")) {
      return "trunc(pph.ENDTIMESTAMP)";
    } else if (property.equals("END_DATETIME")) {
      return "pph.ENDTIMESTAMP";
    } else {
      throw new IllegalArgumentException("Wrong property : " + property);
    }
  }
}
