/*
 * Maps rows of the SQMAXITEMINCIRCULATION table to SQMaxItemInCirculation objects and writes those
 * objects back. The constructor stores this table's SQL in the inherited statement fields.
 * loadInfo and createOrStore then read and bind columns by position in that SQL's column order, so
 * the select and insert texts and these methods must list columns in the same order. getCollection
 * returns a filtered list of full rows. getLinesToInvoiceForCustomer joins the status quo header
 * and cost center to build DTOs for one customer's date range, optionally limited to a set of
 * activities. Connections come from Transaction, and result sets and statements are closed through
 * DbUtils.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.garment.DTOSQMaxItemInCirculation;
import obvatia.bl.garment.DTOStatusQuoHeader;
import obvatia.bl.garment.SQMaxItemInCirculation;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean implementing IPDSQMaxItemInCirculation. It keeps no per-call state beyond
 * the SQL strings set in the constructor.
 */
@Repository
public final class PDSQMaxItemInCirculation extends PersistenceDelegate<SQMaxItemInCirculation> implements IPDSQMaxItemInCirculation {
   
   /**
    * Fills the inherited CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO fields once per
    * instance from the static builders below.
    */
   public PDSQMaxItemInCirculation() {
      CREATE = getSQLInsert();
      STORE = getSQLUpdate();
      REMOVE = getSQLDelete();
      LOAD = getSQLSelectOneRecord();
      LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
   }
   
