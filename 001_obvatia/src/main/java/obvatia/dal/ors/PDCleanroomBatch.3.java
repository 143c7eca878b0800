package obvatia.dal.ors;

import obvatia.bl.ABSModules;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dto.DTODouble;
import obvatia.dto.ors.DTOCleanroomBatchContent;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch
{
  
  private IPDFlexibleStorageLocation pdFlexibleStorageLocation;
  
  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
  
  
  /**
   * Ends with "where 0=0" so callers can append further conditions, each starting with "and".
   */
  private static String getSQLSelectAll()
  {
    return
        " select CLEANROOMBATCH_ID, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID, " +
        "CLEANROOMBATCHNUMBER, BATCHSTATUS, CREATIONDATE, CLOSINGDATE, " +
        "REMARK, TREATMENTTYPE_ID, CREATIONWORKSTATION_ID, REJECTIONREASONCODE_ID, " +
        "CHARACTERISTICSFILE, CREATIONUSER_ID, CLOSINGUSER_ID, CLOSINGWORKSTATION_ID, " +
        "COMPLETIONUSER_ID, COMPLETIONDATE, COMPLETIONWORKSTATION_ID, WASHCYCLENUMBER, INTERNALCART_ID, "+
        " MACHINECOMPARTMENT_ID, WASHINGPROCESS_ID, REPAIRBATCH, REJECTEDEMPLOYEE_ID, REJECTEDDATE, " +
        "WASHEDUSER_ID, WASHEDDATE, DRIEDUSER_ID, DRIEDDATE, BATCHCARDPRINTEDEMPLOYEE_ID, " +
        "BATCHCARDPRINTEDDATE, FOLDEDUSER_ID, FOLDEDDATE, OUTOFCLEANROOMUSER_ID, OUTOFCLEANROOMDATE, " +
        "CLONEDFROMBATCH_ID, CANCELLEDEMPLOYEE_ID, CANCELLEDDATE, LASTUPDATEDWORKSTATION_ID, " +
        "CREATIONEMPLOYEE_ID, CLOSINGEMPLOYEE_ID, "+
        "SYSTEMUSER_ID, TIMESTAMP " +
        " from CLEANROOMBATCH " +
        " where 0=0";
  }
  
  /**
   * Selects five more columns than the select-all query (packed, shipped and cancelled-user data),
   * so readers of the two must not share column positions past CLOSINGEMPLOYEE_ID.
   */
  private static String getSQLSelectOneRecord()
  {
    return
        " select CLEANROOMBATCH_ID, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID, " +
        "CLEANROOMBATCHNUMBER, BATCHSTATUS, CREATIONDATE, CLOSINGDATE, " +
        "REMARK, TREATMENTTYPE_ID, CREATIONWORKSTATION_ID, REJECTIONREASONCODE_ID, " +
        "CHARACTERISTICSFILE, CREATIONUSER_ID, CLOSINGUSER_ID, CLOSINGWORKSTATION_ID, " +
        "COMPLETIONUSER_ID, COMPLETIONDATE, COMPLETIONWORKSTATION_ID, WASHCYCLENUMBER, INTERNALCART_ID, " +
        "MACHINECOMPARTMENT_ID, WASHINGPROCESS_ID, REPAIRBATCH, REJECTEDEMPLOYEE_ID, REJECTEDDATE, " +
        "WASHEDUSER_ID, WASHEDDATE, DRIEDUSER_ID, DRIEDDATE, BATCHCARDPRINTEDEMPLOYEE_ID, " +
        "BATCHCARDPRINTEDDATE, FOLDEDUSER_ID, FOLDEDDATE, OUTOFCLEANROOMUSER_ID, OUTOFCLEANROOMDATE, " +
        "CLONEDFROMBATCH_ID, CANCELLEDEMPLOYEE_ID, CANCELLEDDATE, LASTUPDATEDWORKSTATION_ID, " +
        "CREATIONEMPLOYEE_ID, CLOSINGEMPLOYEE_ID, " +
        " PACKEDDATE, PACKEDUSER_ID, SHIPPEDDATE, SHIPPEDUSER_ID, CANCELLEDUSER_ID, SYSTEMUSER_ID, TIMESTAMP " +
        " from CLEANROOMBATCH " +
        " where CLEANROOMBATCH_ID = ? ";
  }
  
  /**
   * Column list and placeholder count must stay in step: 48 columns here, including the packed,
   * shipped and cancelled-user columns.
   */
  private static String getSQLInsert()
  {
    return
        " insert into CLEANROOMBATCH " +
        " (CLEANROOMBATCH_ID, BUSINESSUNIT_ID, PLANTDEPARTMENT_ID, CLEANROOMBATCHNUMBER, BATCHSTATUS, " +
        " CREATIONDATE, CLOSINGDATE, REMARK, TREATMENTTYPE_ID, CREATIONWORKSTATION_ID, REJECTIONREASONCODE_ID, " +
        "CHARACTERISTICSFILE, CREATIONUSER_ID, CLOSINGUSER_ID, CLOSINGWORKSTATION_ID, " +
        "COMPLETIONUSER_ID, COMPLETIONDATE, COMPLETIONWORKSTATION_ID, WASHCYCLENUMBER, INTERNALCART_ID, " +
        "MACHINECOMPARTMENT_ID, WASHINGPROCESS_ID, REPAIRBATCH, REJECTEDEMPLOYEE_ID, REJECTEDDATE, " +
        "WASHEDUSER_ID, WASHEDDATE, DRIEDUSER_ID, DRIEDDATE, BATCHCARDPRINTEDEMPLOYEE_ID, " +
        "BATCHCARDPRINTEDDATE, FOLDEDUSER_ID, FOLDEDDATE, OUTOFCLEANROOMUSER_ID, OUTOFCLEANROOMDATE, " +
        "CLONEDFROMBATCH_ID, CANCELLEDEMPLOYEE_ID, CANCELLEDDATE, LASTUPDATEDWORKSTATION_ID, " +
        "CREATIONEMPLOYEE_ID, CLOSINGEMPLOYEE_ID, "+
        " PACKEDDATE, PACKEDUSER_ID, SHIPPEDDATE, SHIPPEDUSER_ID, CANCELLEDUSER_ID, " +
        "SYSTEMUSER_ID, TIMESTAMP" +
        " ) " +
        " values ( " + getParams(48) + " )";
  }
  
  /**
   * The batch id placeholder comes last, after all 47 set values, so binders must fill the set
   * columns first.
   */
  private static String getSQLUpdate()
  {
    return
        " update CLEANROOMBATCH "
        + " set  BUSINESSUNIT_ID = ?, " +
        "PLANTDEPARTMENT_ID = ?, CLEANROOMBATCHNUMBER = ?, BATCHSTATUS = ?, " +
        "CREATIONDATE = ?, CLOSINGDATE = ?, REMARK = ?, TREATMENTTYPE_ID = ?, " +
        "CREATIONWORKSTATION_ID = ?, REJECTIONREASONCODE_ID = ?, "+
        "CHARACTERISTICSFILE = ?, CREATIONUSER_ID = ?, CLOSINGUSER_ID = ?, "+
        " CLOSINGWORKSTATION_ID = ?, COMPLETIONUSER_ID = ?, COMPLETIONDATE = ?, " +
        "COMPLETIONWORKSTATION_ID = ?, WASHCYCLENUMBER = ?, INTERNALCART_ID = ?, "+
        "MACHINECOMPARTMENT_ID = ?, WASHINGPROCESS_ID = ?, REPAIRBATCH = ?, " +
        "REJECTEDEMPLOYEE_ID = ?, REJECTEDDATE = ?, WASHEDUSER_ID = ?, WASHEDDATE = ?, " +
        "DRIEDUSER_ID = ?, DRIEDDATE = ?, BATCHCARDPRINTEDEMPLOYEE_ID = ?, " +
        "BATCHCARDPRINTEDDATE = ?, FOLDEDUSER_ID = ?, FOLDEDDATE = ?, OUTOFCLEANROOMUSER_ID = ?, " +
        "OUTOFCLEANROOMDATE = ?, CLONEDFROMBATCH_ID = ?, CANCELLEDEMPLOYEE_ID = ?, CANCELLEDDATE = ?, "+
        "  LASTUPDATEDWORKSTATION_ID = ?, CREATIONEMPLOYEE_ID = ?, " +
        "CLOSINGEMPLOYEE_ID = ?, "+
        " PACKEDDATE = ?, PACKEDUSER_ID = ?, SHIPPEDDATE = ?, " +
        "SHIPPEDUSER_ID = ?, CANCELLEDUSER_ID = ?, " +
        "SYSTEMUSER_ID = ?, TIMESTAMP = ?" +
        "  where CLEANROOMBATCH_ID = ? ";
  }
  
  private static String getSQLDelete()
  {
    return
        " delete from CLEANROOMBATCH where CLEANROOMBATCH_ID = ? ";
  }
  
  /**
   * Row lock for the current transaction; it returns the last changing user and time so they can
   * be compared before an update.
   */
  private static String getLockAndGetUpdateInfo()
  {
    return
        " select SYSTEMUSER_ID, TIMESTAMP" +
        " from CLEANROOMBATCH where CLEANROOMBATCH_ID = ? for update ";
  }
  
  
  /**
   * Writes only the wash cycle number and the audit columns, leaving the rest of the row
   * untouched; no lock is taken first and a missing batch id updates nothing without an error.
   */
  @Override
  public void storeWashCycleNumber(final long batchID, final String washCycleNumber) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    String sql = "UPDATE CLEANROOMBATCH CB" +
        " SET CB.WASHCYCLENUMBER = ?, CB.SYSTEMUSER_ID = ?," +
        "  CB.TIMESTAMP = ?" +
        "  WHERE CB.CLEANROOMBATCH_ID = ?";
    
    PreparedStatement stmt = null;
    try
    {
      int i = 1;
      stmt = con.prepareStatement(sql);
      stmt.setString(i++, washCycleNumber);
      // The audit user and time are set here, so callers must run inside a session with a user
      // profile.
      stmt.setLong(i++, this.getSession().getSysUserProfile().getID());
      stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
      stmt.setLong(i++, batchID);
      stmt.executeUpdate();
    }
    catch (Exception e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(stmt);
    }
  }
  
  @Override
  public List<DTOCleanroomBatchContent> getCleanroomBatchContent(final long cleanroomBatchID) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // The list stays null until the query runs, so if ExceptionHandlerServer.handle returns
    // instead of throwing, this method returns null rather than an empty list.
    List<DTOCleanroomBatchContent> al = null;
    try
    {
      // Scanned unique items, followed by counted content of the same batch
      String sqlStatement =
          "select C.CUSTOMER_ID, " +
              "       C.CUSTOMERNUMBER, " +
              "       C.NAME, " +
              "       CBCUST.DELIVERYDATE, " +
              "       (select R.ROUTENUMBER " +
              "          from ROUTE R " +
              "         where R.ROUTE_ID = CBCUST.DELIVERYROUTE_ID), " +
              " 			P.PARENTPRODUCT_ID, " +
              "       (select PP.CODE " +
              "          from PRODUCT PP " +
              "         where PP.PRODUCT_ID = P.PARENTPRODUCT_ID), " +
              getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT", "?")+
              ",        (select S.CODE " +
              "          from SIZEDEFINITION S " +
              "         where S.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID), " +
              "       (select FM.CODE " +
              "          from FINISHINGMETHOD FM " +
              "         where FM.FINISHINGMETHOD_ID = UI.FINISHINGMETHOD_ID), " +
              "       count(1), " +
              "       CBCONT.CUSTOMERCONTAINER, " +
              "       D.DEPARTMENT_ID, " +
              "			D.DEPARTMENTNUMBER, " +
              "			D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "			DP.DISTRIBUTIONPOINTNUMBER, " +
              "			DP.DESCRIPTION," +
              "       CBCUST.CLEANROOMBATCHCUSTOMER_ID," +
              "       MIN(CBCONT.REQUIREDSTERILIZATIONDATE) " +
              "  from CLEANROOMBATCHCONTENT CBCONT " +
              "  join CLEANROOMBATCHCUSTOMER CBCUST " +
              "    on CBCONT.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
              "  join DISTRIBUTIONPOINT_LINK DP " +
              "    on CBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID " +
              "  join DEPARTMENT_LINK D " +
              "    on DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID " +
              "  join CUSTOMER_LINK C " +
              "    on D.CUSTOMER_LINK_ID = C.CUSTOMER_LINK_ID " +
              "  join UNIQUEITEM UI " +
              "    on CBCONT.UNIQUEITEM_ID = UI.UNIQUEITEM_ID " +
              "  join PRODUCT P " +
              "    on UI.PRODUCT_ID = P.PRODUCT_ID " +
              " where CBCONT.CLEANROOMBATCH_ID = ? " +
              " group by C.CUSTOMER_ID, " +
              "          C.CUSTOMERNUMBER, " +
              "          C.NAME, " +
              "          CBCUST.DELIVERYDATE, " +
              "          CBCUST.DELIVERYROUTE_ID, " +
              "          P.PARENTPRODUCT_ID, " +
              "          UI.SIZEDEFINITION_ID, " +
              "          UI.FINISHINGMETHOD_ID, " +
              "          CBCONT.CUSTOMERCONTAINER, " +
              "       	 D.DEPARTMENT_ID, " +
              "					 D.DEPARTMENTNUMBER, " +
              "					 D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "					 DP.DISTRIBUTIONPOINTNUMBER, " +
              "					 DP.DESCRIPTION," +
              "       CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
              " union all " +
              "select C.CUSTOMER_ID, " +
              "       C.CUSTOMERNUMBER, " +
              "       C.NAME, " +
              "       CBCUST.DELIVERYDATE, " +
              "       (select R.ROUTENUMBER " +
              "          from ROUTE R " +
              "         where R.ROUTE_ID = CBCUST.DELIVERYROUTE_ID), " +
              "				P.PARENTPRODUCT_ID, " +
              "       (select PP.CODE " +
              "          from PRODUCT PP " +
              "         where PP.PRODUCT_ID = P.PARENTPRODUCT_ID), " +
              getCFsDescriptionSubSelect("P.PARENTPRODUCT_ID", "PRODUCT", "?")+
              ",        (select S.CODE " +
              "          from SIZEDEFINITION_LINK S " +
              "         where S.SIZEDEFINITION_LINK_ID = CBCONT.SIZEDEFINITION_LINK_ID), " +
              "       (select FM.CODE " +
              "          from FINISHINGMETHOD FM " +
              "         where FM.FINISHINGMETHOD_ID = CBCONT.FINISHINGMETHOD_ID), " +
              "       sum(CBCONT.QUANTITY), " +
              "       CBCONT.CUSTOMERCONTAINER, " +
              "       	 D.DEPARTMENT_ID, " +
              "					D.DEPARTMENTNUMBER, " +
              "					D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "					DP.DISTRIBUTIONPOINTNUMBER, " +
              "					DP.DESCRIPTION," +
              "       CBCUST.CLEANROOMBATCHCUSTOMER_ID," +
              "				MIN(CBCONT.REQUIREDSTERILIZATIONDATE) " +
              "  from CLEANROOMBATCHCOUNTCONTENT CBCONT " +
              "  join CLEANROOMBATCHCUSTOMER CBCUST " +
              "    on CBCONT.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID " +
              "  join DISTRIBUTIONPOINT_LINK DP " +
              "    on CBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID " +
              "  join DEPARTMENT_LINK D " +
              "    on DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID " +
              "  join CUSTOMER_LINK C " +
              "    on D.CUSTOMER_LINK_ID = C.CUSTOMER_LINK_ID " +
              "  join PRODUCT P " +
              "    on CBCONT.PRODUCT_LINK_ID = P.PRODUCT_ID " +
              " where CBCUST.CLEANROOMBATCH_ID = ? " +
              " group by C.CUSTOMER_ID, " +
              "          C.CUSTOMERNUMBER, " +
              "          C.NAME, " +
              "          CBCUST.DELIVERYDATE, " +
              "          CBCUST.DELIVERYROUTE_ID, " +
              "				   P.PARENTPRODUCT_ID, "+
              "          CBCONT.SIZEDEFINITION_LINK_ID, " +
              "          CBCONT.FINISHINGMETHOD_ID, " +
              "          CBCONT.CUSTOMERCONTAINER, " +
              "       	 D.DEPARTMENT_ID, " +
              "					 D.DEPARTMENTNUMBER, " +
              "					 D.DESCRIPTION," +
              "       DP.DISTRIBUTIONPOINT_ID, " +
              "					 DP.DISTRIBUTIONPOINTNUMBER, " +
              "					 DP.DESCRIPTION," +
              "       	 CBCUST.CLEANROOMBATCHCUSTOMER_ID ";
      
      stmt = con.prepareStatement(sqlStatement);
      // Parameter order follows the placeholders in the text: the language placeholder inside the
      // description sub-select comes before the batch id in each half of the union, so the order
      // is language, batch, language, batch.
      int index = 1;
      long languageID = this.getSession().getCurrentLanguage().getID();
      stmt.setLong(index++, languageID);
      stmt.setLong(index++, cleanroomBatchID);
      stmt.setLong(index++, languageID);
      stmt.setLong(index++, cleanroomBatchID);
      rs = stmt.executeQuery();
      
      al = new ArrayList<>();
      while (rs.next())
      {
        // Column positions must match the select list of both union halves, which are kept in the
        // same order; adding a column to one half without the other breaks the union and this
        // mapping.
        index = 1;
        DTOCleanroomBatchContent dto = new DTOCleanroomBatchContent();
        
        dto.setCustomerID(rs.getLong(index++));
        dto.setCustomerNumber(rs.getLong(index++));
        dto.setCustomerName(rs.getString(index++));
        dto.setDeliveryDate(rs.getDate(index++));
        // getInt returns 0 when the batch customer has no delivery route, so a missing route
        // cannot be told apart from route number 0.
        dto.setRouteNumber(rs.getInt(index++));
        dto.setProductID(rs.getLong(index++));
        dto.setProductCode(rs.getString(index++));
        dto.setProductDescription(rs.getString(index++));
        dto.setSizeCode(rs.getString(index++));
        dto.setFinishingMethodCode(rs.getString(index++));
        // For scanned items the quantity is the number of unique items in the group; for counted
        // content it is the sum of QUANTITY.
        dto.setQuantity(rs.getInt(index++));
        dto.setCustomerContainer(rs.getString(index++));
        dto.setDepartmentID(rs.getLong(index++));
        dto.setDepartmentNo(rs.getLong(index++));
        dto.setDepartmentName(rs.getString(index++));
        dto.setConsPointID(rs.getLong(index++));
        dto.setConsPointNo(rs.getLong(index++));
        dto.setConsPointName(rs.getString(index++));
        // The DTO id is the batch customer id, not a content id, so rows from both union halves
        // for the same customer share an id.
        dto.setID(rs.getLong(index++));
        
        dto.setMinSterilizationDate(rs.getDate(index++));
        
        // The storage location lookup runs once per result row, so its cost grows with the number
        // of grouped rows when the module is on; with the module off the locations stay unset.
        if (this.systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXIBLESTORAGE) )
        {
          List<FlexibleStorageLocation> fsl = this.pdFlexibleStorageLocation.getCollectionForCleanroomBatchAndDistribPoint(cleanroomBatchID, this.getSession().getCurrentPlantDepartmentID(), dto.getConsPointID());
          dto.setAllFlexibleStorageLocations(fsl);
        }
        
        al.add(dto);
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
  
  @Override
  public DTODouble getPiecesAndWeight(final long cleanroomBatchID, final boolean onlyWeight) throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Totals start at zero and both queries add to them, so the result is counted plus scanned
    // content, e.g. 10 counted pieces of weight 0.5 and 3 scanned pieces of weight 0.4 each give
    // 13 pieces and 6.2.
    DTODouble result = new DTODouble(0L, 0L, 0.0d, null);
    try
    {
      // Counted content first, then scanned content; both are added to the totals
      String sqlStatement =
          (onlyWeight ? "select " : "select sum(QUANTITY), ") +
          " sum(QUANTITY * CBCC.PRODUCTWEIGHT)\n" +
          "  from CLEANROOMBATCHCOUNTCONTENT CBCC\n" +
          "  join CLEANROOMBATCHCUSTOMER C\n" +
          "    on CBCC.CLEANROOMBATCHCUSTOMER_ID = C.CLEANROOMBATCHCUSTOMER_ID\n" +
          " where C.CLEANROOMBATCH_ID = ? ";
      
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, cleanroomBatchID);
      rs = stmt.executeQuery();
      
      if (rs.next())
      {
        int index = 1;
        // Aggregates without group by always return one row, but the sums are SQL null when the
        // batch has no counted content; getLong and getDouble then return 0, so an empty batch
        // totals 0 pieces and 0.0 weight.
        if  (!onlyWeight)        
            result.setNumber(result.getNumber() + rs.getLong(index++));        
        // When onlyWeight is true the select has a single column, so index is still 1 here and
        // reads the weight; with onlyWeight false the pieces are read first and the weight is
        // column 2.
        result.setNumber2(result.getNumber2() + rs.getDouble(index++));
      }
      
      // The first statement and result set are closed here because the variables are reused for
      // the second query; the finally block only closes the last pair.
      DbUtils.close(rs, stmt);
      
      // The scanned query counts only rows with an INSCANRECORD_ID, so scanned content without a
      // scan record adds neither pieces nor weight; each row counts as one piece and adds its
      // PRODUCTWEIGHT once.
      sqlStatement =
          (onlyWeight ? "select " : "select count(1), ") +
          " sum(CBC.PRODUCTWEIGHT)\n" +
          "  from CLEANROOMBATCHCONTENT CBC\n" +
          " where CBC.CLEANROOMBATCH_ID = ? and CBC.INSCANRECORD_ID is not null  ";      
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, cleanroomBatchID);
      rs = stmt.executeQuery();
      
      if (rs.next())
      {
        int index = 1;
        if  (!onlyWeight)                
          result.setNumber(result.getNumber() + rs.getLong(index++));        
        result.setNumber2(result.getNumber2() + rs.getDouble(index++));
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
    return result;
  }

}
