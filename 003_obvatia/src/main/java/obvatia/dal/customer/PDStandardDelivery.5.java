package obvatia.dal.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.DTOStandardDelivery;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate that loads standard deliveries and their lines for a distribution point,
 * and lists the sequence numbers in use for it.
 */
@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery
{
  private IPDSizeDefinition pdSizeDefinition;
  
  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
  
  /** {@inheritDoc} */
  @Override
  @SuppressWarnings("boxing")
  public List<StandardDelivery> getAllDeliveryStandardsFor(final DTOStandardDelivery standardDelivery, final Date date) throws ServerArchipelException
  {
    Connection con;
    PreparedStatement stmt;
    ResultSet rs;
    List<StandardDelivery> resultArrayList;
    String sqlStatement;
    int idx;
    long id = 0;
    
    con = Transaction.getConnection();
    stmt = null;
    rs = null;
    resultArrayList = null;
    sqlStatement = null;
    idx = 0;
    
    // Both flags change the column list, and the order of parameters bound below, so they are read
    // once and used for building and for binding.
    final boolean calculateAvgQty = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWAVGDELQTY");
    final boolean hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);
    
    try
    {
    	// The first three selected columns are always the header id, the line id and the size
    	// sequence number. The read loop depends on this fixed order.
    	sqlStatement =
    	"SELECT A.STANDARDDELIVERY_ID,B.STANDARDDELIVERYLINE_ID, (select ps.sequencenumber "
    	+ "          from productsize ps "
    	+ "         where ps.product_id = plpdp.product_id "
        + "           and ps.sizedefinition_id = plpdp.sizedefinition_id) sequencenumber ";
    	
        // Optional columns add four date placeholders. The window is the given date minus 24 * 7
        // days, which is 168 days back, up to the date itself.
        if (calculateAvgQty)
        {
        	sqlStatement +=
        	",(select /*+ index(a XSPEEDDELIVERYHISTORY) */ sum(a.amountdelivered) "
        	+ "          from deliveryhistory a "
    	    + "         where a.distributionpoint_link_id = PLPDP.DISTRIBUTIONPOINT_ID "
    		+ "           and a.deliverydate >= ? - 24 * 7 "
    		+ "           and a.deliverydate <= ? "
    		+ "           and a.product_link_id = PLPDP.Product_Id "
    		+ "           and a.sizedefinition_link_id = PLPDP.Sizedefinition_Id "
    	    + "           and a.finishingmethod_id = PLPDP.Finishingmethod_Id) delQty, "
    	    + "       (select count(distinct b.deliverydate) "
    	    + "          from deliveryhistory b "
    	    + "         where b.distributionpoint_link_id = plpdp.DISTRIBUTIONPOINT_ID "
    	    + "           and b.deliverydate >= ? - 24 * 7 "
    	    + "           and b.deliverydate <= ?) noDeliveries ";
        }
        
        // Adds one date placeholder. Rental adjustments up to the given date are summed, and
        // coalesce gives 0 when there are none.
        if(standardDelivery.isAddRQA())
        {        
          sqlStatement +=
	          ", (SELECT (coalesce(sum(R.QUANTITY), 0)) FROM RENTALQTYADJUSTMENT R, PRODUCTLISTPERDISTRIBPOINT PLPD \n"
	          + "                          WHERE R.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID    \n"
			  + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t AND PLPD.PRODUCTLISTPERDISTRIBPOINT_ID = R.PRODUCTLISTPERDISTRIBPOINT_ID \n"
	          + "                                AND PLPD.DISTRIBUTIONPOINT_ID = PLPDP.DISTRIBUTIONPOINT_ID\n"
	          + "                                AND PLPD.PRODUCT_ID = PLPDP.PRODUCT_ID AND PLPD.SIZEDEFINITION_ID = PLPDP.SIZEDEFINITION_ID AND PLPD.FINISHINGMETHOD_ID = PLPDP.FINISHINGMETHOD_ID  \n"
	          + "                                AND R.ADJUSTMENTDATE <= ?) CircInventory ";
        }
        
        
        // The packing sequence subquery is the last selected column. It is read last in the loop,
        // after the optional columns.
        sqlStatement +=
        " ,(SELECT PPS.PACKINGSEQUENCE FROM PLANTPRODUCTSETTINGS PPS WHERE PPS.PRODUCT_ID = PLPDP.PRODUCT_ID AND PPS.PLANT_ID = ?) PACKINGPRODUCTSEQUENCE ";
        
        sqlStatement +=
        " FROM STANDARDDELIVERY A,STANDARDDELIVERYLINE B, DISTRIBUTIONPOINT E, PRODUCTLISTPERDISTRIBPOINT PLPDP, DEPARTMENT D, PRODUCTLISTPERCUSTOMER     PLPC ";

        sqlStatement +=
        " WHERE A.DISTRIBUTIONPOINT_ID = ? and A.DISTRIBUTIONPOINT_ID = E.DISTRIBUTIONPOINT_ID AND E.DEPARTMENT_ID = D.DEPARTMENT_ID ";

        // These conditions are appended after the sequence filter. Their placeholders (delivery
        // date, business unit, then the optional internal BU) are bound after the sequence number.
        String aditWhere =
        " and A.STANDARDDELIVERY_ID = B.STANDARDDELIVERY_ID "
        + " and B.PRODUCTLISTPERDISTRIBPOINT_ID = PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID "
        + "and NOT EXISTS (SELECT DELIVERYVARIATIONS_ID FROM DELIVERYVARIATIONS F "
        + "WHERE F.DISTRIBUTIONPOINT_ID = A.DISTRIBUTIONPOINT_ID "
        + "and F.PRODUCT_ID = PLPDP.PRODUCT_ID and F.SIZEDEFINITION_ID = PLPDP.SIZEDEFINITION_ID "
        + "and F.FINISHINGMETHOD_ID = PLPDP.FINISHINGMETHOD_ID "
        + "and nvl(F.PACKINGNOTE_ID, 0) = 0 "
        + "and F.ORIGIN = 3 AND F.PROCESSED = 'N' "
        + "and F.DELIVERYDATE = ? ) "
        + "  and exists\r\n (select 1\r\n          from PRODUCT P, PRODUCTGROUP PG, CUSTOMERACTIVITIES CA\r\n         where P.PRODUCT_ID = PLPDP.PRODUCT_ID\r\n           and P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\r\n           and CA.CUSTOMER_ID = D.CUSTOMER_ID\r\n           and E.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n           and (CA.PROCESSBUSINESSUNIT_ID = ? " + (hasInternalCalc ? " or CA.INTERNALPROCESSINGBU_ID = ? " : "") + ")"
        + "            and P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\r\n           and CA.ACTIVITY_ID = PG.ACTIVITY_ID)\n";


        // A sequence of 0 means all sequences, so neither this placeholder nor its value is added.
        if (standardDelivery.getSequence() != 0)
        {
        	sqlStatement += " AND A.SEQUENCENUMBER = ? ";
        }

        // The excluded types of merchandise are inlined in the text rather than bound, so they add
        // no placeholder.
        if(standardDelivery.getExcludeTOM() != null && !standardDelivery.getExcludeTOM().isEmpty())
        {
          aditWhere += " AND (SELECT P.TYPEOFMERCHANDISE FROM PRODUCT P WHERE P.PRODUCT_ID = PLPDP.PRODUCT_ID) " + "not in (" + ABSStringUtils.getStringForInClause(standardDelivery.getExcludeTOM()) + ") ";
        }
        sqlStatement += aditWhere;

        sqlStatement +=
        "   and PLPC.Customer_Id = D.CUSTOMER_ID "
        + "   and PLPC.Product_Id = PLPDP.Product_Id "
        + "   and (PLPC.Sizedefinition_Id = PLPDP.Sizedefinition_Id \n"
        + "         OR \n"
        + "        (PLPC.Sizedefinition_Id = ? AND NOT EXISTS (SELECT 1 FROM productlistpercustomer plpc2 WHERE plpc2.customer_id = d.customer_id \n"
        + "                                                    AND plpc2.product_id = PLPDP.product_id AND plpc2.sizedefinition_id = plpdp.sizedefinition_id \n"
        + "                                                    AND plpc2.finishingmethod_id = PLPDP.Finishingmethod_Id \n"
        + "                                                    AND PLPC2.Dateactive <= ? AND PLPC2.Dateinactive >= ? \n"
        + (standardDelivery.getPlpcToBeSkipped() != -1 ? "                                                    AND PLPC.Bm4allowsales " + (standardDelivery.getPlpcToBeSkipped() == 0 ? " <> " : " = ") + " ? \n" : "")
        + "                                                    ) \n"
        + "        ) \n"
        + "      ) \n"
        + "   and PLPC.FINISHINGMETHOD_ID = PLPDP.Finishingmethod_Id "
        + "   AND PLPC.Dateactive <= ? "
        + "   and PLPC.Dateinactive >= ?";
        
        if(standardDelivery.getPlpcToBeSkipped() != -1)
        {
          if(standardDelivery.getPlpcToBeSkipped() == 0)
          {
        	  sqlStatement += "   and PLPC.BM4ALLOWSALES <> ?";
          }
          else
          {
        	  if(standardDelivery.isIncludeTOM3())
        	  {
        		  sqlStatement += "   and (PLPC.BM4ALLOWSALES = ? or (select P.TYPEOFMERCHANDISE from PRODUCT P where P.PRODUCT_ID = PLPDP.PRODUCT_ID) = 3)";
        	  }
        	  else
        	  {
        		  sqlStatement += "   and PLPC.BM4ALLOWSALES = ?";
        	  }
          }
        }
        
        // Values are bound in exactly the order the placeholders were appended above. Any change
        // to the SQL assembly must be mirrored here, or values shift onto the wrong parameters.
        stmt = con.prepareStatement(sqlStatement);
        idx = 1;
        
        if (calculateAvgQty)
        {
          stmt.setDate(idx++, date);
          stmt.setDate(idx++, date);
          stmt.setDate(idx++, date);
          stmt.setDate(idx++, date);
        }
        if(standardDelivery.isAddRQA())
        {
          stmt.setDate(idx++, date);          
        }
        stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getPlant().getID());
        stmt.setLong(idx++, standardDelivery.getDistributionPointID());
        // The sequence placeholder comes before the variation delivery date, because the sequence
        // filter was appended before aditWhere. The date is bound in both branches.
        if (standardDelivery.getSequence() != 0)
        {
          stmt.setInt(idx++, standardDelivery.getSequence());
          stmt.setDate(idx++, date);
        }
        else
        {
          stmt.setDate(idx++, date);
        }
        stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
        if(hasInternalCalc)
        {
          stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
        }
        // These match the size-star alternative: the size id, then the active and inactive dates
        // inside NOT EXISTS, then the optional allow-sales flag.
        stmt.setLong(idx++, pdSizeDefinition.getSizeStarID());
        stmt.setDate(idx++, date);
        stmt.setDate(idx++, date);

        if (standardDelivery.getPlpcToBeSkipped() != -1)
          stmt.setInt(idx++, 1);

        // These match the outer PLPC active/inactive dates and the final allow-sales condition.
        stmt.setDate(idx++, date);
        stmt.setDate(idx++, date);
        if (standardDelivery.getPlpcToBeSkipped() != -1)
          stmt.setInt(idx++, 1);

        rs = stmt.executeQuery();

        resultArrayList = new ArrayList<StandardDelivery>();
        // A placeholder object, replaced as soon as the first row starts a new header.
        StandardDelivery sd = new StandardDelivery();

        while (rs.next())
        {
          idx = 1;
          // A header is created whenever the header id differs from the previous row's id. Lines
          // are attached to the most recent header, so rows of one delivery must arrive together.
          // The id starts at 0, so the first row always opens a header.
          if (rs.getLong(idx) != id)
          {
            id = rs.getLong(idx++);

            final StandardDelivery sd1 = new StandardDelivery(id);
            sd = sd1;
            resultArrayList.add(sd);
          }
          else
          {
            // This skips the header column so that idx points at the line id.
            idx++;
          }

          final StandardDeliveryLine sdl = new StandardDeliveryLine(rs.getLong(idx++));

          genericLoad(sdl);

          genericLoadInfo(sdl.getProductListPerDistrPoint().getSizeDefinition());

          sdl.setDateActiveWeek(rs.getInt(idx++));
          
          if (calculateAvgQty)
          {
            final int delQty = rs.getInt(idx++);
            final int nrDeliv = rs.getInt(idx++);
            
            // This is integer division, so 25 delivered over 4 delivery days gives 6. When there
            // are no delivery days, the shift count is left unset instead of dividing by zero.
            if (nrDeliv > 0)
              sdl.setNoShifts(delQty / nrDeliv);
          }
          if(standardDelivery.isAddRQA())
          {
        	  sdl.setRqaDTO(rs.getInt(idx++));
          }
         
          sd.addStandardDeliveryLine(sdl);

          // A NULL packing sequence reads as 0. wasNull separates that from a real 0, and only
          // present values override the product's sequence.
          final int plantSpecificProductSequence = rs.getInt(idx++);
          final boolean existsPlantSpecificProductSequence = !rs.wasNull();
          if (existsPlantSpecificProductSequence)
          {
        	sdl.getProductListPerDistrPoint().getProduct().setPackingSequence(plantSpecificProductSequence);
          }          
        }
      }
      catch (final SQLException e)
      {
        // On SQL failure the handler is called, and if it returns, null is returned instead of a
        // list.
        ExceptionHandlerServer.handle(e);
      }
      finally
      {
        // Closes the result set and statement only. The connection belongs to the transaction.
        DbUtils.close(rs, stmt);
      }
      return resultArrayList;
   }

  /** {@inheritDoc} */
  @Override
  public ArrayList getAllSequences(final long distributionPointID) throws ServerArchipelException
  {
    Connection con;
    PreparedStatement stmt;
    ResultSet rs;
    ArrayList sequences;
    String sqlStatement;
    byte seq;
    
    con = Transaction.getConnection();
    stmt = null;
    rs = null;
    sequences = null;
    sqlStatement = null;
    seq = 0;

    try
    {
      sqlStatement =
	      "SELECT SEQUENCENUMBER FROM STANDARDDELIVERY WHERE DISTRIBUTIONPOINT_ID = ? ";
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(1, distributionPointID);

      rs = stmt.executeQuery();

      sequences = new ArrayList();
      while (rs.next())
      {
        // Sequence numbers are read as bytes, so values outside -128..127 are not represented
        // faithfully.
        seq = rs.getByte(1);
        sequences.add(Byte.valueOf(seq));
      }
    }
    catch (final SQLException e)
    {
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      DbUtils.close(rs, stmt);
    }
    return sequences;
  }
}
