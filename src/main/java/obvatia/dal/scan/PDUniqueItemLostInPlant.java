/*
 * Stores and updates records of pool items treated as lost inside a plant, in the
 * UNIQUEITEMLOSTINPLANT table, keyed by their own ID and tied to a unique item as parent. The
 * single-row insert, update and delete SQL goes to the PDPOChild superclass, which calls create or
 * store with a prepared statement; both go through createOrStore and bindObjectOnStatement, while
 * load and loadAll read rows back through readDataIntoObject. Three bulk methods act per business
 * unit on the loss status: markAllUiAsLostForBU opens rows with status 0, findAllUiLostForBU moves
 * open rows to 1 once the item is scanned again, and findAllUiLostWhileRaggedForBU moves open rows
 * to 2 when the item ID appears in RAGGEDITEM. Each method takes its connection from
 * Transaction.getConnection and passes only its statement and result set to DbUtils.close in
 * finally, so the connection stays open.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.garment.Stay;
import obvatia.bl.scan.UniqueItemLostInPlant;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDUniqueItemLostInPlant extends PDPOChild<UniqueItemLostInPlant> implements IPDUniqueItemLostInPlant
   {
   /**
    * Used only by markAllUiAsLostForBU to look up the ID of the in-circulation status; it is not
    * assigned anywhere in this class.
    */
   private PDUniqueItem pdUniqueItem;
   
   /**
    * Read only by markAllUiAsLostForBU for the POOLITEMSLOSTINPLANTDAYS setting.
    */
   private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

   public PDUniqueItemLostInPlant()
      {
      // The superclass receives the static insert, update and delete SQL, whose placeholder order
      // must match bindObjectOnStatement and createOrStore.
      super( getSQLInsert(), getSQLUpdate(), getSQLDelete() );
      LOAD = getSQLSelectOneRecord();
      }

   /**
    * Lists every loss record of one unique item, newest LOSTDATE first, in the column order
    * readDataIntoObject expects; loadAll binds the item ID as the only parameter.
    */
   private String getSQLSelectAllRecords()
      {
      return 
         "select UNIQUEITEMLOSTINPLANT_ID, \n" +
         "       UNIQUEITEM_LINK_ID, \n" +
         "       LOSTDATE, \n" +
         "       BUSINESSUNIT_ID, \n" +
         "       INSCANDATE, \n" +
         "       LOSSSTATUS, \n" +
         "       LOSTATSTAY_ID, \n" +
         "       RELATEDCUSTOMER_LINK_ID, \n" +
         "       FOUNDATDEPARTMENT_LINK_ID, \n" +
         "       FOUNDATSTAY_ID, \n" +
         "       FOUNDTIMESTAMP, \n" +
         "       SYSTEMUSER_ID, \n" +
         "       TIMESTAMP \n" +
         "  from UNIQUEITEMLOSTINPLANT \n" + 				  
         "		where UNIQUEITEM_LINK_ID = ? order by LOSTDATE desc ";
      }
   
   /**
    * Same column order as the list query, so the same reader can fill the object, but filtered on
    * the record's own ID.
    */
   private String getSQLSelectOneRecord()
      {
      return 
         "select UNIQUEITEMLOSTINPLANT_ID, \n" +
         "       UNIQUEITEM_LINK_ID, \n" +
         "       LOSTDATE, \n" +
         "       BUSINESSUNIT_ID, \n" +
         "       INSCANDATE, \n" +
         "       LOSSSTATUS, \n" +
         "       LOSTATSTAY_ID, \n" +
         "       RELATEDCUSTOMER_LINK_ID, \n" +
         "       FOUNDATDEPARTMENT_LINK_ID, \n" +
         "       FOUNDATSTAY_ID, \n" +
         "       FOUNDTIMESTAMP, \n" +
         "       SYSTEMUSER_ID, \n" +
         "       TIMESTAMP \n" +
         "  from UNIQUEITEMLOSTINPLANT \n" + 				  
         "		where UNIQUEITEMLOSTINPLANT_ID = ?";
      }

   private static String getSQLDelete()
      {
      return 
         "delete from UNIQUEITEMLOSTINPLANT where UNIQUEITEMLOSTINPLANT_ID = ?";
      }

   /**
    * The key is the 13th placeholder, after the 12 data columns that bindObjectOnStatement fills
    * in positions 1 to 12.
    */
   private static String getSQLUpdate()
      {
      return 
         "update UNIQUEITEMLOSTINPLANT \n" +
         "   set UNIQUEITEM_LINK_ID        = ?, \n" +
         "       LOSTDATE                  = ?, \n" +
         "       BUSINESSUNIT_ID           = ?, \n" +
         "       INSCANDATE                = ?, \n" +
         "       LOSSSTATUS                = ?, \n" +
         "       LOSTATSTAY_ID             = ?, \n" +
         "       RELATEDCUSTOMER_LINK_ID   = ?, \n" +
         "       FOUNDATDEPARTMENT_LINK_ID = ?, \n" +
         "       FOUNDATSTAY_ID            = ?, \n" +
         "       FOUNDTIMESTAMP            = ?, \n" +
         "       SYSTEMUSER_ID             = ?, \n" +
         "       TIMESTAMP                 = ? \n" +
         " where UNIQUEITEMLOSTINPLANT_ID  = ?";		  
       }
   
   /**
    * Thirteen placeholders: the new ID first, then the 12 columns that bindObjectOnStatement binds
    * from position 2.
    */
   private static String getSQLInsert()
      {
      return 
         "insert into UNIQUEITEMLOSTINPLANT \n" +
         "  (UNIQUEITEMLOSTINPLANT_ID, \n" +
         "   UNIQUEITEM_LINK_ID, \n" +
         "   LOSTDATE, \n" +
         "   BUSINESSUNIT_ID, \n" +
         "   INSCANDATE, \n" +
         "   LOSSSTATUS, \n" +
         "   LOSTATSTAY_ID, \n" +
         "   RELATEDCUSTOMER_LINK_ID, \n" +
         "   FOUNDATDEPARTMENT_LINK_ID, \n" +
         "   FOUNDATSTAY_ID, \n" +
         "   FOUNDTIMESTAMP, \n" +
         "   SYSTEMUSER_ID, \n" +
         "   TIMESTAMP) \n" +
         " values ( " + getParams( 13 ) + " )";
      }
   
   @Override
   public void load( UniqueItemLostInPlant uiLost ) throws ServerArchipelException
      {
      int index = 1;
      Connection     con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet     rs  = null;
      try
         {
         String sqlStatement = getSQLSelectOneRecord();
         stmt = con.prepareStatement(sqlStatement);
         // The object must already carry its ID, which is the only parameter of the query.
         stmt.setLong(index++, uiLost.getID());
         rs = stmt.executeQuery();
         if ( rs.next())
            {
            index = 1;
            // The reader fills every field of the passed object in place, so the caller's instance
            // becomes the loaded record.
            readDataIntoObject(rs, uiLost, index);
            return;
            }
         else
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
         }
      catch (Exception e)
         {
         ExceptionHandlerServer.handle(e);
         }
      finally
         {
         DbUtils.close(rs, stmt);
         }
      }
   
   @Override
   public ArrayList<UniqueItemLostInPlant> loadAll( long parentID ) throws ServerArchipelException
      {
      int index = 1;
      Connection      con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet           rs = null;
      // The list is created only after the query has run; if an earlier step throws and the
      // handler does not rethrow, null is returned instead of an empty list.
      ArrayList<UniqueItemLostInPlant> al = null;
      try
         {
         String sqlStatement = getSQLSelectAllRecords();
         stmt = con.prepareStatement( sqlStatement );
         // parentID is the unique item ID, the same value getParentID returns for a record.
         stmt.setLong( index++, parentID );
         rs = stmt.executeQuery();
         al = new ArrayList<UniqueItemLostInPlant>();
         while ( rs.next() )
            {
            index = 1;
            UniqueItemLostInPlant uiLost = new UniqueItemLostInPlant();
            readDataIntoObject( rs, uiLost, index );
            al.add( uiLost );
            }
         }
      catch (Exception e)
          {
          ExceptionHandlerServer.handle( e );
          }
       finally
          {
          DbUtils.close( rs, stmt );
          }
       return al;
      }
   
   /**
    * Shared body of create and store. For a create, the new ID comes from getTableNextID, is
    * written into the object and bound first, and the method returns it; a store returns 0 and
    * instead fails with NO_DATA_FOUND when the update touches no row.
    */
   private long createOrStore( PreparedStatement stmt, UniqueItemLostInPlant uiLost, long sysUserID, boolean createOperation ) throws SQLException
      {
      long id = 0;
      int index = 1;
      if ( createOperation )
         {
         try
            {
            id = getTableNextID( Transaction.getConnection(), "UNIQUEITEMLOSTINPLANT" );
            }
         catch ( Exception ex )
            {
            // Any failure getting the next ID becomes an SQLException with a localized message, so
            // nothing is bound or executed.
            throw new SQLException( getResourceBundle().getString( "msgFail_to_get_nextID" ) );
            }
         // The ID is set on the object before execution, so it keeps the new ID even if the insert
         // then fails.
         uiLost.setID( id );
         stmt.setLong( index++, id );
         }
      // index is passed by value, so it does not move here: for an update it stays 1, the columns
      // fill 1 to 12 and the key goes to 13; for an insert it is 2, the columns fill 2 to 13.
      bindObjectOnStatement( stmt, uiLost, index, sysUserID );
      // the key of the update follows the 12 bound columns
      if ( !createOperation )
         stmt.setLong( index + 12, uiLost.getID() );
      int rows = stmt.executeUpdate();
      if ( !createOperation && rows == 0 ) throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND );
      return id;
      }

   @Override
   protected long create( PreparedStatement stmt, long parentID, UniqueItemLostInPlant po, long sysUserID ) throws Exception
      {
      return createOrStore( stmt, po, sysUserID, true );
      }

   @Override
   protected void store( PreparedStatement stmt, long parentID, UniqueItemLostInPlant po, long sysUserID ) throws Exception
      {
      createOrStore( stmt, po, sysUserID, false );
      }

   @Override
   protected long getParentID( PersistentObject po )
      {
      // Links a record to its parent unique item, matching the filter that loadAll uses.
      return ((UniqueItemLostInPlant)po).getUniqueItemID();
      }
   
   @Override
   protected String getErrorMessage( PersistentObject po )
      {
      UniqueItemLostInPlant ui = (UniqueItemLostInPlant)po;
      return ui.toString();
      }
   
   /**
    * Binds the 12 data columns in insert and update order from index on. The stay, customer and
    * department links must be non-null since their getID is called, and SYSTEMUSER_ID and
    * TIMESTAMP come from the arguments and the clock, not the object.
    */
   private void bindObjectOnStatement(PreparedStatement stmt, UniqueItemLostInPlant uiLost, int index, long sysUserID) throws SQLException
      {
      stmt.setLong (index++, uiLost.getUniqueItemID());
      stmt.setDate (index++, uiLost.getLostDate());
      stmt.setLong (index++, uiLost.getBuID());
      stmt.setDate (index++, uiLost.getInscanDate());
      stmt.setInt  (index++, uiLost.getLossStatus());
      stmt.setLong (index++, uiLost.getLostAtStay().getID());
      stmt.setLong (index++, uiLost.getRelatedCustomer().getID());
      stmt.setLong (index++, uiLost.getFoundAtDepartment().getID());
      stmt.setLong (index++, uiLost.getFoundAtStay().getID());
      stmt.setTimestamp(index++, uiLost.getFoundTimestamp());
      stmt.setLong (index++, sysUserID);
      // Last position, so index is not advanced further.
      stmt.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
      }
   
   /**
    * Reads 13 columns starting at index and returns the position after the last one, so a start of
    * 1 returns 14.
    */
   @Override
   public int readDataIntoObject( ResultSet rs, UniqueItemLostInPlant po, int index ) throws SQLException
      {
      po.setID(rs.getLong(index++));
      po.setUniqueItemID(rs.getLong(index++));
      po.setLostDate(rs.getDate(index++));
      po.setBuID(rs.getLong(index++));
      po.setInscanDate(rs.getDate(index++));
      po.setLossStatus(rs.getInt(index++));
      // A null stay column is read by getLong as 0, so the object gets a link with ID 0 rather
      // than no link.
      po.setLostAtStay(new Stay(rs.getLong(index++)));
      po.setRelatedCustomer(new CustomerLink((rs.getLong(index++))));
      po.setFoundAtDepartment(new DepartmentLink(rs.getLong(index++)));
      po.setFoundAtStay(new Stay(rs.getLong(index++)));
      po.setFoundTimestamp(rs.getTimestamp(index++));
      po.setSystemUserID(rs.getLong(index++));
      po.setTimestamp(rs.getTimestamp(index++));
      return index;
      }
   
   
   /**
    * Inserts one open record (status 0) for each pool item of the business unit that is in
    * circulation, not at the deposit-stock stay, not at a distribution point, and last in-scanned
    * more than the configured number of days before today; returns the number of rows inserted.
    */
   @Override
   public long markAllUiAsLostForBU( long buID ) throws ServerArchipelException
      {
      Connection          con = Transaction.getConnection();
      PreparedStatement stmt = null;
      int ssLostForPoolDaysInPlant = 0;
      // If the setting cannot be read the error is only logged and the day limit stays 0, so every
      // item last in-scanned before today qualifies.
      try { ssLostForPoolDaysInPlant = systemSettingsAndModulesMgr.getIntSettingValue("POOLITEMSLOSTINPLANTDAYS") ; }
      catch( ServerArchipelException e ) { ExceptionHandlerServer.handleWithLogOnly( e, "" ) ; }
      // The column list is in its own order, with RELATEDCUSTOMER before LOSTATSTAY, and matches
      // the select list by position; the found fields start as null.
      String sqlStatement =
         "insert into UNIQUEITEMLOSTINPLANT \n" +
         "  (UNIQUEITEMLOSTINPLANT_ID, \n" +
         "   UNIQUEITEM_LINK_ID, \n" +
         "   LOSTDATE, \n" +
         "   BUSINESSUNIT_ID, \n" +
         "   INSCANDATE, \n" +
         "   LOSSSTATUS, \n" +
         "   RELATEDCUSTOMER_LINK_ID, \n" +
         "   LOSTATSTAY_ID, \n" +
         "   FOUNDATSTAY_ID, \n" +
         "   FOUNDTIMESTAMP, \n" +
         "   FOUNDATDEPARTMENT_LINK_ID, \n" +
         "   SYSTEMUSER_ID, \n" +
         "   timestamp) \n" +
         "  select SEQ_UNIQUEITEMLOSTINPLANT.NEXTVAL, \n" +
         "         U.UNIQUEITEM_ID, \n" +
         "         TRUNC(?), \n" +
         "         U.BUSINESSUNIT_ID, \n" +
         "         U.LASTINSCANDATE, \n" +
         "         0, \n" +
         "         U.RELATEDCUSTOMER_ID, \n" +
         "         U.STAY_ID, \n" +
         "         null, \n" +
         "         null, \n" +
         "         null, \n" +
         "         ?   , \n" +
         "         ?     \n" +
         "    from UNIQUEITEM U \n" +
         "   where U.BUSINESSUNIT_ID = ? \n" +
         "     and U.POOLITEM = ? \n" +
         "     and U.STATUS_ID = ? \n" +
         "     and U.STAY_ID <> ? \n" +
         "     and U.DISTRIBUTIONPOINT_ID is null \n" +
         "     and TRUNC(U.LASTINSCANDATE) < \n" +
         "         TRUNC(?) - ? \n" +
         "     and not exists \n" +
         "   (select 1 \n" +
         "            from UNIQUEITEMLOSTINPLANT P \n" +
         "           where P.UNIQUEITEM_LINK_ID = U.UNIQUEITEM_ID \n" +
         "             and P.LOSSSTATUS = 0) \n";    
      try
         {
         stmt = con.prepareStatement(sqlStatement);
         int idx = 1;
         stmt.setDate( idx++, Date.valueOf( LocalDate.now() ) );
         stmt.setLong( idx++, getSysUserID() );
         stmt.setTimestamp( idx++, new Timestamp( System.currentTimeMillis() ) );
         // The order of these nine bindings follows the placeholders: lost date, user, timestamp,
         // then the five filters and the day count.
         stmt.setLong( idx++, buID );
         stmt.setInt( idx++, 1 );                       //Pool item
         stmt.setLong( idx++, pdUniqueItem.getStatusInCirculationID( this.getSession() ) ); //StatusID = In Circulation 
         // If the stay lookup fails this binds 0, so the filter then only excludes items whose
         // STAY_ID is 0.
         stmt.setLong( idx++, getStayDepositStockID( this.getSession() ) );
         stmt.setDate(idx++, Date.valueOf(LocalDate.now()));
         // Example: with 14 days and today the 20th, an item last in-scanned on the 5th qualifies
         // (5 < 20 - 14) but one scanned on the 6th does not.
         stmt.setInt( idx++, ssLostForPoolDaysInPlant );
         return stmt.executeUpdate();
         }
      catch (Exception e)
          {
          ExceptionHandlerServer.handle(e);
          }
      finally
          {
          DbUtils.close(stmt);
          }
      return 0;
      }
   
   
   /**
    * Marks open records of the business unit as found (status 1) when the item's LASTSCANDATE is
    * on or after the LOSTDATE, copying the item's current stay and the department of its
    * distribution point; returns the number of rows updated.
    */
   @Override
   public long findAllUiLostForBU( long buID ) throws ServerArchipelException
      {
      Connection          con = Transaction.getConnection();
      PreparedStatement stmt = null;
      // The left outer join leaves DEPARTMENT_ID null for an item without a distribution point, so
      // such a record is still marked found but with no department.
      String sqlStatement =
          "merge into UNIQUEITEMLOSTINPLANT Q \n" +
          "using (select P.UNIQUEITEMLOSTINPLANT_ID, U.STAY_ID, DP.DEPARTMENT_ID \n" +
          "         from UNIQUEITEMLOSTINPLANT P \n" +
          "         join UNIQUEITEM U \n" +
          "           on U.UNIQUEITEM_ID = P.UNIQUEITEM_LINK_ID \n" +
          "         left outer join DISTRIBUTIONPOINT DP \n" +
          "           on (DP.DISTRIBUTIONPOINT_ID = U.DISTRIBUTIONPOINT_ID) \n" + 
          "        where P.BUSINESSUNIT_ID = ? \n" +
          "          and P.LOSSSTATUS = 0 \n" +
          "          and U.LASTSCANDATE >= P.LOSTDATE) MERGE_QUERY \n" +
          "on (Q.UNIQUEITEMLOSTINPLANT_ID = MERGE_QUERY.UNIQUEITEMLOSTINPLANT_ID) \n" +
          "when matched then \n" +
          "  update \n" +
          "     set Q.LOSSSTATUS                = 1, \n" +
          "         Q.FOUNDATSTAY_ID            = MERGE_QUERY.STAY_ID, \n" +
          "         Q.FOUNDTIMESTAMP            = ?, \n" +
          "         Q.FOUNDATDEPARTMENT_LINK_ID = MERGE_QUERY.DEPARTMENT_ID, \n" +
          "         Q.SYSTEMUSER_ID             = ?, \n" +
          "         Q.TIMESTAMP                 = ? "; 
      try
         {
         stmt = con.prepareStatement(sqlStatement);
         int idx = 1;
         // Placeholders bind in order: business unit in the subquery, then found timestamp, user
         // and row timestamp in the update.
         stmt.setLong(       idx++, buID );
         stmt.setTimestamp(  idx++, new Timestamp( System.currentTimeMillis() ) );
         stmt.setLong(       idx++, getSysUserID() );
         stmt.setTimestamp(  idx++, new Timestamp( System.currentTimeMillis() ) );
         return stmt.executeUpdate();
         }
      catch (Exception e)
          {
          ExceptionHandlerServer.handle(e);
          }
      finally
          {
          DbUtils.close(stmt);
          }
      return 0;
      }
   
   
   
   /**
    * Marks open records of the business unit as lost while ragged (status 2) when their item ID
    * exists in RAGGEDITEM, recording only the user and timestamp; returns the number of rows
    * updated.
    */
   @Override
   public long findAllUiLostWhileRaggedForBU( long buID ) throws ServerArchipelException
      {
      Connection          con = Transaction.getConnection();
      PreparedStatement stmt = null;
      String sqlStatement =
          "merge into UNIQUEITEMLOSTINPLANT Q \n" +
          "using (select P.UNIQUEITEMLOSTINPLANT_ID \n" +
          "         from UNIQUEITEMLOSTINPLANT P \n" +
          "         join RAGGEDITEM R \n" +
          "           on R.RAGGEDITEM_ID = P.UNIQUEITEM_LINK_ID \n" +
          "        where P.BUSINESSUNIT_ID = ? \n" +
          "          and P.LOSSSTATUS = 0 \n" +
          "       ) MERGE_QUERY \n" +
          "on (Q.UNIQUEITEMLOSTINPLANT_ID = MERGE_QUERY.UNIQUEITEMLOSTINPLANT_ID) \n" +
          "when matched then \n" +
          "  update \n" +
          "     set Q.LOSSSTATUS    = 2, \n" +
          "         Q.SYSTEMUSER_ID = ?, \n" +
          "         Q.TIMESTAMP     = ? ";
      try
          {
          stmt = con.prepareStatement(sqlStatement);
          int idx = 1;
          stmt.setLong(       idx++, buID );
          stmt.setLong(       idx++, getSysUserID() );
          stmt.setTimestamp(  idx++, new Timestamp( System.currentTimeMillis() ) );
          return stmt.executeUpdate();
          }
        catch (Exception e)
          {
          ExceptionHandlerServer.handle(e);
          }
        finally
          {
          DbUtils.close(stmt);
          }
        return 0;
      }
   
   /**
    * Looks up the deposit-stock stay for the session's locale; on any failure it logs the error
    * and returns 0 instead of throwing.
    */
   private long getStayDepositStockID( Session session )
      {
      try
         {
         return appServerCache.getStayID(1, 37, session.getLocale());
         }
      catch ( Exception e )
         {
         ExceptionHandlerServer.handleWithLogOnly( e, "Stay ID not found!" );
         }
      return 0;
      }

}
