/*
 * Maps APPPERMOBILEDEVICE rows to AppPerMobileDevice objects and back. The constructor puts the
 * insert, update, delete, single-row select and locking select into fields inherited from
 * PersistenceDelegate. create, store and loadInfo work on statements handed in by the caller,
 * while getCollection and the id lookup prepare their own statements on the transaction's
 * connection. Reading and binding follow the column order of the SQL builders, so the two must
 * change together.
 */
package obvatia.dal.webservice;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.webservice.AppPerMobileDevice;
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
public final class PDAppPerMobileDevice extends PersistenceDelegate<AppPerMobileDevice> implements IPDAppPerMobileDevice
{
  // Class Constructor
  public PDAppPerMobileDevice()
  {
    CREATE = getSQLInsert();
    STORE  = getSQLUpdate();
    REMOVE = getSQLDelete();
    LOAD = getSQLSelectOneRecord();
    // The locking form is the SELECT ... FOR UPDATE built by getLockAndGetUpdateInfo.
    LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
  }

  @Override
  public ArrayList<AppPerMobileDevice> getCollection(SelectionCriteria sc) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<AppPerMobileDevice> al = null;
    try
    {
      String sqlStatement = getSQLSelectAll();
    
      // The base query ends in WHERE 0 = 0, so criteria can always be appended with AND. A null
      // from getSQLWhere means no filter and nothing to bind.
      String sqlWhere = getSQLWhere(sc);
      if (sqlWhere != null)
        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
      stmt = con.prepareStatement(sqlStatement);
      if (sqlWhere != null)
        doBindVariables(stmt, sc);
      rs = stmt.executeQuery();
      // The fetch size only sets the starting capacity; the list still grows with each row.
      al = new ArrayList<AppPerMobileDevice>(rs.getFetchSize());

      while (rs.next())
      {
        int index = 1;
        AppPerMobileDevice appPerMobileDevice = new AppPerMobileDevice(rs.getLong(index++));
        appPerMobileDevice.setDeviceUID(rs.getString(index++));
        appPerMobileDevice.setApplicationCode(rs.getString(index++));
        appPerMobileDevice.setApplicationVersion(rs.getString(index++));
        // getLong returns 0 for NULL, so wasNull decides whether a WEBUser reference is created.
        long webUserId = rs.getLong(index++);
        if (rs.wasNull())
          appPerMobileDevice.setWebUser(null);
        else
          appPerMobileDevice.setWebUser(new WEBUser(webUserId));

        appPerMobileDevice.setOsVersion(rs.getString(index++));
        appPerMobileDevice.setLastDateSeen(rs.getDate(index++));
        appPerMobileDevice.setSystemUserID(rs.getLong(index++));
        appPerMobileDevice.setTimestamp(rs.getTimestamp(index++));
        al.add(appPerMobileDevice);
      }
    }
    catch (Exception e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return al;
  }

  /**
   * Fills the given object from the row with its id, using a statement the caller supplies and
   * closes; only the result set is closed here.
   */
  @Override
  public void loadInfo(PreparedStatement stmt, AppPerMobileDevice appPerMobileDevice) throws Exception
  {
    int index = 1;
    ResultSet rs = null;
    try
    {
      stmt.setLong(index++, appPerMobileDevice.getID());
      rs =  stmt.executeQuery();
      if (rs.next())
      {
        // After the id is bound, index is already 2, so the first read skips column 1, the id, and
        // starts at DEVICEUID.
        appPerMobileDevice.setDeviceUID(rs.getString(index++));
        appPerMobileDevice.setApplicationCode(rs.getString(index++));
        appPerMobileDevice.setApplicationVersion(rs.getString(index++));
        long webUserId = rs.getLong(index++);
        if (rs.wasNull())
          appPerMobileDevice.setWebUser(null);
        else
          appPerMobileDevice.setWebUser(new WEBUser(webUserId));

        appPerMobileDevice.setOsVersion(rs.getString(index++));
        appPerMobileDevice.setLastDateSeen(rs.getDate(index++));
        appPerMobileDevice.setSystemUserID(rs.getLong(index++));
        appPerMobileDevice.setTimestamp(rs.getTimestamp(index++));
      }
      else
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }
    finally
    {
      DbUtils.close(rs);
    }
  }

