package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockQuantity;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade
  extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade
{

  @Override
  public ArrayList getSizesReserved(SelectionCriteria sc, long aStockRoomID, long aProductID, boolean aCustomerOwned,
      long aCustomerID, boolean getNotEmpty)
      throws ServerArchipelException
  {
    // Passing -1 for size and grade leaves both unfiltered, since only values above zero add a
    // condition.
    return getSizesReserved(sc, aStockRoomID, aProductID, aCustomerOwned, aCustomerID, -1, -1, getNotEmpty);
  }

  @Override
  public ArrayList getSizesReserved(long aStockRoomID, long aProductID, boolean aCustomerOwned, long aCustomerID, long aSizeDefinitionID, long aQualityGradeID)
      throws ServerArchipelException
  {
    return getSizesReserved(aStockRoomID, aProductID, aCustomerOwned, aCustomerID, aSizeDefinitionID, aQualityGradeID, false);
  }

  @Override
  public ArrayList getSizesReserved(long aStockRoomID, long aProductID, boolean aCustomerOwned, long aCustomerID, long aSizeDefinitionID, long aQualityGradeID, boolean getNotEmpty)
      throws ServerArchipelException
  {
    // A null criteria object means no extra where clause is added.
    return getSizesReserved(null, aStockRoomID, aProductID, aCustomerOwned, aCustomerID, aSizeDefinitionID, aQualityGradeID, getNotEmpty);
  }

  @Override
  public ArrayList getSizesReserved(SelectionCriteria sc, long aStockRoomID, long aProductID, boolean aCustomerOwned, long aCustomerID, long aSizeDefinitionID, long aQualityGradeID, boolean getNotEmpty)
    throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList result = new ArrayList();
    long languageID = getSession().getCurrentLanguage().getID();
    String sqlWhere = null;
    if (sc != null) {
      sqlWhere = getSQLWhere(sc);
    }
    
    String sqlStatement = "";
    try
    {
      sqlStatement = "select S.STOCKDEFINITIONPERITEM_ID" + ", " + "A.STOCKRESERVATIONPERGRADE_ID" + ", " + "B.SIZEDEFINITION_ID" + ", " + "B.CODE" + "," + this.getCFsDescriptionSubSelect("B.SIZEDEFINITION_ID", "SIZEDEFINITION") + "," + "E.QUALITYGRADE_ID" + "," + "E.CODE" + "," + this.getCFsDescriptionSubSelect("E.QUALITYGRADE_ID", "QUALITYGRADE") + "," + "E.NEWGARMENT" + ", SQ.QTYNONUNIQUE" + ", " + "A.QTYNONUNIQUERESERVED" + ", " + " SL.ROWCODE, SL.LOCATIONCODE,SL.STOCKROOMLOCATION_ID" + " from STOCKDEFINITIONPERITEM S,STOCKRESERVATIONPERGRADE A, SIZEDEFINITION B, PRODUCT C, QUALITYGRADE E, STOCKQUANTITY SQ, STOCKROOMLOCATION SL" + 
        " where SQ.STOCKRESERVATIONPERGRADE_ID = A.STOCKRESERVATIONPERGRADE_ID and SQ.STOCKROOMLOCATION_ID = SL.STOCKROOMLOCATION_ID and " + "S.STOCKROOM_ID = ? " + "and S.PRODUCT_ID = ? " + "and S.CUSTOMEROWNED = ? " + "and S.PRODUCT_ID = C.PRODUCT_ID " + "and S.SIZEDEFINITION_ID = B.SIZEDEFINITION_ID " + "and S.STOCKDEFINITIONPERITEM_ID = A.STOCKDEFINITIONPERITEM_ID " + 
        "and A.QUALITYGRADE_ID = E.QUALITYGRADE_ID " + (
        getNotEmpty ? "and SQ.QTYNONUNIQUE > 0 " : "and (SQ.QTYNONUNIQUE > 0 or exists (select 1 from PRODUCTSIZE D where D.PRODUCT_ID = C.PRODUCT_ID and D.SIZEDEFINITION_ID = B.SIZEDEFINITION_ID))") + "and SL.STOCKROOM_ID = ? " + 
        (aCustomerID > 0L ? " AND S.CUSTOMER_ID = ? " : " and nvl(S.CUSTOMER_ID, 0) = 0 ");
      // Size and grade filters are inlined as numbers rather than bound, so they add no markers
      // and do not shift the bind indexes below; zero or a negative value means no filter.
      if (aSizeDefinitionID > 0L)
      {
        sqlStatement = sqlStatement + " and S.SIZEDEFINITION_ID = " + aSizeDefinitionID + " ";
      }
      if (aQualityGradeID > 0L)
      {
        sqlStatement = sqlStatement + " and E.QUALITYGRADE_ID = " + aQualityGradeID + " ";
      }
      
      if (sqlWhere != null) {
        sqlStatement = sqlStatement.concat(" and " + sqlWhere);
      }
      
      // Rows come back in quality grade priority order.
      sqlStatement = sqlStatement + "order by E.PRIORITY ";
      
      int i = 1;
      stmt = con.prepareStatement(sqlStatement);
      
      // The first two markers belong to the two description subselects in the select list, so the
      // language ID is bound twice before the stockroom, product and owned-flag markers of the
      // where clause; reordering the SQL text means reordering these binds.
      stmt.setLong(i++, getSession().getCurrentLanguage().getID());
      stmt.setLong(i++, getSession().getCurrentLanguage().getID());
      stmt.setLong(i++, aStockRoomID);
      stmt.setLong(i++, aProductID);
      // CUSTOMEROWNED is stored as a "Y"/"N" string, not a boolean column.
      stmt.setString(i++, aCustomerOwned ? "Y" : "N");
      // The stockroom ID is bound a second time for the SL.STOCKROOM_ID marker, so the chosen
      // location must lie in the same stockroom as the stock definition.
      stmt.setLong(i++, aStockRoomID);
      // This marker exists only when a customer ID above zero put "S.CUSTOMER_ID = ?" into the
      // SQL; otherwise the nvl test has no marker and nothing is bound here.
      if (aCustomerID > 0L)
      {
        stmt.setLong(i++, aCustomerID);
      }

      if (sqlWhere != null) {
        // Binding for the selection criteria starts at the next free index, so it must run after
        // every fixed marker has been bound.
        doBindVariables(i, stmt, sc);
      }
      
      rs = stmt.executeQuery();
      
      while (rs.next())
      {
        StockDefinitionPerItem sdi = new StockDefinitionPerItem(rs.getLong(1));
        StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(2));
        sdi.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
        sdi.getSizeDefinition().setCode(rs.getString(4));
        sdi.getSizeDefinition().addDescription(new DescriptionObject('U', new Language(languageID), rs.getString(5)));
        
        srg.setQualityGrade(new QualityGrade(rs.getLong(6)));
        srg.getQualityGrade().setCode(rs.getString(7));
        srg.getQualityGrade().addDescription(new DescriptionObject('U', new Language(languageID), rs.getString(8)));
        srg.getQualityGrade().setNewGarment(("Y".equals(rs.getString(9))));
        
        srg.setQtyNonUnique(rs.getLong(10));
        srg.setQtyNonUniqueReserved(rs.getLong(11));
        srg.setStockDefinitionPerItem(sdi);
        srg.setRowCode(rs.getString(12));
        srg.setLocationCode(rs.getString(13));
        srg.setLocationID(rs.getLong(14));
        
        result.add(srg);
      }
    }
    catch (Exception e)
    {
      // Any failure is passed to the server exception handler, and whatever rows were read before
      // it are still returned.
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      // The statement and result set are closed here, but the connection is not, because it
      // belongs to the current transaction.
      DbUtils.close(rs, stmt);
    }
    return result;
  }

  @Override
  public ArrayList getAllProductsForMoveStockWithinStockroom
  (
    long aStockRoomLocationID,  
    String aMinProductCode,  String aMaxProductCode,  String aMinSizeCode,  String aMaxSizeCode,
    int aStockGradeType,
    boolean aCustomerRelatedStock, boolean aCustomerOwnedStock, long aCustomerID)
    throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList result = new ArrayList();
    long languageID = getSession().getCurrentLanguage().getID();
    try {
      String stockGradeSelection = " ";
      // Grade type 1 selects new garments, 2 used items without defects, 3 both, 4 defective used
      // items; any other value applies no grade filter.
      switch (aStockGradeType)
      {
      case 1: 
        stockGradeSelection = " and (qg.newgarment = 'Y') ";
        break;
      case 2: 
        stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'N') ";
        break;
      case 3: 
        stockGradeSelection = " and ((qg.newgarment = 'Y') or (qg.newgarment = 'N' and qg.defectitem = 'N')) ";
        break;
      case 4: 
        stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'Y') ";
      }
      
      String sqlStatement = 
        "select srg.stockreservationpergrade_id, sdi.stockdefinitionperitem_id, \n       p.product_id, p.code, \n       (select pd.description from product_desc pd where pd.product_id = p.product_id and pd.language_id = " + languageID + "), \n" + "       sz.sizedefinition_id, sz.code,\n" +
        "       (select szd.description from sizedefinition_desc szd where szd.sizedefinition_id = sz.sizedefinition_id and szd.language_id = " + languageID + "),\n" + "       qg.qualitygrade_id, qg.code, \n" + "       sdi.customer_id, (select c.customernumber from customer c where sdi.customer_id = c.customer_id), \n" + "       sdi.customerowned, sq.qtyunique, sq.qtyuniquewithmodifications, \n" + "       srg.qtynonunique, sq.qtynonunique \n" + "from stockquantity sq, stockreservationpergrade srg \n" + "     , stockdefinitionperitem sdi \n" + "     , qualitygrade qg \n" + "     , product p \n" + "     , sizedefinition sz \n" + "where sdi.stockdefinitionperitem_id = srg.stockdefinitionperitem_id \n" + "      and srg.stockreservationpergrade_id = sq.stockreservationpergrade_id \n" + "      and qg.qualitygrade_id = srg.qualitygrade_id \n" + "      and sdi.product_id = p.product_id \n" + "      and sdi.sizedefinition_id = sz.sizedefinition_id \n" + "      and sq.stockroomlocation_id = " + aStockRoomLocationID + " \n" + (
        aMinProductCode == null || aMaxProductCode == null ? " " : "      and p.code >= ? and p.code <= ? \n") + (
        aMinSizeCode == null || aMaxSizeCode == null ? " " : "      and sz.code >= ? and sz.code <= ? \n") + " " + stockGradeSelection + " \n" + (
        aCustomerRelatedStock ? "      and (sdi.customer_id = " + aCustomerID + " and sdi.customerowned = " + (aCustomerOwnedStock ? "'Y'" : "'N'") + ") \n" : "      and (nvl(sdi.customer_id, 0) = 0 and sdi.customerowned = 'N') \n") + " ";
      
      sqlStatement = sqlStatement + " order by p.code, sz.code ";
      
      stmt = con.prepareStatement(sqlStatement);
      int idx = 1;
      // The bind order must match the SQL text: product bounds first, then size bounds, each only
      // when both bounds are non-null.
      if ((aMinProductCode != null) && (aMaxProductCode != null))
      {
        stmt.setString(idx++, aMinProductCode);
        stmt.setString(idx++, aMaxProductCode);
      }
      if ((aMinSizeCode != null) && (aMaxSizeCode != null))
      {
        stmt.setString(idx++, aMinSizeCode);
        stmt.setString(idx++, aMaxSizeCode);
      }
      rs = stmt.executeQuery();
      
      StockDefinitionPerItem sdi = null;
      StockReservationPerGrade srg = null;
      StockQuantity stockquantity = null;
      DescriptionObject dobj = null;
      while (rs.next())
      {
        idx = 1;
        srg = new StockReservationPerGrade(rs.getLong(idx++));
        sdi = new StockDefinitionPerItem(rs.getLong(idx++));
        stockquantity = new StockQuantity();
        srg.setStockDefinitionPerItem(sdi);
        
        stockquantity.setStockReservationPerGrade(srg);
        
        sdi.setProduct(new Product(rs.getLong(idx++)));
        sdi.getProduct().setCode(rs.getString(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getProduct().addDescription(dobj);
        sdi.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
        sdi.getSizeDefinition().setCode(rs.getString(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getSizeDefinition().addDescription(dobj);
        srg.setQualityGrade(new QualityGrade(rs.getLong(idx++)));
        srg.getQualityGrade().setCode(rs.getString(idx++));
        long custoemrID = rs.getLong(idx++);
        // wasNull applies to the customer_id just read; a customer number column always follows,
        // so it is read here or skipped below to keep idx aligned with the select list.
        if (!rs.wasNull())
        {
          sdi.setCustomer(new Customer(custoemrID));
          sdi.getCustomer().setNumber(rs.getLong(idx++));
        }
        else
        {
          // no customer: skip the customer number column
          idx++; }
        sdi.setCustomerOwned("Y".equals(rs.getString(idx++)));
        stockquantity.setQtyUnique(rs.getLong(idx++));
        stockquantity.setQtyUniqueWithModifications(rs.getLong(idx++));
        // The first quantity column is the reservation's non-unique quantity and the second is the
        // location's; these two reads must follow the select list order.
        srg.setQtyNonUnique(rs.getLong(idx++));
        stockquantity.setQtyNonUnique(rs.getLong(idx++));
        result.add(stockquantity);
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

  @Override
  public ArrayList getCollectionForMoveStockWithinStockroomProcess(long aStockroomID, long aStockRoomLocationID, 
                                                                   String aMinProductCode,  String aMaxProductCode,  String aMinSizeCode,  String aMaxSizeCode,
                                                                   int aStockGradeType,
                                                                   boolean aCustomerRelatedStock, boolean aCustomerOwnedStock, long aCustomerID, ArrayList products)
                                                                       throws ServerArchipelException
  {
    Connection con = Transaction.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList result = new ArrayList();
    long languageID = getSession().getCurrentLanguage().getID();
    try {
      String sqlStatement = 
        "select srg.stockreservationpergrade_id, sdi.stockdefinitionperitem_id, \n       p.product_id, p.code, P.VOLUMEUNITS, \n       (select pd.description from product_desc pd where pd.product_id = p.product_id and pd.language_id = " + languageID + "), \n" + "       sz.sizedefinition_id, sz.code,\n" +
        "       (select szd.description from sizedefinition_desc szd where szd.sizedefinition_id = sz.sizedefinition_id and szd.language_id = " + languageID + "),\n" + "       qg.qualitygrade_id, qg.code, \n" + "       sdi.customer_id, (select c.customernumber from customer c where sdi.customer_id = c.customer_id), \n" + "       sdi.customerowned, sq.qtyunique, sq.qtyuniquewithmodifications, \n" + "       srg.qtynonunique, sq.qtynonunique \n" + "from stockquantity SQ, stockreservationpergrade SRG \n" + "     , stockdefinitionperitem SDI \n" + "     , qualitygrade QG \n" + "     , product P \n" + "     , sizedefinition SZ \n" + "where sdi.stockdefinitionperitem_id = srg.stockdefinitionperitem_id \n" + "      and srg.stockreservationpergrade_id = sq.stockreservationpergrade_id \n" + "      and qg.qualitygrade_id = srg.qualitygrade_id \n" + "      and sdi.product_id = p.product_id \n" + "      and sdi.sizedefinition_id = sz.sizedefinition_id \n" + "      and SDI.Stockroom_Id = " + aStockroomID + " \n" + "      and sq.stockroomlocation_id = " + aStockRoomLocationID + " \n";

      // When reservations are passed in, their IDs alone select the rows and the code range, grade
      // and customer filters are all ignored; those filters are built only when the list is null
      // or empty.
      if ((products == null) || (products.isEmpty()))
      {
        String stockGradeSelection = " ";
        switch (aStockGradeType)
        {
        case 1: 
          stockGradeSelection = " and (qg.newgarment = 'Y') ";
          break;
        case 2: 
          stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'N') ";
          break;
        case 3: 
          stockGradeSelection = " and ((qg.newgarment = 'Y') or (qg.newgarment = 'N' and qg.defectitem = 'N')) ";
          break;
        case 4: 
          stockGradeSelection = " and (qg.newgarment = 'N' and qg.defectitem = 'Y') ";
        }
        
        sqlStatement = sqlStatement + (aMinProductCode == null || aMaxProductCode == null ? " " : "      and p.code >= ? and p.code <= ? \n") + (
          aMinSizeCode == null || aMaxSizeCode == null ? " " : "      and sz.code >= ? and sz.code <= ? \n") + " " + stockGradeSelection + " \n" + (
          aCustomerRelatedStock ? "      and (sdi.customer_id = " + aCustomerID + " and sdi.customerowned = " + (aCustomerOwnedStock ? "'Y'" : "'N'") + ") \n" : "      and (nvl(sdi.customer_id, 0) = 0 and sdi.customerowned = 'N') \n") + " ";
      }
      else
      {
        // The IDs are inlined as a comma list such as "IN (12, 15, 20)"; the else branch runs only
        // for a non-empty list, so the list is never empty.
        sqlStatement = sqlStatement + " AND srg.stockreservationpergrade_id IN (";
        StringBuffer sb = new StringBuffer(sqlStatement);
        for (int i = 0; i < products.size(); i++)
        {
          sb.append((((StockReservationPerGrade)products.get(i)).getID()) + (i < products.size() - 1 ? ", " : ""));
        }
        sqlStatement = sb.toString() + ") ";
      }

      // Only rows with non-unique quantity above zero are returned, in either mode.
      sqlStatement = sqlStatement + " AND SQ.QTYNONUNIQUE > 0 ";

      sqlStatement = sqlStatement + " order by p.code, sz.code ";
      
      stmt = con.prepareStatement(sqlStatement);
      int idx = 1;
      // Markers exist only in filter mode, so the binding must follow the same test used to build
      // the SQL.
      if ((products == null) || (products.isEmpty()))
      {
        if ((aMinProductCode != null) && (aMaxProductCode != null))
        {
          stmt.setString(idx++, aMinProductCode);
          stmt.setString(idx++, aMaxProductCode);
        }
        if ((aMinSizeCode != null) && (aMaxSizeCode != null))
        {
          stmt.setString(idx++, aMinSizeCode);
          stmt.setString(idx++, aMaxSizeCode);
        }
      }
      rs = stmt.executeQuery();
      
      StockDefinitionPerItem sdi = null;
      StockReservationPerGrade srg = null;
      StockQuantity stockquantity = null;
      DescriptionObject dobj = null;
      while (rs.next())
      {
        idx = 1;
        srg = new StockReservationPerGrade(rs.getLong(idx++));
        sdi = new StockDefinitionPerItem(rs.getLong(idx++));
        stockquantity = new StockQuantity();
        srg.setStockDefinitionPerItem(sdi);
        
        stockquantity.setStockReservationPerGrade(srg);
        
        // Every row belongs to the requested location because the query filters on it, so the
        // location is set from the argument instead of being read from a column.
        stockquantity.setStockRoomLocation(new StockRoomLocation(aStockRoomLocationID));
        
        sdi.setProduct(new Product(rs.getLong(idx++)));
        sdi.getProduct().setCode(rs.getString(idx++));
        // This query selects VOLUMEUNITS after the product code, so every later column index is
        // one higher than in getAllProductsForMoveStockWithinStockroom.
        sdi.getProduct().setVolumeUnits(rs.getFloat(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getProduct().addDescription(dobj);
        sdi.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
        sdi.getSizeDefinition().setCode(rs.getString(idx++));
        dobj = new DescriptionObject();
        dobj.setDescription(rs.getString(idx++));
        dobj.setLanguage(new Language(languageID));
        sdi.getSizeDefinition().addDescription(dobj);
        srg.setQualityGrade(new QualityGrade(rs.getLong(idx++)));
        srg.getQualityGrade().setCode(rs.getString(idx++));
        long custoemrID = rs.getLong(idx++);
        // wasNull applies to the customer_id just read; the customer number column must be read or
        // skipped so idx stays aligned with the select list.
        if (!rs.wasNull())
        {
          sdi.setCustomer(new Customer(custoemrID));
          sdi.getCustomer().setNumber(rs.getLong(idx++));
        }
        else
        {
          // no customer: skip the customer number column
          idx++; }
        sdi.setCustomerOwned("Y".equals(rs.getString(idx++)));
        stockquantity.setQtyUnique(rs.getLong(idx++));
        stockquantity.setQtyUniqueWithModifications(rs.getLong(idx++));
        // The first quantity column is the reservation's non-unique quantity and the second is the
        // location's; the order of these two reads must match the select list.
        srg.setQtyNonUnique(rs.getLong(idx++));
        stockquantity.setQtyNonUnique(rs.getLong(idx++));
        result.add(stockquantity);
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
