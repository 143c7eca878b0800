package obvatia.dal.ors;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.CleanroomBatchContent;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ExceptionHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch{

	/**
	 * Finds the customer container recorded for this item in a batch of status 7 or 8 where it was
	 * scanned in but not yet out; with several matches the most recent in-scan record wins.
	 */
	@Override
    public String getCustomerContainerForOutscanFromContentFromOtherBatch(UniqueItemScanInfo uisi)throws ServerArchipelException {
      long customerNumber= uisi.getCustomerNumber();
      String sqlStatement =  "select CRBC.CUSTOMERCONTAINER from CLEANROOMBATCHCONTENT CRBC \n" + 
          "join CLEANROOMBATCHCUSTOMER CRBCUST on CRBC.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID \n" + 
          " join DISTRIBUTIONPOINT_LINK DPL on DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID \n" + 
          " join DEPARTMENT_LINK DEPL on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID \n" + 
          " join CUSTOMER_LINK CUSTL on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID \n" + 
          " join CLEANROOMBATCH CRB ON CRB.CLEANROOMBATCH_ID  = CRBC.CLEANROOMBATCH_ID \n" +
          " where CUSTL.CUSTOMERNUMBER = ? and CRBC.UNIQUEITEM_ID = ? and CRB.BATCHSTATUS in (?,?) and CRBC.INSCANRECORD_ID is not null and CRBC.OUTSCANRECORD_ID is null"
          + " order by CRBC.INSCANRECORD_ID DESC";
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Connection con = Transaction.getConnection();
      try {
        stmt = con.prepareStatement( sqlStatement );
        stmt.setLong( 1, customerNumber );
        stmt.setLong( 2, uisi.getId() );
        stmt.setLong( 3, 7L );
        stmt.setLong( 4, 8L );
        rs = stmt.executeQuery();
        // No open content row yields an empty string, as does a NULL container, so callers cannot
        // tell the two apart.
        if ( ! rs.next() ) {
          return ""; // NO ENTRY
        }
        return rs.getString( 1 ) == null ? "" : rs.getString( 1 );
      }
      catch ( SQLException e ) {
        ExceptionHandlerServer.handle( e );
      }
      finally {
        DbUtils.close(rs,stmt);
      }
      // Reached only when the SQL exception handler returns instead of throwing.
      return "";
    }

  /**
   * Returns the numbers of matching non-repair batches for the packing note's distribution point,
   * delivery date and business unit, joined with ';' in ascending order, e.g. "1203;1207".
   */
  @Override 
  public String getOpenCRBforPN(  long pnID )throws ServerArchipelException{

    String sqlStatement = "select LISTAGG(CB.CLEANROOMBATCHNUMBER, ';') WITHIN group(order by CB.CLEANROOMBATCHNUMBER) CBLIST "+
        " from CLEANROOMBATCHCUSTOMER CBC, CLEANROOMBATCH CB, PACKINGNOTE PN"+
        " where CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID  "+
        " and CB.BATCHSTATUS not in (?, ?, ?)"+
        " and CB.REPAIRBATCH = ?  "+
        " and CBC.DISTRIBUTIONPOINT_LINK_ID = PN.DISTRIBUTIONPOINT_ID  "+
        " and CBC.DELIVERYDATE = PN.DELIVERYDATE"+
        " and CB.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID"+
        " and PN.PACKINGNOTE_ID = ?";


    PreparedStatement stmt = null;
    ResultSet rs = null;
    Connection con = Transaction.getConnection();
    try {
      stmt = con.prepareStatement( sqlStatement );
      // Batch statuses 2, 3 and 10 are excluded; REPAIRBATCH "N" keeps only non-repair batches.
      stmt.setLong(1,  2L );
      stmt.setLong(2,  3L );
      stmt.setLong(3,  10L );
      stmt.setString(4,  "N" );
      stmt.setLong( 5, pnID );
      rs = stmt.executeQuery();
      // LISTAGG is an aggregate, so a row normally comes back even with no matches and its value
      // is NULL; the null check below turns that into an empty string.
      if ( ! rs.next() ) {
        return ""; // NO ENTRY
      }
      return rs.getString( 1 ) == null ? "" : rs.getString( 1 );
    }
    catch ( SQLException e ) {
      ExceptionHandlerServer.handle( e );
    }
    finally {
      DbUtils.close(rs,stmt);
    }
    return "";
  }
  
  /**
   * Returns true when the batch has at least one customer row whose distribution point falls
   * within the scope chosen by ssUnexpAllowanceCRBOutScan; SQL errors are handled and yield false.
   */
  @Override 
  public boolean validateScanInGarmentInCRBC( UniqueItemScanInfo uisi, long cleanroomBatchID, int ssUnexpAllowanceCRBOutScan  ) throws ServerArchipelException {

    String sqlStatement = "select 1 " 
        + "  from CLEANROOMBATCHCUSTOMER CRBC  "	
        +"\twhere CRBC.CLEANROOMBATCH_ID = ?\t"
        +"		and CRBC.DISTRIBUTIONPOINT_LINK_ID "+getSQLAllowanceCRB(ssUnexpAllowanceCRBOutScan);

    PreparedStatement stmt = null;
    ResultSet rs = null;
    int index = 1;
    Connection con = Transaction.getConnection();
    try {
      stmt = con.prepareStatement( sqlStatement );
      index=1;
      stmt.setLong( index++, cleanroomBatchID );
      // Binding order must mirror getSQLAllowanceCRB for the same mode; index starts at 2 here
      // because the batch ID takes slot 1. Mode 0 binds the customer ID twice, once for the direct
      // match and once for the debtor subquery.
      switch(ssUnexpAllowanceCRBOutScan){
        case 0:
          stmt.setLong( index++, uisi.getCustomerID() );
          stmt.setLong( index++, uisi.getRelatedCustomerID() );
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 1:
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 2:
          stmt.setLong( index++, uisi.getDepartmentID() );
          break;
        case 3:
          stmt.setLong( index++, uisi.getDistributionPointID() );
          break;
      }
      rs = stmt.executeQuery();
      if ( ! rs.next() ) {
        return false; // NO ENTRY
      }
      return true;
    }
    catch ( SQLException e ) {
      // Unlike the other lookups in this class, this uses ExceptionHandler and returns false
      // explicitly instead of falling through.
      ExceptionHandler.handle( e );
      return false;
    }
    finally {
      DbUtils.close( rs, stmt );

    }
  }
  
  /**
   * Returns true when the batch has a count line, or failing that a content item, with the same
   * product, finishing method and size for a distribution point allowed by the given mode.
   */
  @Override 
  public boolean validateScanInGarmentInCRBCountContent( UniqueItemScanInfo uisi, long cleanroomBatchID, 
      long distributionPointID, int ssUnexpAllowanceCRBOutScan  ) throws ServerArchipelException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String sqlStatement = "select 1 " 			
        + "  from CLEANROOMBATCHCOUNTCONTENT CBCOUNT "
        +"\t\t\tjoin CLEANROOMBATCHCUSTOMER CRBC "
        +"				on CRBC.CLEANROOMBATCHCUSTOMER_ID = CBCOUNT.CLEANROOMBATCHCUSTOMER_ID  "
        +"	where CBCOUNT.PRODUCT_LINK_ID = ?    "
        +"	and CBCOUNT.FINISHINGMETHOD_ID = ?   "
        +"\t \tand CBCOUNT.SIZEDEFINITION_LINK_ID = ? "
        +"\t\t\tand CRBC.CLEANROOMBATCH_ID = ?"		
        +"\t\t\tand CRBC.DISTRIBUTIONPOINT_LINK_ID "+getSQLAllowanceCRB(ssUnexpAllowanceCRBOutScan);

    int index = 1;
    Connection con = Transaction.getConnection();
    try {
      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( index++, uisi.getProductID() );
      stmt.setLong( index++, uisi.getFinishingMethodID() );
      stmt.setLong( index++, uisi.getSizeID() );
      stmt.setLong( index++, cleanroomBatchID );
      // Same binding as the first query; in mode 3 a positive distributionPointID argument
      // overrides the one carried by the scan info, and 0 or less falls back to it.
      switch(ssUnexpAllowanceCRBOutScan){
        case 0:
          stmt.setLong( index++, uisi.getCustomerID() );
          stmt.setLong( index++, uisi.getRelatedCustomerID() );
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 1:
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 2:
          stmt.setLong( index++, uisi.getDepartmentID() );
          break;
        case 3:
          stmt.setLong( index++, distributionPointID>0?distributionPointID: uisi.getDistributionPointID() );
          break;
      }

      rs = stmt.executeQuery();
      if ( rs.next() ) {
        return true; // One entry exist
      }
      // The first statement is closed before the second is prepared so the finally block only has
      // to release the second pair; if preparing the second query throws, the finally block closes
      // the already-closed pair again.
      DbUtils.close( rs, stmt );
      //Case 2 for cases when we could not find match in cleanroombatchcountcontent, check content
      sqlStatement = "select 1 " 					
          + "  from CLEANROOMBATCHCONTENT  CBC, "
          + "      CLEANROOMBATCHCUSTOMER CRBC1, "
          + "      UNIQUEITEM             UI"
          +" where CBC.CLEANROOMBATCHCUSTOMER_ID = CRBC1.CLEANROOMBATCHCUSTOMER_ID"
          +"   and CBC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID"
          +"   and UI.PRODUCT_ID = ?"
          +"   and UI.FINISHINGMETHOD_ID = ?"
          +"   and UI.SIZEDEFINITION_ID = ?"
          +"   and CRBC1.CLEANROOMBATCH_ID = ?"
          +"   and CRBC1.DISTRIBUTIONPOINT_LINK_ID "+getSQLAllowanceCRB(ssUnexpAllowanceCRBOutScan);
         
      // The fallback query checks actual batch content for an item with the same product,
      // finishing method and size, so a garment can match even when no count line exists for it.
      index = 1;
      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( index++, uisi.getProductID() );
      stmt.setLong( index++, uisi.getFinishingMethodID() );
      stmt.setLong( index++, uisi.getSizeID() );
      stmt.setLong( index++, cleanroomBatchID );
      switch(ssUnexpAllowanceCRBOutScan){
        case 0:
          stmt.setLong( index++, uisi.getCustomerID() );
          stmt.setLong( index++, uisi.getRelatedCustomerID() );
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 1:
          stmt.setLong( index++, uisi.getCustomerID() );
          break;
        case 2:
          stmt.setLong( index++, uisi.getDepartmentID() );
          break;
        case 3:
          stmt.setLong( index++, distributionPointID>0?distributionPointID: uisi.getDistributionPointID() );
          break;
      }

      rs = stmt.executeQuery();
      if ( ! rs.next() ) {
        return false;
      }
      return true;
    }
    catch ( SQLException e ) {
      ExceptionHandler.handle( e );
      return false;
    }
    finally {
      DbUtils.close( rs, stmt );

    }
  }
  
  /**
   * Builds the tail of a "DISTRIBUTIONPOINT_LINK_ID ..." condition for the given allowance mode;
   * the number of ? placeholders it adds must match what callers bind: mode 0 adds three, modes 1
   * to 3 add one each. Any other value returns an empty clause, which leaves the SQL ending in a
   * bare column name and makes prepareStatement fail.
   */
  private String getSQLAllowanceCRB(int ssUnexpAllowanceCRBOutScan){
    String sqlStatementClause = "" ; 
    switch(ssUnexpAllowanceCRBOutScan){
      case 0:
        //Matches the customer, the related customer or the customer's debtor
        sqlStatementClause = "	in (select DIP.DISTRIBUTIONPOINT_ID"
            +"	   from DEPARTMENT DEP, DISTRIBUTIONPOINT DIP"
            +"	  where DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID"
            +"	    and (DEP.CUSTOMER_ID = ? or DEP.CUSTOMER_ID = ? or DEP.CUSTOMER_ID = (select C.DEBTOR_ID from CUSTOMER C where C.CUSTOMER_ID = ?) ))";
    
        break; 
      case 1:
        sqlStatementClause = " in (select DIP.DISTRIBUTIONPOINT_ID"
            +"	   from DEPARTMENT DEP, DISTRIBUTIONPOINT DIP"
            +"	  where DIP.DEPARTMENT_ID = DEP.DEPARTMENT_ID"
            +"	    and DEP.CUSTOMER_ID = ? )";
        break; 
      case 2:
        sqlStatementClause = " in "
            +"	(select DIP.DISTRIBUTIONPOINT_ID"
            +"	   from DISTRIBUTIONPOINT DIP"
            +"	  where DIP.DEPARTMENT_ID = ? )";
        break; 
      case 3:
        sqlStatementClause = "	= ? ";
        break; 
  }	
    return sqlStatementClause;
  }
 
  /**
   * Returns the first content row for the item with this primary ID in a batch of this business
   * unit with status 4, 5, 6 or 1, or null if none; with several matches the row picked is not
   * ordered.
   */
  @Override
  public CleanroomBatchContent getCleanroomBatchContentForUI( String primaryid ,long buID) throws ServerArchipelException {

    CleanroomBatchContent cleanroomBatchContent = null;
    Connection con = Transaction.getConnection();

    String sqlStatement = "SELECT CB.CLEANROOMBATCH_ID, CB.CLEANROOMBATCHNUMBER, UI.UNIQUEITEM_ID "					 
        +"  FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI "
        +" WHERE CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID  " 
        +"  AND UI.UNIQUEITEM_ID = CBC.UNIQUEITEM_ID  " 
        +"  AND CB.BUSINESSUNIT_ID = ?  " 
        +"  AND CB.BATCHSTATUS in (?, ? ,?, ? )  "
        +"  AND UI.PRIMARYID = ?";

    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( 1, buID );
      stmt.setInt( 2, 4 );
      stmt.setInt( 3, 5 );
      stmt.setInt( 4, 6 );
      stmt.setInt( 5, 1 );
      stmt.setString( 6, primaryid );
      rs = stmt.executeQuery();
      // Columns are read by a running index in select order: batch ID, batch number, unique item
      // ID.
      int i = 1;
      if ( rs.next() ) {
        cleanroomBatchContent = new CleanroomBatchContent();
        CleanroomBatch cleanroomBatch = new CleanroomBatch( rs.getLong( i++ ) );
        cleanroomBatch.setCleanRoomBatchNumber( rs.getLong(  i++  ) );
        cleanroomBatchContent.setCleanroomBatch( cleanroomBatch );
        cleanroomBatchContent.setUniqueItem( new UniqueItemNonPool( rs.getLong(i) ) );
      }
    }
    catch ( SQLException e ) {
      ExceptionHandlerServer.handle( e );
    }
    finally {
      DbUtils.close( rs , stmt);
    }
    return cleanroomBatchContent;
  }
  
  /**
   * Returns a batch holding only its ID and the given number, or null when no batch with status 4,
   * 5, 6 or 1 matches in the business unit.
   */
  @Override
  public CleanroomBatch getCleanroomBatchIDByNumber(  long cleanroomBatchNumber, long buID ) throws ServerArchipelException {
    Connection con = Transaction.getConnection();    
    PreparedStatement stmt = null;
    ResultSet rs = null;
    CleanroomBatch cb = null;
    String sqlStatement = null;
    try {
      sqlStatement ="	SELECT CB.CLEANROOMBATCH_ID "
          +"\tFROM CLEANROOMBATCH CB "
          +" WHERE CB.CLEANROOMBATCHNUMBER = ? and CB.BUSINESSUNIT_ID = ? "
          +" AND CB.BATCHSTATUS in (?, ? ,?, ? ) ";

      stmt = con.prepareStatement( sqlStatement );
      stmt.setLong( 1, cleanroomBatchNumber );
      stmt.setLong( 2, buID );
      stmt.setInt( 3, 4 );
      stmt.setInt( 4, 5 );
      stmt.setInt( 5, 6 );
      stmt.setInt( 6, 1 );
      rs = stmt.executeQuery();
      if ( rs.next() ) {
        cb = new CleanroomBatch( rs.getLong( 1 ));
        cb.setCleanRoomBatchNumber(cleanroomBatchNumber);
      }
    }
    catch ( SQLException e ) {
      ExceptionHandlerServer.handle( e );
    }
    finally {
      DbUtils.close( rs, stmt );
    }
    // Null is also returned when the exception handler returns after an SQL error.
    return cb;
  }
}
