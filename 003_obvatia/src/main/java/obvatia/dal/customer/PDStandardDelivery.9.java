package obvatia.dal.customer;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.delivery.DTOStandardDelivery;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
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

import org.springframework.stereotype.Repository;

@Repository
public final class PDStandardDelivery extends PersistenceDelegate<StandardDelivery> implements IPDStandardDelivery {

    private IPDSizeDefinition pdSizeDefinition;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@Override
	public ArrayList<StandardDelivery> retrieveAllDeliveryStandards(DTOStandardDelivery dtoStandardDelivery, Date date, long businessUnitID) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The result stays null if an SQLException is raised before the list is created and the
		// handler returns normally. Once the query has run, it is an empty list when there are no
		// rows.
		ArrayList<StandardDelivery> result = null;
		String sqlStatement = null;
		long id = 0;
		int idx;
		long languageID = getSession().getCurrentLanguage().getID();
        boolean calculateAvgQty = systemSettingsAndModulesMgr.getBooleanSettingValue("SHOWAVGDELQTY");
        boolean hasInternalCalc = systemSettingsAndModulesMgr.hasModule(ABSModules.INTERNALCALC);

		try {
			sqlStatement =
					"select A.STANDARDDELIVERY_ID,\r\n" + 
					"B.STANDARDDELIVERYLINE_ID,\r\n" + 
					"B.DATEACTIVE,\r\n" + 
					"B.DATEINACTIVE,\r\n" + 
					"PS.SEQUENCENUMBER,\r\n";
				
			// Both subqueries cover a window from date minus 24 * 7 (168 days) up to date. Each
			// window binds two dates, so four date binds go first when this block is present.
			if (calculateAvgQty) {
				sqlStatement+=
					" (select /*+ index(a XSPEEDDELIVERYHISTORY) */ sum(a.amountdelivered)" + 
					"           from deliveryhistory a" + 
					"          where a.distributionpoint_link_id = PLPDP.DISTRIBUTIONPOINT_ID" + 
					"            and a.deliverydate >= ? - 24 * 7" + 
					"            and a.deliverydate <= ?" + 
					"            and a.product_link_id = PLPDP.Product_Id" + 
					"            and a.sizedefinition_link_id = PLPDP.Sizedefinition_Id" + 
					"            and a.finishingmethod_id = PLPDP.Finishingmethod_Id) delQty," + 
					"        (select count(distinct b.deliverydate)" + 
					"           from deliveryhistory b" + 
					"          where b.distributionpoint_link_id = plpdp.DISTRIBUTIONPOINT_ID" + 
					"            and b.deliverydate >= ? - 24 * 7" + 
					"            and b.deliverydate <= ?) noDeliveries, ";
			}
							
			if(dtoStandardDelivery.isAddRQA()){
				sqlStatement+= "f_get_rqa_forRelLoanBilling(b.productlistpercustomer_id, ?) CIRCINVENTORY,";
			}
			
			sqlStatement+=
					"       B.PRODUCTLISTPERCUSTOMER_ID,\r\n" + 
					"       PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID,\r\n" + 
					"       PLPDP.PRODUCT_ID,\r\n" + 
					"       P.CODE,\r\n" + 
					"       (select PD.DESCRIPTION\r\n" + 
					"          from PRODUCT_DESC PD\r\n" + 
					"         where PD.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"           and PD.LANGUAGE_ID = ?) as PRODDESC,\r\n" + 
					"       coalesce((select PPS.PACKINGSEQUENCE\r\n" + 
					"          from PLANTPRODUCTSETTINGS PPS\r\n" + 
					"          where PPS.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"          and PPS.PLANT_ID = ?), P.PACKINGSEQUENCE) PACKINGPRODUCTSEQUENCE,\r\n" + 
					"       SD.SIZEDEFINITION_ID,\r\n" +
					"         sd.code SIZECODE,\r\n" +
					"       (select DESCRIPTION\r\n" + 
					"          from SIZEDEFINITION_DESC\r\n" + 
					"          where SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" + 
					"          and LANGUAGE_ID = ?) as SIZEDESC,\r\n" + 
					"       FM.FINISHINGMETHOD_ID,\r\n" + 
					"       FM.CODE FINISHMETHCODE,\r\n" + 
					"       (select DESCRIPTION\r\n" + 
					"          from FINISHINGMETHOD_DESC\r\n" + 
					"          where FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" + 
					"          and LANGUAGE_ID = ?) as FINISHMETHDESC,\r\n" + 
					"       PLPDP.COUNTSEQUENCE\r\n" + 
					"from STANDARDDELIVERY           A,\r\n" + 
					"     STANDARDDELIVERYLINE       B,\r\n" + 
					"     DISTRIBUTIONPOINT          E,\r\n" + 
					"     PRODUCTLISTPERDISTRIBPOINT PLPDP,\r\n" + 
					"     DEPARTMENT                 D,\r\n" + 
					"     PRODUCTLISTPERCUSTOMER     PLPC,\r\n" + 
					"     PRODUCT                    P,\n" + 
					"     SIZEDEFINITION SD,\r\n" + 
					"     FINISHINGMETHOD FM,\r\n" + 
					"     PRODUCTSIZE PS\r\n" + 
					"where A.DISTRIBUTIONPOINT_ID = ?\r\n" + 
					"   and E.Distributionpoint_Id = ?\r\n" +
					"   and plpdp.distributionpoint_id = ? \r\n" +
					"   and E.DEPARTMENT_ID = D.DEPARTMENT_ID\r\n" + 
					"   and A.STANDARDDELIVERY_ID = B.STANDARDDELIVERY_ID\r\n" + 
					"   and B.PRODUCTLISTPERDISTRIBPOINT_ID =  PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" + 
					"   and P.PRODUCT_ID = PLPDP.PRODUCT_ID\r\n" + 
					"   and PLPC.PRODUCT_ID = PLPDP.PRODUCT_ID\r\n" + 
					"   and PS.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
					"   and PLPC.CUSTOMER_ID = D.CUSTOMER_ID\r\n" + 
					"   and PLPC.FINISHINGMETHOD_ID = PLPDP.FINISHINGMETHOD_ID\r\n" +
					"   and PLPDP.Finishingmethod_Id=FM.FINISHINGMETHOD_ID\r\n" + 
					"   and PS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" +
					"   and PLPDP.Sizedefinition_Id=sd.sizedefinition_id\r\n" + 
					" \tand exists\r\n" +
					" (select 1\r\n" + 
					"          from PRODUCTGROUP PG, CUSTOMERACTIVITIES CA\r\n" + 
					"         where P.PRODUCTGROUP_ID = PG.PRODUCTGROUP_ID\r\n" + 
					"           and CA.CUSTOMER_ID = D.CUSTOMER_ID\r\n" + 
					"           and CA.ACTIVITY_ID = PG.ACTIVITY_ID\r\n" + 
					"           and (CA.PROCESSBUSINESSUNIT_ID = ? "
							+ (hasInternalCalc? " or "+PDCustomerActivities.getInternalCalcFilterForAllowedSql(): "")+")) ";
			
			// Including type 3 takes precedence, and the exclude list is ignored in that case. An
			// empty or null exclude list adds no filter at all.
			if (dtoStandardDelivery.isIncludeTOM3()) {
				sqlStatement+=" AND P.TYPEOFMERCHANDISE =  3";
			} else if (dtoStandardDelivery.getExcludeTOM() != null && !dtoStandardDelivery.getExcludeTOM().isEmpty()) {
				sqlStatement+=" AND P.TYPEOFMERCHANDISE not in (" + ABSStringUtils.getStringForInClause(dtoStandardDelivery.getExcludeTOM()) + ") ";
			}
			  
			sqlStatement+=
					"   and (PLPC.SIZEDEFINITION_ID = PLPDP.SIZEDEFINITION_ID or\r\n" + 
					"       (PLPC.SIZEDEFINITION_ID = ? ";
			
			// When plpcToBeSkipped is not -1, the Bm4allowsales test is added twice. It appears
			// once inside the star-size branch and once on the whole PLPC row, and each copy binds
			// the value 1. A value of 0 gives "<> 1"; any other value gives "= 1".
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				sqlStatement+=" AND PLPC.Bm4allowsales "+ (dtoStandardDelivery.getPlpcToBeSkipped() == 0 ? " <> " : " = ")+" ? \n";
			}
			
			sqlStatement+=
					"))" +
					" \r\n" +
					"   AND PLPC.Dateactive <= ? \r\n" +
					"   and PLPC.Dateinactive >= ? \r\n";
			
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				
				if (dtoStandardDelivery.getPlpcToBeSkipped() == 0) {
					sqlStatement+=" and PLPC.Bm4allowsales <> ? \r\n";
				} else {
					sqlStatement+=" and PLPC.Bm4allowsales = ? \r\n";
				}
			}

			// Parameters are bound strictly in the order their placeholders appear in the text
			// built above. Every optional fragment that adds a "?" needs a matching conditional
			// bind below, at the same relative position.
			stmt = con.prepareStatement(sqlStatement);
			idx = 1;
			if (calculateAvgQty) {
				stmt.setDate(idx++, date);
				stmt.setDate(idx++, date);
				stmt.setDate(idx++, date);
				stmt.setDate(idx++, date);
			}
			if (dtoStandardDelivery.isAddRQA()) {
				stmt.setDate(idx++, date);
			}
			stmt.setLong(idx++, languageID);
			// The plant id selects the plant-specific packing sequence in the PLANTPRODUCTSETTINGS
			// subquery.
			stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getPlant().getID());
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, languageID);
			stmt.setLong(idx++, dtoStandardDelivery.getDistributionPointID());
			stmt.setLong(idx++, dtoStandardDelivery.getDistributionPointID());
			stmt.setLong(idx++, dtoStandardDelivery.getDistributionPointID());
			stmt.setLong(idx++, businessUnitID);
			// With the internal-calc module, two more business unit ids are bound right after
			// businessUnitID. Their count and position must match the placeholders in the filter
			// appended to the CUSTOMERACTIVITIES condition.
			if (hasInternalCalc) {
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
				stmt.setLong(idx++, getSession().getCurrentBusinessUnit().getID());
			}
			stmt.setLong(idx++, pdSizeDefinition.getSizeStarID());
			// This binds the Bm4allowsales placeholder inside the star-size branch. It must sit
			// between the star size id and the two PLPC dates.
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				stmt.setInt(idx++, 1);
			}
			stmt.setDate(idx++, date);
			stmt.setDate(idx++, date);
			// This binds the second Bm4allowsales placeholder, which is the last one in the
			// statement.
			if (dtoStandardDelivery.getPlpcToBeSkipped() != -1) {
				stmt.setInt(idx++, 1);
			}

			rs = stmt.executeQuery();
			result = new ArrayList<>();
			StandardDelivery sd = new StandardDelivery();
			
			while (rs.next()) {
				// Columns are read by position, so this order must follow the select list exactly.
				// That includes the optional delQty and noDeliveries pair and the optional
				// CIRCINVENTORY column, placed where the SQL puts them.
				idx = 1;
				// Rows are grouped into StandardDelivery objects by comparing the first column
				// with the previous row's id. A new object starts whenever the id changes, so
				// lines of one delivery are merged only when their rows come back next to each
				// other. Because id starts at 0, the first row always opens a new delivery unless
				// its id is 0.
				if (rs.getLong(idx) != id) {
					id = rs.getLong(idx++);
					sd = new StandardDelivery(id);
					result.add(sd);
				} else {
					idx++;
				}
				StandardDeliveryLine sdl = new StandardDeliveryLine(rs.getLong(idx++));
				sdl.setDateActive(rs.getDate(idx++));
				sdl.setDateInactive(rs.getDate(idx++));
				// PS.SEQUENCENUMBER, the fifth column, is stored through setDateActiveWeek.
				sdl.setDateActiveWeek(rs.getInt(idx++));
				if(calculateAvgQty) {
	                int delQty = rs.getInt(idx++);
	                int nrDeliv = rs.getInt(idx++);
	                if (nrDeliv > 0) {
	                    // The average uses integer division, for example 50 items over 6 delivery
	                    // dates gives 8. When there were no deliveries in the window, the value is
	                    // left unset, which avoids dividing by zero.
	                    sdl.setNoShifts(delQty / nrDeliv);
	                }
				} 
				if(dtoStandardDelivery.isAddRQA()){
					sdl.setRqaDTO(rs.getInt(idx++));
				}
				sdl.setProductListPerCustomerID(rs.getLong(idx++));
				ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(rs.getLong(idx++));
				Product prod = new Product(rs.getLong(idx++));
				prod.setCode(rs.getString(idx++));
				prod.setAllDescriptions(new Language(languageID), rs.getString(idx++));
				/* Set product packing sequence */
				int plantSpecificProductSequence = rs.getInt(idx++);
				boolean existsPlantSpecificProductSequence = rs.wasNull() == false;
				if (existsPlantSpecificProductSequence) {
					prod.setPackingSequence(plantSpecificProductSequence);
				}
				plpd.setProduct(prod);
				SizeDefinition sizeDef = new SizeDefinition(rs.getLong(idx++));
				sizeDef.setCode(rs.getString(idx++));
				sizeDef.setAllDescriptions(new Language(languageID), rs.getString(idx++));
				plpd.setSizeDefinition(sizeDef);
				FinishingMethod fm = new FinishingMethod(rs.getLong(idx++));
				fm.setCode(rs.getString(idx++));
				fm.setAllDescriptions(new Language(languageID), rs.getString(idx++));
				plpd.setFinishingMethod(fm);
				plpd.setCountSequence(rs.getShort(idx++));
				sdl.setProductListPerDistrPoint(plpd);
				sd.addStandardDeliveryLine(sdl);
			}	
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
	
	@Override
	public int noOfCPSameCombinedTransportationNr(long custID, int combinedTransportationNr, long standarddeliveryID) throws ServerArchipelException {
			
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			// This counts the other standard deliveries of the same customer that share the
			// combined transportation number. Only active distribution points count, and the
			// delivery given by standarddeliveryID is excluded.
			String sqlStatement = "select count(*) from standarddelivery sd, distributionpoint dp, department dep "
			        + "where sd.distributionpoint_id = dp.distributionpoint_id and dp.department_id=dep.department_id "
			        + "and dep.customer_id = ? and sd.combinedtransportationnr = ? and dp.active = 'Y' "
			        + "and sd.standarddelivery_id <> ?";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, custID);			
			stmt.setInt(2, combinedTransportationNr);
			stmt.setLong(3, standarddeliveryID); 
			
          //execute
            rs = stmt.executeQuery();

            if (!rs.next())
                return 0;

            return rs.getInt(1);

					
		} 
		catch (Exception e) 
		{
			// Any failure is passed to the handler, and the method then reports 0 matches.
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally{
			DbUtils.close(rs, stmt);
		}
	}
	
	@Override
	public int getLinenReduction(long distributionPointID, int sequenceNumber) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {

			// If several standard deliveries match the distribution point and sequence number,
			// only the first row returned is used. When none match, the reduction is 0.
			String sqlStatement = "SELECT SD.LINENREDUCTION "
		              +"  FROM STANDARDDELIVERY SD"
		              +" WHERE SD.DISTRIBUTIONPOINT_ID = ?"
		              +" AND SD.SEQUENCENUMBER = ? ";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, distributionPointID);
			stmt.setInt(2, sequenceNumber);
			
			rs = stmt.executeQuery();
            if (!rs.next()) 
	            return 0;
		
			return rs.getInt(1);

		} 
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally{
			DbUtils.close(rs, stmt);
		}
		
	}


	@Override
	public int getStandardDeliveryAmountForIOL(long distributionPointID, int dayID, InternetOrderLine internetOrderLine) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int amount = 0;
		// sum() returns a single row even when nothing matches. Its null value reads as 0 through
		// getInt, so amount is 0 both for no match and on a handled failure.
		String sqlStatement = "select sum(SVA.AMOUNT)\r\n" + 
				"  from STANDARDDELIVERYAMOUNT     SVA,\r\n" + 
				"       STANDARDDELIVERYLINE       SVL,\r\n" + 
				"       STANDARDDELIVERY           SV,\r\n" + 
				"       PRODUCTLISTPERDISTRIBPOINT PD\r\n" + 
				" where SV.DISTRIBUTIONPOINT_ID = ?\r\n" + 
				"   and SVA.DAY_ID = ?\r\n" + 
				"   and PD.DISTRIBUTIONPOINT_ID = SV.DISTRIBUTIONPOINT_ID\r\n" + 
				"   and SVL.PRODUCTLISTPERDISTRIBPOINT_ID = PD.PRODUCTLISTPERDISTRIBPOINT_ID\r\n" + 
				"   and SVA.STANDARDDELIVERYLINE_ID = SVL.STANDARDDELIVERYLINE_ID\r\n" + 
				"   and SVL.STANDARDDELIVERY_ID = SV.STANDARDDELIVERY_ID\r\n" + 
				"   and PD.PRODUCT_ID = ?\r\n" + 
				"   and PD.SIZEDEFINITION_ID = ?\r\n" + 
				"   and PD.FINISHINGMETHOD_ID = ? ";
		try {		
        	stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, distributionPointID);
			stmt.setInt(index++, dayID);
			stmt.setLong(index++, internetOrderLine.getProduct().getID());
			stmt.setLong(index++, internetOrderLine.getSizeDefinition().getID());
			stmt.setLong(index++, internetOrderLine.getFinishingMethod().getID());
			
			rs = stmt.executeQuery();
			if(rs.next()) {
				amount = rs.getInt(1);
			}
           
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return amount;
	}

	@Override
	public TransportArticle getTransportArticleForOutscanPool(long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		TransportArticle transportArticle = null;
		try {
			
			// The description subselect takes the first placeholder, so the language id is bound
			// before the unique item id.
			String sqlStatement = " select ta.code, "
			        + getCFsDescriptionSubSelect("ta.TRANSPORTARTICLE_ID", "TRANSPORTARTICLE")
			        + " from standarddelivery  sd, "
			        + "      transportarticle  ta, "
			        + "       distributionpoint dp, "
			        + "      uniqueitem ui "
			        + " where sd.transportarticle_id = ta.transportarticle_id "
			        + "       and dp.distributionpoint_id = sd.distributionpoint_id "
			        + "       and ui.distributionpoint_id = dp.distributionpoint_id "
			        + "       and ui.uniqueitem_id = ?";


			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
			stmt.setLong(idx++, uniqueItemID);

			rs = stmt.executeQuery();
			// Only the first matching row is used. The method returns null when the unique item
			// has no standard delivery with a transport article.
			if (rs.next()) {
				transportArticle = new TransportArticle();
				transportArticle.setCode(rs.getString(1));
				transportArticle.addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(2)));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return transportArticle;
	}

}
