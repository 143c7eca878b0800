/*
 * Stores and reads the rows that give a reason code a default stockroom and a fixed-stockroom flag
 * per business unit. The constructor hands insert, update and delete SQL to PDPOChild, and create
 * and store fill those statements through createOrStore, whose parameter order must match the
 * placeholders. The load and lookup methods run on the connection of the current Transaction, read
 * columns with a running index and pass any exception to ExceptionHandlerServer, then return
 * whatever result was reached.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockroomsPerReasonCode;
import obvatia.bl.plant.BusinessUnit;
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

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockroomsPerReasonCode
extends PDPOChild<StockroomsPerReasonCode>
implements IPDStockroomsPerReasonCode
{
    public PDStockroomsPerReasonCode()
    {
        // Insert and update both take seven parameters: insert puts the new ID first, while update
        // binds it last for its WHERE clause. Delete takes the ID alone.
        super(
"insert into STOCKROOMSPERREASONCODE (STOCKROOMSPERREASONCODE_ID, REASONCODE_ID, DEFAULTSTOCKROOM_ID, "+
"BUSINESSUNIT_ID, FIXEDSTOCKROOM, "+
"SYSTEMUSER_ID, TIMESTAMP " +
     " ) values (?, ?, ?, ?, ?, ?, ?)",              //insert
"update STOCKROOMSPERREASONCODE set REASONCODE_ID = ?, DEFAULTSTOCKROOM_ID = ?, "+
"BUSINESSUNIT_ID = ?, FIXEDSTOCKROOM = ?, "+
"SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
" "+
" where  STOCKROOMSPERREASONCODE_ID = ?",            //update
"delete from STOCKROOMSPERREASONCODE where STOCKROOMSPERREASONCODE_ID = ? "            //delete
         );
    }

    /**
     * Loads all StockroomsPerReasonCode rows of the given reason code.
     */
    @Override
    public ArrayList loadAll(long reasonCodeID) throws ServerArchipelException
    {
        // The connection belongs to the current transaction, so the finally block closes only the
        // result set and the statement.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt  = null;
        ResultSet         rs    = null;
        ArrayList         al   = null;
        try
        {
            String sqlStatement =
"SELECT SRC.STOCKROOMSPERREASONCODE_ID, SRC.REASONCODE_ID, SRC.DEFAULTSTOCKROOM_ID, "+
"SRC.BUSINESSUNIT_ID, SRC.FIXEDSTOCKROOM, "+
" SRC.SYSTEMUSER_ID, SRC.TIMESTAMP " +
 " FROM STOCKROOMSPERREASONCODE SRC " +
 " WHERE SRC.REASONCODE_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1,reasonCodeID);
            rs = stmt.executeQuery();

            // The list is created only after the query has run, so an exception before this point
            // leaves al null for the final return.
            al = new ArrayList();
            while(rs.next())
            {
                int idx = 1;
                StockroomsPerReasonCode src = new StockroomsPerReasonCode(rs.getLong(idx++));
                src.setReasonCode(new ReasonCode(rs.getLong(idx++)));

                // getLong yields 0 for SQL NULL, so wasNull tells a missing default stockroom
                // apart; in that case the field is simply not set.
                long idStockRoom = rs.getLong(idx++);
                if ( ! rs.wasNull())
                    src.setDefaultStockRoom(new StockRoom(idStockRoom));

                src.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
                // Only "Y" gives true; "N", null or any other value gives false.
                src.setFixedStockRoom("Y".equals(rs.getString(idx++)));
                al.add(src);
            }
        }
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    /**
     * Loads one entry per business unit, joined with the stockroom settings of the given
     * reason code where present; the current business unit comes first.
     */
    @Override
    public ArrayList<StockroomsPerReasonCode> loadAllWithBU(long reasonCodeID) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt  = null;
        ResultSet         rs    = null;
        ArrayList<StockroomsPerReasonCode> al  = null;
        try
        {

            // The reason code test sits in the ON clause rather than in WHERE, so every business
            // unit yields a row. For example, with three units and settings for one, three rows
            // come back and two carry null SRC columns.
            String sqlStatement =
"SELECT BU.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, "+
"SRC.STOCKROOMSPERREASONCODE_ID, "+
" SRC.DEFAULTSTOCKROOM_ID, "+
"(SELECT SR.CODE||' '||SR.NAME FROM STOCKROOM SR "+
"WHERE SR.STOCKROOM_ID = SRC.DEFAULTSTOCKROOM_ID), "+
" SRC.FIXEDSTOCKROOM, "+
" SRC.SYSTEMUSER_ID, SRC.TIMESTAMP " +
 " FROM BUSINESSUNIT BU LEFT OUTER JOIN STOCKROOMSPERREASONCODE SRC ON " +
 "  \tBU.BUSINESSUNIT_ID = SRC.BUSINESSUNIT_ID AND " +
 "  \tSRC.REASONCODE_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, reasonCodeID);
            rs = stmt.executeQuery();

            al = new ArrayList<>();
            while(rs.next())
            {
                int idx = 1;
                StockroomsPerReasonCode src = new StockroomsPerReasonCode();
                src.setBusinessUnit(new BusinessUnit(rs.getLong(idx++)));
                src.getBusinessUnit().setCode(rs.getString(idx++));
                src.getBusinessUnit().setDescription(rs.getString(idx++));

                long id;
                id = rs.getLong(idx++);
                // The ID is set only when a settings row exists, so units without settings produce
                // objects on which setID is never called.
                if ( ! rs.wasNull())
                    src.setID(id);
                // The fifth column is the stockroom code and name joined by a space, taken from
                // the subquery. When the stockroom ID is null, that column is skipped so the later
                // columns stay aligned.
                id = rs.getLong(idx++);
                if ( ! rs.wasNull())
                {
                    src.setDefaultStockRoom(new StockRoom(id));
                    src.getDefaultStockRoom().setCode(rs.getString(idx++));
                    // Only entries that have a default stockroom are marked selectable.
                    src.setSelectable(true);
                }
                else
                {
                    idx++;
                }

                src.setFixedStockRoom("Y".equals(rs.getString(idx++)));
                // For units without settings, getLong returns 0 here and getTimestamp returns
                // null.
                src.setSystemUserID(rs.getLong(idx++));
                src.setTimestamp(rs.getTimestamp(idx++));

                // Current business unit first
                if (src.getBusinessUnit().getID() == getSession().getCurrentBusinessUnit().getID())
                    al.add(0, src);
                else
                    al.add(src);
            }
        }
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs,stmt);
        }
        return al;
    }

    @Override
    protected String getErrorMessage(PersistentObject po)
    {
        StockroomsPerReasonCode src = (StockroomsPerReasonCode)po;
        // The object's own toString identifies it in the message.
        return "StockroomsPerReasonCode "+src.toString();
    }

    @Override
    protected long getParentID(PersistentObject po)
    {
        StockroomsPerReasonCode src = (StockroomsPerReasonCode)po;
        // The parent is the reason code, so this needs a non-null reason code on the object.
        return src.getReasonCode().getID();
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, StockroomsPerReasonCode po, long sysUserID)
    throws SQLException
    {
        // Returns the ID drawn from the table sequence; createOrStore has already stored it on po.
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, StockroomsPerReasonCode po, long sysUserID)
    throws SQLException
    {
        // The update path leaves id at 0, so the result is ignored.
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    /**
     * The bind order is ID (create only), parentID as reason code, default stockroom, business
     * unit, flag, user and timestamp, then ID (update only). On create that gives positions 1 to
     * 7; on update the values take positions 1 to 6 and the ID takes 7.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation)
    throws SQLException
    {
        long id = 0;
        StockroomsPerReasonCode src = (StockroomsPerReasonCode)po;

       int idx = 1;
      if (createOperation){
        try {
          // A failure to get the next ID becomes an SQLException carrying the localised message
          // from the resource bundle.
          id = getTableNextID(Transaction.getConnection(), "STOCKROOMSPERREASONCODE");
        }
        catch (Exception ex){
            throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
          }

        stmt.setLong(idx++, id);
        // The ID is set on the object before executeUpdate runs, so it stays on po even if the
        // insert then fails.
        po.setID(id);
      }
      // The REASONCODE_ID column is bound from parentID, not from the object's reason code.
      stmt.setLong(idx++, parentID);

      if (src.getDefaultStockRoom() != null)
        stmt.setLong(idx++, src.getDefaultStockRoom().getID());
      else
        stmt.setNull(idx++, Types.NUMERIC);

      // The business unit must be set; it is dereferenced without a check.
      stmt.setLong(idx++, src.getBusinessUnit().getID());
      stmt.setString(idx++, src.isFixedStockRoom()?"Y":"N");

      stmt.setLong(idx++, sysUserID);
      // The timestamp is the server clock at the moment of writing, not a value taken from the
      // object.
      stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));

      if (!createOperation){
        stmt.setLong(idx++, po.getID());
      }

      int rows = stmt.executeUpdate();
      // An update that matches no row is reported as an SQLException with NO_DATA_FOUND as the
      // vendor code. The row count is not checked on create.
      if (!createOperation && rows == 0){
        throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }

      return id;
    }

    @Override
    public boolean isStockroomUsed(long businessUnitID, long stockRoomID) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt  = null;
        ResultSet         rs    = null;
        try
        {
            // COUNT always returns exactly one row, so the unchecked rs.next() below always finds
            // a row.
            String sqlStatement =
"SELECT COUNT(SRC.STOCKROOMSPERREASONCODE_ID) "+
" FROM STOCKROOMSPERREASONCODE SRC " +
" WHERE SRC.BUSINESSUNIT_ID = ? AND SRC.DEFAULTSTOCKROOM_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1,businessUnitID);
            stmt.setLong(2,stockRoomID);
            rs = stmt.executeQuery();

            rs.next();
            // Returns true when at least one reason code in this business unit uses the stockroom
            // as its default.
            return rs.getInt(1) > 0;
        }
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs,stmt);
        }
        // Reached only when an exception was passed to the handler.
        return false;
    }

    @Override
    public StockRoom getDefaultStockRoomForReasonCode(long reasonCodeID) throws ServerArchipelException 
    {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt  = null;
        ResultSet         rs    = null;
        try
        {
            // The inner joins drop rows without a default stockroom. The query is not restricted
            // to one business unit and has no ORDER BY, so with several matches the row read is
            // not determined.
            String sqlStatement =
"select SR.STOCKROOM_ID, SR.CODE\r\n"+
"  from STOCKROOMSPERREASONCODE SRPC, REASONCODE RC, STOCKROOM SR\r\n"+
" where SRPC.REASONCODE_ID = RC.REASONCODE_ID\r\n"+
"   and SRPC.DEFAULTSTOCKROOM_ID = SR.STOCKROOM_ID\r\n"+
"   and RC.REASONCODE_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1,reasonCodeID);
            rs = stmt.executeQuery();

           // Returns null when the reason code has no default stockroom in any business unit.
           if (!rs.next())
            return null;
           
           int index = 1;
           StockRoom stockRoom = new StockRoom(rs.getLong(index++));
           // Only the ID and the code are filled in; the name is not read.
           stockRoom.setCode(rs.getString(index));
           
           return stockRoom;
        }
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
        }
        finally
        {
            DbUtils.close(rs,stmt);
        }
        return null;        
    }

}
