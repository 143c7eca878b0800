/*
 * Maps WORKSTATIONUHFREADER rows to WorkstationUHFReader objects and back, using the connection
 * held by Transaction. The SQL builder methods at the bottom fix the column and placeholder order.
 * loadAll, load and createOrStore read and bind in exactly that order, so a column added to one
 * must go in at the same position in the others. Reads turn null foreign keys into null references
 * and other keys into id-only UhfReaderConfiguration and Workstation objects. Writes do the
 * reverse and stamp the caller's user id and the current time.
 */
package obvatia.dal.uhf;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDWorkstationUHFReader extends PDPOChild<WorkstationUHFReader> implements IPDWorkstationUHFReader
{
  // Class Constructor
  public PDWorkstationUHFReader()
  {
    // Passes the three statements to the base constructor in insert, update, delete order.
    super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
  }

  @Override
  public ArrayList<WorkstationUHFReader> loadAll(long parentID) throws ServerArchipelException 
  {  
    // The connection belongs to the current transaction, so the finally block closes only the
    // result set and statement, never the connection.
    Connection con = Transaction.getConnection();
    PreparedStatement stmtLoadAll = null;
    ResultSet rs = null;
    ArrayList<WorkstationUHFReader> al = null;
    try
    {
      String loadAll = getSQLSelectAll();
      stmtLoadAll = con.prepareStatement(loadAll);
      // Only readers whose WORKSTATION_ID equals parentID are returned; with no match the list is
      // empty.
      stmtLoadAll.setLong(1, parentID);
  
      rs = stmtLoadAll.executeQuery();
      al = new ArrayList<WorkstationUHFReader>();
 
      ///While there are records in the database
      while (rs.next())
      {
        long id = rs.getLong(1);
        // Column 1 is the id already read, so index goes from 1 to 2 before the first
        // getLong(index++) and reading starts at the configuration column.
        int index = 1;
        index++;
        WorkstationUHFReader workstationuhfreader = new WorkstationUHFReader(id);
    
        long id1 = rs.getLong(index++);
        // getLong returns 0 for SQL NULL, so wasNull is what keeps a null key from becoming a
        // configuration object with id 0.
        if (rs.wasNull())
          workstationuhfreader.setUhfReaderConfiguration(null);
        else
          workstationuhfreader.setUhfReaderConfiguration(new UhfReaderConfiguration(id1));
    
        long id2 = rs.getLong(index++);
        if (rs.wasNull())
          workstationuhfreader.setWorkstation(null);
        else
          workstationuhfreader.setWorkstation(new Workstation(id2));
    
        workstationuhfreader.setSequenceNumber(rs.getInt(index++));
        // Any value other than exactly "Y", including NULL, gives false.
        workstationuhfreader.setUseFilter("Y".equals(rs.getString(index++)));
        workstationuhfreader.setSystemUserID(rs.getLong(index++));
        workstationuhfreader.setTimestamp(rs.getTimestamp(index++));

        al.add(workstationuhfreader);
      }
    }
    catch (Exception e) 
    {
      // Failures from prepare, execute or iteration all go to the handler instead of propagating
      // directly.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      try
      {
        DbUtils.close(rs);
        if (stmtLoadAll != null)
          stmtLoadAll.close();
      }
      catch (Exception e)
      {
        ExceptionHandlerServer.handle(e);
      }
    }
    return al;
  }
  
  @Override
  public void load(WorkstationUHFReader po) throws ServerArchipelException
  {
    int index = 1;
    WorkstationUHFReader workstationuhfreader = po;
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Fills the given object in place; the id it already carries selects the row.
      String sqlStatement = getSQLSelectOneRecord();
      stmt = con.prepareStatement(sqlStatement); 

      stmt.setLong(1, workstationuhfreader.getID());
      index++;
      rs =  stmt.executeQuery();
      // A missing row is raised as an SQLException carrying NO_DATA_FOUND, which the catch below
      // passes to the handler.
      if (!rs.next())
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      
      // Column 1 is the id, so reading restarts at column 2 whatever index held before.
      index = 2;
      long id3 = rs.getLong(index++);
      if (rs.wasNull())
        workstationuhfreader.setUhfReaderConfiguration(null);
      else
        workstationuhfreader.setUhfReaderConfiguration(new UhfReaderConfiguration(id3));
  
      long id4 = rs.getLong(index++);
      if (rs.wasNull())
        workstationuhfreader.setWorkstation(null);
      else
        workstationuhfreader.setWorkstation(new Workstation(id4));
  
      workstationuhfreader.setSequenceNumber(rs.getInt(index++));
      workstationuhfreader.setUseFilter("Y".equals(rs.getString(index++)));
      workstationuhfreader.setSystemUserID(rs.getLong(index++));
      workstationuhfreader.setTimestamp(rs.getTimestamp(index++));

    }
    catch(Exception e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
  }

  /**
   * On create it binds to the insert statement, where the id is placeholder 1, so the fields run
   * from 2 and the timestamp lands at 7. On store it binds to the update statement, where the
   * fields run from 1 and the id is bound last at 7 to match the WHERE clause. Returns the new id
   * on create and 0 on store.
   */
  public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID,
                            boolean createOperation) throws SQLException
  {
    long id = 0;
    WorkstationUHFReader workstationuhfreader = (WorkstationUHFReader)po;
    int index = 1;

    if (createOperation)
    {
      try
      {
        id = getTableNextID(Transaction.getConnection(), "WORKSTATIONUHFREADER");
      }
      catch (Exception ex)
      {
        // Any failure to get the next id surfaces as an SQLException with the bundle message
        // msgFail_to_get_nextID.
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      // The id is set on the object before executeUpdate, so it stays set even if the insert then
      // fails.
      workstationuhfreader.setID(id);
      stmt.setLong(1, workstationuhfreader.getID());
      index++;
    }

    // Null references are bound as NUMERIC NULL rather than as id 0.
    if (workstationuhfreader.getUhfReaderConfiguration() == null)
      stmt.setNull(index, Types.NUMERIC);
    else
      stmt.setLong(index, workstationuhfreader.getUhfReaderConfiguration().getID());

    index++;

    if (workstationuhfreader.getWorkstation() == null)
      stmt.setNull(index, Types.NUMERIC);
    else
      stmt.setLong(index, workstationuhfreader.getWorkstation().getID());

    index++;

    stmt.setInt(index++, workstationuhfreader.getSequenceNumber());
    stmt.setString(index++, workstationuhfreader.isUseFilter()?"Y":"N");
    // The audit user comes from the sysUserID argument, not from the object, and the timestamp is
    // the current server time.
    stmt.setLong(index++, sysUserID);
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    if (!createOperation)
      stmt.setLong(index++, po.getID());
    int rows = stmt.executeUpdate();
    if (!createOperation)
    {
      // An update that matches no row, for example one already deleted, is reported as
      // NO_DATA_FOUND; inserts skip this check.
      if (rows == 0)
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    return id;
  }

  /**
   * parentID is not used; the WORKSTATION_ID column is written from the object's own workstation
   * reference.
   */
  @Override
  public long create(PreparedStatement stmt, long parentID, WorkstationUHFReader po, long sysUserID) 
    throws SQLException 
  {
    return createOrStore(stmt, po, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, long parentID, WorkstationUHFReader po, long sysUserID) 
    throws SQLException 
  {
    createOrStore(stmt, po, sysUserID, false);
  }
  
  @Override
  public long getParentID(PersistentObject po)
  {
    return -1;
  }
  
  @Override
  public String getErrorMessage(PersistentObject po)
  {
    // Returns the same fixed text for every object.
    return "formatted message here";
  }
  
  /**
   * Returns id-only objects for readers on workstations under the concentrator with the given
   * code, whose configuration has SINGLEMULTI 'M'. Readers with no configuration drop out of the
   * inner join.
   */
  @Override
  public List<WorkstationUHFReader> findWorkstationUHFReaderForConcentratorCode(String code) throws ServerArchipelException 
  {
    Connection con = Transaction.getConnection();
    List<WorkstationUHFReader> readers = new ArrayList<WorkstationUHFReader>();   
    String sql = "SELECT WUR.WORKSTATIONUHFREADER_ID\n" +
                 "  FROM WORKSTATIONUHFREADER WUR, WORKSTATION W, UHFCONCENTRATOR UC, UHFREADERCONFIGURATION URC\n" +
                 " WHERE WUR.WORKSTATION_ID = W.WORKSTATION_ID\n" +
                 "   AND W.UHFCONCENTRATOR_ID = UC.UHFCONCENTRATOR_ID\n" +
                 "   AND URC.UHFREADERCONFIGURATION_ID = WUR.UHFREADERCONFIGURATION_ID\n" +
                 "   AND URC.SINGLEMULTI = 'M'\n" + // select only multi-read uhf readers
                 "   AND UC.CODE = ?";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement(sql);
      stmt.setString(1, code);
      rs = stmt.executeQuery();
      while(rs.next())
        readers.add(new WorkstationUHFReader(rs.getLong(1)));
    }
    catch(SQLException e)
    {
      // Only SQLException is caught here; other exceptions propagate to the caller.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return readers;
  }


  // Private methods that build the SQL statements

  private static String getSQLSelectAll()
  {
    // The column order must match the reading order in loadAll.
    return "select WORKSTATIONUHFREADER_ID, UHFREADERCONFIGURATION_ID, WORKSTATION_ID, "
         + "SEQUENCENUMBER, "
         + "USEFILTER, "
         + "SYSTEMUSER_ID, TIMESTAMP from WORKSTATIONUHFREADER where WORKSTATION_ID = ?";
  }

  private static String getSQLSelectOneRecord()
  {
    return "select WORKSTATIONUHFREADER_ID, UHFREADERCONFIGURATION_ID, "
         + "WORKSTATION_ID, SEQUENCENUMBER, "
         + "USEFILTER, SYSTEMUSER_ID, TIMESTAMP from WORKSTATIONUHFREADER where WORKSTATIONUHFREADER_ID = ?";
  }

  private static String getSQLInsert()
  {
    // The count given to getParams matches the seven listed columns, whose order must match
    // createOrStore's binding order for a create.
    return "insert into WORKSTATIONUHFREADER (WORKSTATIONUHFREADER_ID, UHFREADERCONFIGURATION_ID, "
         + "WORKSTATION_ID, SEQUENCENUMBER, "
         + "USEFILTER, SYSTEMUSER_ID, TIMESTAMP ) values ( " 
         + getParams(7) + " )";
  }

  private static String getSQLUpdate()
  {
    // The id is the last placeholder, which is why createOrStore binds it after the timestamp on a
    // store.
    return "update WORKSTATIONUHFREADER set UHFREADERCONFIGURATION_ID = ?, "
         + "WORKSTATION_ID = ?, SEQUENCENUMBER = ?, "
         + "USEFILTER = ?, SYSTEMUSER_ID = ?, "
         + "TIMESTAMP = ?  where WORKSTATIONUHFREADER_ID = ? ";
  }

  private static String getSQLDelete()
  {
    return "delete from WORKSTATIONUHFREADER where WORKSTATIONUHFREADER_ID = ?";
  }
  
  /**
   * True when the workstation has a reader with sequence number 1, or its MULTIREADSCANNERATTACHED
   * flag is "Y". Both branches select the constant 1 and UNION removes duplicates, so at most one
   * row comes back and rs.next() gives the answer.
   */
  @Override
  public boolean areMultiReadUHFReadersAttachedToWorkstation(long workstationID) throws ServerArchipelException
  {
    Connection conn = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      String sqlStatement = "select 1\r\n" + 
          "  from WORKSTATIONUHFREADER WUR\r\n" + 
          " where WUR.WORKSTATION_ID = ?\r\n" +
          "   and WUR.SEQUENCENUMBER = ?\r\n" + // 1 is the sequence number of the first uhf reader
          "union\r\n" + // ensure records are unique
          "select 1\r\n" + 
          "  from WORKSTATION W\r\n" +
          " where W.WORKSTATION_ID = ?\r\n" + 
          "   and W.MULTIREADSCANNERATTACHED = ?";
      stmt = conn.prepareStatement(sqlStatement);
      int index = 1;
      // The binding order is 1 workstation id, 2 sequence number 1, 3 workstation id again for the
      // second branch, then 4 the flag "Y".
      stmt.setLong(index++, workstationID);
      stmt.setInt(index++, 1);
      stmt.setLong(index++, workstationID);
      stmt.setString(index, "Y");
      rs = stmt.executeQuery();
      return rs.next();
    }
    catch(Exception ex)
    {
      ExceptionHandlerServer.handle(ex);
      // If the handler returns instead of throwing, the check answers false.
      return false;
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
  }
}