  /**
   * The insert takes the new id at placeholder 1 and the fields at 2 to 9. The update takes the
   * fields at 1 to 8 and the id at 9 for its WHERE clause. Returns the new id on create and 0 on
   * store.
   */
  public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, 
                            boolean createOperation) throws Exception
  {
    long id = 0;
    int index = 1;
    AppPerMobileDevice appPerMobileDevice = (AppPerMobileDevice)po;
    if (createOperation)
    {
      try
      {
        id = getTableNextID(Transaction.getConnection(), "APPPERMOBILEDEVICE");
      }
      catch (Exception ex)
      {
        throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
      }
      // The id is set on the object before the insert runs, so it stays set even if the insert
      // fails.
      appPerMobileDevice.setID(id);
      stmt.setLong(index++, appPerMobileDevice.getID());
    }

    stmt.setString(index++, appPerMobileDevice.getDeviceUID());
    stmt.setString(index++, appPerMobileDevice.getApplicationCode());
    stmt.setString(index++, appPerMobileDevice.getApplicationVersion());
    if (appPerMobileDevice.getWebUser() != null)
      stmt.setLong(index++, appPerMobileDevice.getWebUser().getID());
    else
      stmt.setNull(index++, Types.NUMERIC);

    stmt.setString(index++, appPerMobileDevice.getOsVersion());
    // LASTDATESEEN is written from the object as given, while TIMESTAMP is always the current
    // server time.
    stmt.setDate(index++, appPerMobileDevice.getLastDateSeen());
    stmt.setLong(index++, sysUserID);
    stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
    if (!createOperation)
      stmt.setLong(index++, po.getID());
    int rows = stmt.executeUpdate();
    if (!createOperation)
    {
      // A store that matches no row is reported as NO_DATA_FOUND.
      if (rows == 0)
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
    }

    return id;
  }

  @Override
  public long create(PreparedStatement stmt, AppPerMobileDevice po, long sysUserID) throws Exception
  {
    return createOrStore(stmt, po, sysUserID, true);
  }

  @Override
  public void store(PreparedStatement stmt, AppPerMobileDevice po, long sysUserID) throws Exception
  {
    createOrStore(stmt, po, sysUserID, false);
  }

  // Private methods that build the SQL statements

  private static String getSQLSelectAll()
  {
    String select = "SELECT APPPERMOBILEDEVICE_ID, DEVICEUID, APPLICATIONCODE, APPLICATIONVERSION, "
                  + "WEBUSER_ID, OSVERSION, LASTDATESEEN, SYSTEMUSER_ID, TIMESTAMP "
                  + "  FROM APPPERMOBILEDEVICE "
                  + " WHERE 0 = 0 ";
    return select;
  }

  private static String getSQLSelectOneRecord()
  {
    String select = "SELECT APPPERMOBILEDEVICE_ID, DEVICEUID, APPLICATIONCODE, APPLICATIONVERSION, "
                  + "WEBUSER_ID, OSVERSION, LASTDATESEEN, SYSTEMUSER_ID, TIMESTAMP "
                  + "  FROM APPPERMOBILEDEVICE "
                  + " WHERE APPPERMOBILEDEVICE_ID = ? ";
    return select;
  }
  
  private static String getSQLInsert()
  {
    // The nine placeholders follow the column order that createOrStore binds on a create.
    return "INSERT INTO APPPERMOBILEDEVICE (APPPERMOBILEDEVICE_ID, DEVICEUID, APPLICATIONCODE, "
         + "APPLICATIONVERSION, WEBUSER_ID, OSVERSION, "
         + "LASTDATESEEN, SYSTEMUSER_ID, TIMESTAMP) VALUES (" + getParams(9) + ")";
  }

  private static String getSQLUpdate()
  {
    return "UPDATE APPPERMOBILEDEVICE set DEVICEUID = ?, APPLICATIONCODE = ?, APPLICATIONVERSION = ?, "
         + "WEBUSER_ID = ?, OSVERSION = ?, LASTDATESEEN = ?, "
         + "SYSTEMUSER_ID = ?, TIMESTAMP = ? "
         + " WHERE APPPERMOBILEDEVICE_ID = ? ";
  }
  
  private static String getSQLDelete()
  {
    return "delete from APPPERMOBILEDEVICE where APPPERMOBILEDEVICE_ID = ? ";
  }
  
  private static String getLockAndGetUpdateInfo()
  {
    // FOR UPDATE locks the row for the rest of the current transaction while its audit user and
    // timestamp are read.
    return "SELECT SYSTEMUSER_ID, TIMESTAMP"
         + " FROM APPPERMOBILEDEVICE"
         + " WHERE APPPERMOBILEDEVICE_ID = ? FOR UPDATE ";
  }

  /**
   * Returns the id of a row with this device UID and application code, or -1 when none exists.
   * With several matches, the first row the database returns is used, and no ORDER BY fixes which
   * one that is.
   */
  @Override
  public long getIdForDeviceUUIDAndAppCode(String deviceUUID, String appCode) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      String sqlStatement = "SELECT APMD.APPPERMOBILEDEVICE_ID\r\n" + 
                            "  FROM APPPERMOBILEDEVICE APMD\r\n" + 
                            " WHERE APMD.DEVICEUID = ?\r\n" + 
                            "   AND APMD.APPLICATIONCODE = ?\r\n";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setString(1, deviceUUID);
      stmt.setString(2, appCode);
      rs = stmt.executeQuery();
      if (!rs.next())
        return -1;
      return rs.getLong(1);
    }
    catch(Exception e)
    {
      ExceptionHandlerServer.handle(e);
      // after handling the error, fall back to -1
      return -1;
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
  }
}