   /**
    * Builds the statement from the select-all text plus the criteria's where clause. Parameters
    * are bound only when a clause exists, so a criteria with no filter returns every row. If
    * handle returns instead of throwing, the result is whatever al held at that point: null when
    * the failure came before the list was created.
    */
   @Override
   public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException{
      Connection con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      ArrayList al = null;
      try {
         String sqlStatement = getSQLSelectAll();
         
         // The base select ends in "where 0=0", so prefixing the clause with " AND " always yields
         // valid SQL.
         String sqlWhere = getSQLWhere(sc);
         if (sqlWhere != null) 
            sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
         
         stmt = con.prepareStatement(sqlStatement);
         if (sqlWhere != null) 
            doBindVariables(stmt, sc);
         
         rs = stmt.executeQuery();
               
         // The fetch size only sets the starting capacity; the list grows as rows are added.
         al = new ArrayList(rs.getFetchSize());
         
         while (rs.next()) {
            long id = rs.getLong(1);
            int       index = 1;
   
            // Moves index to 2 so the column reads below skip the id already taken from column 1.
            index++;
            SQMaxItemInCirculation sqmaxitemincirculation = new SQMaxItemInCirculation( id );
            // getLong returns 0 for SQL NULL, so wasNull is what tells a missing link apart from
            // an id of 0. A NULL becomes a null reference rather than a stub object.
            long statusQuoHeaderId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setStatusQuoHeader(null);
            } else {
               sqmaxitemincirculation.setStatusQuoHeader(new StatusQuoHeader(statusQuoHeaderId));
            }
            long costCenterId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setCostCenter(null);
            } else {
               sqmaxitemincirculation.setCostCenter(new CostCenter(costCenterId));
            }
            long productId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setProduct(null);
            } else {
               sqmaxitemincirculation.setProduct(new Product(productId));
            }
            long sizeDefinitionId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setSizeDefinition(null);
            } else {
               sqmaxitemincirculation.setSizeDefinition(new SizeDefinition(sizeDefinitionId));
            }
            long finishingMethodId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setFinishingMethod(null);
            } else {
               sqmaxitemincirculation.setFinishingMethod(new FinishingMethod(finishingMethodId));
            }
            // The quantity, user and timestamp columns are read without a NULL check, so a NULL
            // quantity or user id becomes 0.
            sqmaxitemincirculation.setQtyRentedPerPiece(rs.getLong(index++));
            sqmaxitemincirculation.setQtyPlusAdjust(rs.getLong(index++));
            sqmaxitemincirculation.setQtyMinAdjust(rs.getLong(index++));
            sqmaxitemincirculation.setQtyRentStop(rs.getLong(index++));
            sqmaxitemincirculation.setQtyPlusAdjustRentStop(rs.getLong(index++));
            sqmaxitemincirculation.setSystemUserID(rs.getLong(index++));
            sqmaxitemincirculation.setTimestamp(rs.getTimestamp(index++));
          
            al.add(sqmaxitemincirculation);
         }
      } catch (Exception e) {
         ExceptionHandlerServer.handle( e );
      } finally {
         DbUtils.close(rs, stmt);
      }
      
      return al;
   }
   
   /**
    * Binds the object's id to the single placeholder of the statement prepared from the LOAD text.
    * It then fills the same object in place from columns 2 to 13, in the same order as
    * getCollection.
    */
   @Override
   public void loadInfo(PreparedStatement stmt, SQMaxItemInCirculation po) throws Exception {
      int                       index = 1;
      SQMaxItemInCirculation sqmaxitemincirculation = po;
        
      stmt.setLong(1, sqmaxitemincirculation.getID());
         
      ResultSet rs = null;
      try {
         rs = stmt.executeQuery();
         if (rs.next()) {
            index = 2;
            long statusQuoHeaderId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setStatusQuoHeader(null);
            } else {
               sqmaxitemincirculation.setStatusQuoHeader(new StatusQuoHeader(statusQuoHeaderId));
            }
            long costCenterId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setCostCenter(null);
            } else {
               sqmaxitemincirculation.setCostCenter(new CostCenter(costCenterId));
            }
            long productId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setProduct(null);
            } else {
               sqmaxitemincirculation.setProduct(new Product(productId));
            }
            long sizeDefinitionId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setSizeDefinition(null);
            } else {
               sqmaxitemincirculation.setSizeDefinition(new SizeDefinition(sizeDefinitionId));
            }
            long finishingMethodId = rs.getLong(index++);
            if (rs.wasNull()) {
               sqmaxitemincirculation.setFinishingMethod(null);
            } else {
               sqmaxitemincirculation.setFinishingMethod(new FinishingMethod(finishingMethodId));
            }
            sqmaxitemincirculation.setQtyRentedPerPiece(rs.getLong(index++));
            sqmaxitemincirculation.setQtyPlusAdjust(rs.getLong(index++));
            sqmaxitemincirculation.setQtyMinAdjust(rs.getLong(index++));
            sqmaxitemincirculation.setQtyRentStop(rs.getLong(index++));
            sqmaxitemincirculation.setQtyPlusAdjustRentStop(rs.getLong(index++));
            sqmaxitemincirculation.setSystemUserID(rs.getLong(index++));
            sqmaxitemincirculation.setTimestamp(rs.getTimestamp(index++));
         } else {
            // A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND,
            // with empty reason and state.
            throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
         }
      } finally {
         // Only the result set is closed here; the statement belongs to the caller.
         DbUtils.close(rs);
      }
   }
   
   /**
    * One binder serves both the insert and the update, whose placeholder layouts differ. On
    * create, the new id takes position 1, so statusQuoHeader is 2 and the timestamp 13. On store,
    * fields start at 1, so the timestamp is 12 and the id is bound last at 13 for the where
    * clause. It returns the new id on create and 0 on store.
    */
   public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
      long                      id = 0;
      int                       index = 1;
      SQMaxItemInCirculation sqmaxitemincirculation = (SQMaxItemInCirculation)po;
      
      if (createOperation) {
         try {
            // Any failure while fetching the next id is replaced by an SQLException carrying the
            // localized msgFail_to_get_nextID message.
            id = getTableNextID(Transaction.getConnection(), "SQMAXITEMINCIRCULATION");
         } catch (Exception ex) { 
            throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
         }
         
        // The id is written onto the object before the insert runs, so the caller's object carries
        // it even if executeUpdate then fails.
        sqmaxitemincirculation.setID(id);
        
        stmt.setLong(1, sqmaxitemincirculation.getID());
        
        index++;
      }
      if (sqmaxitemincirculation.getStatusQuoHeader() == null) {
          // Null links are bound as typed NUMERIC nulls; each link's index is advanced after its
          // if/else so both branches use the same position.
          stmt.setNull(index,Types.NUMERIC);
       } else {
          stmt.setLong(index, sqmaxitemincirculation.getStatusQuoHeader().getID());
       }
      index++;
      if (sqmaxitemincirculation.getCostCenter() == null) {
          stmt.setNull(index,Types.NUMERIC);
       } else {
          stmt.setLong(index, sqmaxitemincirculation.getCostCenter().getID());
       }
      index++;
      if (sqmaxitemincirculation.getProduct() == null) {
          stmt.setNull(index,Types.NUMERIC);
       } else {
          stmt.setLong(index, sqmaxitemincirculation.getProduct().getID());
       }
      index++;
      if (sqmaxitemincirculation.getSizeDefinition() == null) {
          stmt.setNull(index,Types.NUMERIC);
       } else {
          stmt.setLong(index, sqmaxitemincirculation.getSizeDefinition().getID());
       }
      index++;
      if (sqmaxitemincirculation.getFinishingMethod() == null) {
          stmt.setNull(index,Types.NUMERIC);
       } else {
          stmt.setLong(index, sqmaxitemincirculation.getFinishingMethod().getID());
       }
      index++;
      stmt.setLong(index++, sqmaxitemincirculation.getQtyRentedPerPiece());
      stmt.setLong(index++, sqmaxitemincirculation.getQtyPlusAdjust());
      stmt.setLong(index++, sqmaxitemincirculation.getQtyMinAdjust());
      stmt.setLong(index++, sqmaxitemincirculation.getQtyRentStop());
      stmt.setLong(index++, sqmaxitemincirculation.getQtyPlusAdjustRentStop());
      // The sysUserID argument and the current time are written, not the object's own user id and
      // timestamp. A later load therefore returns values that differ from what the object held
      // before the store.
      stmt.setLong(index++, sysUserID);
      stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
      
      if (!createOperation) {
         stmt.setLong(index++, po.getID());
      }
      
      int rows = stmt.executeUpdate();
      
      // An update that matched no row raises NO_DATA_FOUND. An insert's row count is not checked.
      if (!createOperation && (rows == 0)) {
         throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
      }
      
      return id;
   }
   
   @Override
   public long create(PreparedStatement stmt, SQMaxItemInCirculation po, long sysUserID) throws Exception {
      // Delegates with createOperation true, so the statement must be prepared from the insert
      // text.
      return createOrStore(stmt, po, sysUserID, true);
   }
   
   @Override
   public void store(PreparedStatement stmt, SQMaxItemInCirculation po, long sysUserID) throws Exception {
      // Delegates with createOperation false, so the statement must be prepared from the update
      // text, with the id placeholder last.
      createOrStore(stmt, po, sysUserID, false);
   }
   
   /**
    * The constant "where 0=0" lets getCollection append " AND ..." without checking whether a
    * where clause already exists.
    */
   private static String getSQLSelectAll() {
      return "select SQMAXITEMINCIRCULATION_ID, STATUSQUOHEADER_ID, COSTCENTER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, QTYRENTEDPERPIECE, QTYPLUSADJUST, QTYMINADJUST, QTYRENTSTOP, QTYPLUSADJUSTRENTSTOP, SYSTEMUSER_ID, TIMESTAMP from SQMAXITEMINCIRCULATION where 0=0";
   }

   private static String getSQLSelectOneRecord() {
      return "select SQMAXITEMINCIRCULATION_ID, STATUSQUOHEADER_ID, COSTCENTER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, QTYRENTEDPERPIECE, QTYPLUSADJUST, QTYMINADJUST, QTYRENTSTOP, QTYPLUSADJUSTRENTSTOP, SYSTEMUSER_ID, TIMESTAMP from SQMAXITEMINCIRCULATION where SQMAXITEMINCIRCULATION_ID = ?";
   }


   /**
    * Lists 13 columns, with the id first, and asks getParams for 13 value markers to match;
    * createOrStore binds them in this order.
    */
   private static String getSQLInsert() {
      return "insert into SQMAXITEMINCIRCULATION (SQMAXITEMINCIRCULATION_ID, STATUSQUOHEADER_ID, COSTCENTER_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, QTYRENTEDPERPIECE, QTYPLUSADJUST, QTYMINADJUST, QTYRENTSTOP, QTYPLUSADJUSTRENTSTOP, SYSTEMUSER_ID, TIMESTAMP ) values ( " + getParams( 13 ) + " )";
   }
   
   /**
    * Sets 12 columns and keys on the id as the 13th placeholder, matching the layout createOrStore
    * uses when createOperation is false.
    */
   private static String getSQLUpdate() {
      return "update SQMAXITEMINCIRCULATION set STATUSQUOHEADER_ID = ?, COSTCENTER_LINK_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, QTYRENTEDPERPIECE = ?, QTYPLUSADJUST = ?, QTYMINADJUST = ?, QTYRENTSTOP = ?, QTYPLUSADJUSTRENTSTOP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where SQMAXITEMINCIRCULATION_ID = ? ";
   }
   
   private static String getSQLDelete() {
      return "delete from SQMAXITEMINCIRCULATION where SQMAXITEMINCIRCULATION_ID = ? ";
   }
   
   /**
    * Selects only the user id and timestamp, and "for update" locks the matched row until the
    * transaction ends.
    */
   private static String getLockAndGetUpdateInfo() {
      return "select SYSTEMUSER_ID, TIMESTAMP from SQMAXITEMINCIRCULATION where SQMAXITEMINCIRCULATION_ID = ? for update ";
   }
   
   
   /**
    * Passing null activities turns off the activity filter in the overload below.
    */
   @Override
   public ArrayList getLinesToInvoiceForCustomer (long customerID, long invoiceBusinessUnitID,
                                                  Date fromDate, Date toDate) throws ServerArchipelException {
       return getLinesToInvoiceForCustomer (customerID, invoiceBusinessUnitID, fromDate, toDate, null);
   }
   
   @Override
   public ArrayList<DTOSQMaxItemInCirculation> getLinesToInvoiceForCustomer (long customerID, long invoiceBusinessUnitID,
                                                  Date fromDate, Date toDate, ArrayList customerActivities) throws ServerArchipelException {
      Connection        con = Transaction.getConnection();
      PreparedStatement stmt = null;
      ResultSet         rs = null;
      // A null or empty list means no activity filter; otherwise product and product group are
      // joined, and the group's activity must be one of those given.
      boolean isInvoicedPerActivity = (customerActivities != null && !customerActivities.isEmpty());
      
      int index = 1;
      try {
         String sqlStatement =  "select sqm.sqmaxitemincirculation_id, sqm.costcenter_link_id, \n" 
                                          + "        sqm.product_link_id, sqm.sizedefinition_link_id, sqm.finishingmethod_id,\n"
                                          + "        sqm.qtyrentedperpiece, sqm.qtyplusadjust, \n"
                                          + "        sq.statusquoheader_id, sq.year, sq.week, sq.statusquodate, sqm.qtyminadjust, \n"
                                          + "        sqm.qtyrentstop, sqm.qtyplusadjustrentstop \n"
                               + "  from statusquoheader sq, sqmaxitemincirculation sqm, costcenter cc\n";
         
         // PRODUCT and PRODUCTGROUP are added to the from list only when they are needed for the
         // activity condition.
         sqlStatement += (isInvoicedPerActivity)? " ,PRODUCT P ,PRODUCTGROUP PG " : " ";
         sqlStatement += "  where sq.statusquoheader_id = sqm.statusquoheader_id and\n"
                 + "        sqm.costcenter_link_id = cc.costcenter_id and\n"
                 + "        sq.statusquodate between ? and ? and\n"
                 + "        cc.customer_id = ?\n        "
                 + ((invoiceBusinessUnitID > -1 ) ? " and sq.invoicebusinessunit_id = ? \n" : "");
         
         // addMarksInSQLStatement receives the number of activities, and exactly that many ids are
         // bound later in iteration order.
         sqlStatement += (isInvoicedPerActivity)? " and sqm.PRODUCT_LINK_ID  = P.PRODUCT_ID and PG.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID and\n PG.ACTIVITY_ID in "
                                                  + addMarksInSQLStatement(customerActivities.size())
                                               : " ";
                 
         // Rows come grouped by cost center, business unit, product, size and finishing method,
         // and in date order within each group.
         sqlStatement += "  order by sqm.costcenter_link_id, sq.invoicebusinessunit_id, sqm.product_link_id, \n" +
                 "                    sqm.sizedefinition_link_id, sqm.finishingmethod_id, sq.statusquodate ";

         stmt = con.prepareStatement(sqlStatement);
         ArrayList result = new ArrayList();
         
         // Binding follows the placeholder order: dates, customer, optional business unit, then
         // activities. For example, business unit 5 with two activities binds positions 1 to 3,
         // then 5 at position 4, then the activity ids at 5 and 6.
         stmt.setDate(index++, fromDate);
         stmt.setDate(index++, toDate);
         stmt.setLong(index++, customerID);
         
         if (invoiceBusinessUnitID > -1)
            stmt.setLong(index++, invoiceBusinessUnitID);
         
         if (isInvoicedPerActivity) {
             Iterator cua = customerActivities.iterator();
            while (cua.hasNext()) {
              // Each list element is cast to CustomerActivities, so any other element type throws
              // ClassCastException.
              stmt.setLong(index++, ((CustomerActivities)cua.next()).getActivity().getID());
            }
         }
         
         rs = stmt.executeQuery();
         while (rs.next()) {
            // The column order differs from the table's: the header id, year, week and date are at
            // 8 to 11, and qtyMinAdjust comes after them at 12.
            int i =1;
            DTOSQMaxItemInCirculation sqm = new DTOSQMaxItemInCirculation ( rs.getLong(i++));
            // Unlike getCollection, NULL link ids are not checked here and arrive in the DTO as 0.
            sqm.setCostCenterId(rs.getLong(i++));
            sqm.setProductId( rs.getLong(i++) );
            sqm.setSizeDefinitionId( rs.getLong(i++) );
            sqm.setFinishingMethodId( rs.getLong(i++) );
            sqm.setQtyRentedPerPiece( rs.getLong(i++) );
            sqm.setQtyPlusAdjust( rs.getLong(i++) );
            // Only the header's id, year, week and status quo date are filled; the DTO header
            // carries nothing else from the query.
            sqm.setStatusQuoHeader( new DTOStatusQuoHeader(rs.getLong(i++)) );
            sqm.getStatusQuoHeader().setYear(rs.getInt(i++));
            sqm.getStatusQuoHeader().setWeek(rs.getInt(i++));
            sqm.getStatusQuoHeader().setStatusQuoDate(rs.getDate(i++));
            sqm.setQtyMinAdjust( rs.getLong(i++) );
            sqm.setQtyRentStop( rs.getLong(i++) );
            sqm.setQtyPlusAdjustRentStop( rs.getLong(i++) );
            result.add(sqm);
         }
         
         return result;
      } catch (Exception e) {
         ExceptionHandlerServer.handle( e );
         // When handle returns normally, callers get an empty list rather than null.
         return new ArrayList();
      } finally {
         DbUtils.close( rs, stmt );
      }
   }
   
   
}
