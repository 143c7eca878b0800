package obvatia.dal.garment;
import obvatia.bl.garment.SrpgApparelCenter;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

	@Override
	public ArrayList getStockReservationPerGradeForApparelCenter(ArrayList IDlist, int originWO) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList srgList = new ArrayList();
		try {
			String sqlStatement = " SELECT distinct STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID, STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID,  STOCKDEFINITIONPERITEM.MINQTYNEW, (SELECT SUM (SQ.QTYUNIQUE + SQ.QTYNONUNIQUE) FROM STOCKQUANTITY SQ WHERE SQ.STOCKRESERVATIONPERGRADE_ID = STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID)," +
								" STOCKRESERVATIONPERGRADE.QTYUNIQUERESERVED, STOCKRESERVATIONPERGRADE.QTYNONUNIQUERESERVED, STOCKRESERVATIONPERGRADE.QTYUNIQUEORDERED, STOCKRESERVATIONPERGRADE.QTYNONUNIQUEORDERED, " +
								" STOCKRESERVATIONPERGRADE.QTYUNIQUEORDEREDDIRECTISSUE, STOCKRESERVATIONPERGRADE.QTYNONUNIQUEORDEREDDIRECTISSUE, (SELECT SUM( POL.QUANTITYORDERED - POL.QUANTITYORDEREDDIRECTISSUE ) " +
								" FROM PURCHASEORDERLINE POL, PURCHASEORDERHEADER PO " +
								" WHERE POL.PRODUCT_LINK_ID = STOCKDEFINITIONPERITEM.PRODUCT_ID" +
								" AND POL.SIZEDEFINITION_LINK_ID = STOCKDEFINITIONPERITEM.SIZEDEFINITION_ID" +
								" AND PO.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID" +
								" AND nvl(PO.CUSTOMER_LINK_ID, 0) = 0" +
								" AND PO.STATUS_ID = (SELECT S.STATUS_ID FROM STATUS S WHERE S.STATUSTYPE='PO' AND S.CODE='05') )" +
		 						(originWO == 4 ? " ,(SELECT SDI.DEFAULTSUPPLIER_ID FROM STOCKDEFINITIONPERITEM SDI WHERE SDI.STOCKROOM_ID =  (" +
										" SELECT SBU.STOCKROOM_ID FROM  STOCKROOMSSERVICINGBU SBU " +
										"  WHERE SBU.BUSINESSUNIT_ID=?  AND SBU.PRIORITY = ( SELECT MIN(PRIORITY) FROM STOCKROOMSSERVICINGBU SBU2 " +
										" WHERE SBU2.BUSINESSUNIT_ID=? ) ) AND SDI.SIZEDEFINITION_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID" +
										" AND SDI.PRODUCT_ID = WORKORDERLINE.PRODUCT_LINK_ID AND SDI.CUSTOMEROWNED = 'N' AND nvl(SDI.CUSTOMER_ID, 0) = 0 ) SUPP,"
								: " , STOCKDEFINITIONPERITEM.DEFAULTSUPPLIER_ID SUPP,  ") +
								(originWO == 4 ? "( SELECT SBU.STOCKROOM_ID FROM  STOCKROOMSSERVICINGBU SBU " +
										"  WHERE SBU.BUSINESSUNIT_ID=?  AND SBU.PRIORITY = ( SELECT MIN(PRIORITY) FROM STOCKROOMSSERVICINGBU SBU2 " +
										" WHERE SBU2.BUSINESSUNIT_ID=? ) ) SR" 
								:  "COALESCE (WORKORDER.PROCESSINGSTOCKROOM_ID, STOCKDEFINITIONPERITEM.STOCKROOM_ID ) SR") +
						        " , WORKORDER.WORKORDER_ID, WORKORDER.NEEDEDDATE, WORKORDERLINE.WORKORDERLINE_ID, " +
						        " WORKORDERLINE.PRODUCT_LINK_ID, WORKORDERLINE.SIZEDEFINITION_LINK_ID  ," +
								//get sum of WOLQTYORDERED
			            "(SELECT SUM (WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED)                 "+
			            " FROM WORKORDERLINE WOL2                 "+	
			            " WHERE WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID                 "+
			            " AND WOL2.SIZEDEFINITION_LINK_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID                 " +
			            "AND PR.FULFILLMENTGROUP = 4                 " +
			            "AND NOT EXISTS (SELECT 0 FROM WORKORDERLINEEMBLEM WOLE_DIRECT_EMBROIDERY                 " +
			            "                WHERE WOLE_DIRECT_EMBROIDERY.WORKORDERLINE_ID = WOL2.WORKORDERLINE_ID                 " +
			            "                AND WOLE_DIRECT_EMBROIDERY.ATTACHMENTBY = 2                 " +
			            "                ) ) , PR.CODE, SD.CODE, PR.RECORDPASSIVESTOCK " +
					(originWO == 4 ? ", -999"
							:  " ,( SELECT SUM ( WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED - GREATEST( WOL2.QUANTITYPICKED, WOL2.QUANTITYFILLED ) ) "+ 
							  "                 FROM WORKORDERLINE WOL2, WORKORDER WO2"+
							  "                  WHERE WO2.WORKORDER_ID=WOL2.WORKORDER_ID \t\t\t\t\t\t\t\t\t"+
							  "AND WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID"+
							  "                  AND WOL2.SIZEDEFINITION_LINK_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID  \t\t\t\t\t\t\t\t"+
							  "AND WOL2.WORKORDER_ID  = WORKORDER.WORKORDER_ID ) ")
							  +
                            " , WORKORDER.DELIVERFROM  , WORKORDER.WORKORDERNUMBER " +

						    " FROM  STOCKRESERVATIONPERGRADE, WORKORDERLINE," + 
						    (originWO == 4 ? " WORKORDERLINERESERVATION," : "") +
						    " STOCKDEFINITIONPERITEM, QUALITYGRADE, WORKORDER, " +
						    " PRODUCT PR, SIZEDEFINITION SD " +
						    " WHERE  WORKORDER.WORKORDER_ID=WORKORDERLINE.WORKORDER_ID " +
						    " AND STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID = STOCKRESERVATIONPERGRADE.STOCKDEFINITIONPERITEM_ID" +
						    " AND WORKORDERLINE.PRODUCT_LINK_ID = PR.PRODUCT_ID " +
						    " AND WORKORDERLINE.SIZEDEFINITION_LINK_ID = SD.SIZEDEFINITION_ID " +
						    " AND WORKORDER.WORKORDER_ID=WORKORDERLINE.WORKORDER_ID" +
						    (originWO == 4 ?  " AND " + prepareConditionsForOptimizedSqlIn("WORKORDERLINE.WORKORDERLINE_ID", IDlist) :
						    			" AND " + prepareConditionsForOptimizedSqlIn("WORKORDER.WORKORDER_ID", IDlist)) +
						    " AND STOCKRESERVATIONPERGRADE.QUALITYGRADE_ID = QUALITYGRADE.QUALITYGRADE_ID" +
						    " AND ( STOCKDEFINITIONPERITEM.PRODUCT_ID = WORKORDERLINE.PRODUCT_LINK_ID AND STOCKDEFINITIONPERITEM.SIZEDEFINITION_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID)"+
						    		(originWO == 4 ? " AND STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID = WORKORDERLINERESERVATION.STOCKRESERVATIONPERGRADE_ID" +
		     		" AND WORKORDERLINE.WORKORDERLINE_ID = WORKORDERLINERESERVATION.WORKORDERLINE_ID"
		     				: "AND STOCKDEFINITIONPERITEM.STOCKROOM_ID =  COALESCE (WORKORDER.PROCESSINGSTOCKROOM_ID, (" +
								" SELECT SBU.STOCKROOM_ID FROM  STOCKROOMSSERVICINGBU SBU " +
								"  WHERE SBU.BUSINESSUNIT_ID=?  AND SBU.PRIORITY = ( SELECT MIN(PRIORITY) FROM STOCKROOMSSERVICINGBU SBU2 " +
								" WHERE SBU2.BUSINESSUNIT_ID=? ) ) ) " +
								" AND STOCKDEFINITIONPERITEM.SIZEDEFINITION_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID AND STOCKDEFINITIONPERITEM.PRODUCT_ID = WORKORDERLINE.PRODUCT_LINK_ID AND STOCKDEFINITIONPERITEM.CUSTOMEROWNED = 'N' AND nvl(STOCKDEFINITIONPERITEM.CUSTOMER_ID, 0) = 0") +
								" ORDER BY SUPP, SR, STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID, STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID  " ;
		 
			// Placeholders are numbered in the order they appear in the assembled SQL. With
			// originWO 4 there are four: two in the SUPP subquery and two in the SR subquery.
			// Otherwise there are two, both in the COALESCE stockroom subquery of the WHERE
			// clause. Any SQL edit that adds or moves a "?" must be matched in the bindings below.
			stmt = con.prepareStatement(sqlStatement);
			
			stmt.setLong(1, getSession().getCurrentBusinessUnit().getID());
			stmt.setLong(2, getSession().getCurrentBusinessUnit().getID());
			// Only the originWO 4 query has a third and fourth placeholder. Binding them in the
			// other case would fail with an invalid parameter index.
			if(originWO == 4){
				stmt.setLong(3, getSession().getCurrentBusinessUnit().getID());
				stmt.setLong(4, getSession().getCurrentBusinessUnit().getID());
			}
			rs = stmt.executeQuery();

			// Rows arrive sorted by SUPP, SR, SDI and SRG. A new SrpgApparelCenter starts only
			// when the SDI id changes from the previous row, so all following rows for the same
			// SDI extend that one entry.
			long crtSDI = -1, prevSDI = -1;
			long crtSRG = -1, prevSRG = -1; // do not cumulate for the same SRG id
			SrpgApparelCenter srpgApparelCenter = null;

			while (rs.next()) {
				// Column positions follow the SELECT list: 1 SRG, 2 SDI, 3 MINQTYNEW, 4 physical
				// stock, 5-6 reserved, 7-10 ordered and direct-issue, 11 open PO sum, 12 SUPP, 13
				// SR, 14-15 WO and needed date, 16-18 WOL, product and size, 19 summed WOL
				// quantity, 20-22 codes and passive flag, 23 ordered quantity (-999 for originWO
				// 4), 24-25 deliverFrom and WO number.
				crtSDI  =			rs.getLong(2); 
				crtSRG =  			rs.getLong(1);
				if (crtSDI != prevSDI) {
					//	ITS the first record OR
					//	We have moved to a new group of Stock definition per item
					srpgApparelCenter = new SrpgApparelCenter();  //init
					// The entry takes its SRG, stock and ordered figures from the first row of its
					// SDI group. Later rows only replace them through the below-minimum check
					// further down.
					StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
					StockDefinitionPerItem sdi = new StockDefinitionPerItem(rs.getLong(2));
					sdi.setMinQtyNew(rs.getLong(3));
					srpgApparelCenter.setStockDefinitionPerItem(sdi);
					srpgApparelCenter.setQtyPhysicalOnStock(rs.getLong(4));
					srpgApparelCenter.setQtyReserved(rs.getLong(5) + rs.getLong(6));
					
					srg.setQtyUniqueOrdered(rs.getLong(7));
					srg.setQtyNonUniqueOrdered(rs.getLong(8));
					srg.setQtyUniqueOrderedDirectIssue(rs.getLong(9));
					srg.setQtyNonUniqueOrderedDirectIssue(rs.getLong(10));
					// getLong returns 0 for SQL NULL, so sumPOL adds nothing when no open PO line
					// exists. wasNull must be called straight after this read, before any other
					// column is read.
					long sumPOL = rs.getLong(11);
					if (rs.wasNull()) {
						srpgApparelCenter.setExistPurchaseOrderLine(false);
					} else {
						srpgApparelCenter.setExistPurchaseOrderLine(true);
					}   
					// SUPP comes back as NULL when no supplier is found. In that case there is no
					// supplier lookup, and the buyer-code query below is skipped.
					long id = rs.getLong(12);
					if (rs.wasNull()) {
						srpgApparelCenter.setSupplier(null);
					} else {
						srpgApparelCenter.setSupplier(new Supplier(id));
						genericLoadInfo(srpgApparelCenter.getSupplier());
					}
					
					id = rs.getLong(13);
					if (rs.wasNull()) {
						srpgApparelCenter.setStockRoom(null);
					} else {  //hopefully will not be null
						srpgApparelCenter.setStockRoom(new StockRoom(id));
					}

					srpgApparelCenter.setStockReservationPerGrade(srg);  //add to SrpbApparelCenter
					srpgApparelCenter.setWorkOrder(new WorkOrder(rs.getLong(14))); //add WO to SrpbApparelCenter
					Date nd = rs.getDate(15);
					if (!rs.wasNull()) {
						srpgApparelCenter.getWorkOrder().setNeededDate(nd);
					}

					if (srpgApparelCenter.getWorkOrderLines() == null) { //initialize
						srpgApparelCenter.setWorkOrderLines(new ArrayList());
					}

					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));  //add to SrpbApparelCenter
					wol.setProduct(new Product(rs.getLong(17)));
					wol.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));
					wol.setWorkOrder(new WorkOrder(rs.getLong(14)));

					
					srpgApparelCenter.getWorkOrderLines().add(wol);
					srpgApparelCenter.setProduct(new Product(rs.getLong(17)));
					srpgApparelCenter.setSizeDefinition(new SizeDefinition(rs.getLong(18)));
					srpgApparelCenter.setSumWolOrdered(rs.getLong(19));
					
					srpgApparelCenter.getProduct().setCode(rs.getString(20));
					srpgApparelCenter.getSizeDefinition().setCode(rs.getString(21));
					srpgApparelCenter.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));

					// The buyer code is looked up only when both supplier and stockroom are known.
					// The result stays unset when no STOCKROOMSUPPLIER row matches.
					if (srpgApparelCenter.getSupplier() != null && srpgApparelCenter.getStockRoom() != null) {
						String sql = " SELECT SRS.BUYERCODE FROM STOCKROOMSUPPLIER SRS WHERE 0 = 0 ";
						SelectionCriteria sc = new SelectionCriteria();
						sc.addCondition("SRS.SUPPLIER_ID", 1, srpgApparelCenter.getSupplier().getID(), 9);
						sc.addCondition("SRS.STOCKROOM_ID", 1, srpgApparelCenter.getStockRoom().getID(), 9);
						String s = (String) selectOneColumnGeneric(Transaction.getConnection(), sql, sc);
						srpgApparelCenter.setBuyerCode(s);
					}

					// For originWO 4, column 23 is the constant -999, so the ordered quantity is
					// computed from the SRG instead. For example, unique ordered 5 plus non-unique
					// 3, minus direct issue 1 and 0, plus open PO 4, gives 11.
					if(originWO == 4){
						srpgApparelCenter.setQtyOrdererd((srg.getQtyUniqueOrdered()+srg.getQtyNonUniqueOrdered()-
								srg.getQtyUniqueOrderedDirectIssue()-srg.getQtyNonUniqueOrderedDirectIssue())+sumPOL);
					} else {						
							srpgApparelCenter.setQtyOrdererd(rs.getLong(23)); 
					}		
					
					srpgApparelCenter.getWorkOrder().setDeliverFrom(rs.getLong(24)); 
					srpgApparelCenter.getWorkOrder().setWorkOrderNumber(rs.getLong(25));
					// The log text is still null for a new entry, so the first work order number
					// is written without a leading separator.
					srpgApparelCenter.setWorkOrderNumbersForLog((srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ") + 
							srpgApparelCenter.getWorkOrder().getWorkOrderNumber());
					
					prevSDI = crtSDI;
					srgList.add(srpgApparelCenter);
					logger.info("Adding srpgApparelCenter. qtyPhysicalOnStock = " + srpgApparelCenter.getQtyPhysicalOnStock() +
							", qtyReserved=" + srpgApparelCenter.getQtyReserved() + 
							", qtyOrdererd=" + srpgApparelCenter.getQtyOrdererd() + 
							", WO=" + srpgApparelCenter.getWorkOrder().getWorkOrderNumber() + 
							", SRG=" + srpgApparelCenter.getStockReservationPerGrade());
					
				} else {//add each WOLine to a list in an <srpb>
					// A row repeating the current SDI adds only its work order line. The
					// entry-level product, supplier and stockroom stay as set by the group's first
					// row.
					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));
					wol.setProduct(new Product(rs.getLong(17)));
					wol.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));
					wol.setWorkOrder(new WorkOrder(rs.getLong(14)));
					srpgApparelCenter.getWorkOrderLines().add(wol);	

					// A work order number is appended only if the log text does not already
					// contain it. This keeps the text from listing the same order once per line.
					if (srpgApparelCenter.getWorkOrderNumbersForLog() != null && !srpgApparelCenter.getWorkOrderNumbersForLog().contains(String.valueOf(rs.getLong(25)))) { //workOrder wasn t appended
						srpgApparelCenter.setWorkOrderNumbersForLog(srpgApparelCenter.getWorkOrderNumbersForLog() + (srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ") +
								rs.getLong(25));
					}   
					
					logger.info("1. updating srpgApparelCenter... PhysicalOnStock=  " + (rs.getLong(4)) + ", QtyReserved = " + (rs.getLong(5)+rs.getLong(6))
							  + ", QtyUniqueOrdered = " + rs.getLong(7) + ", QtyNonUniqueOrdered = " + rs.getLong(8) + 
							  ", QtyUniqueOrderedDirectIssue = " + rs.getLong(9) + ", QtyNonUniqueOrderedDirectIssue = " + rs.getLong(10) 
							  + ", SRG=" + srpgApparelCenter.getStockReservationPerGrade());

					// another SRG of the same SDI whose projected stock is below the minimum quantity supplies the quantities
					if( prevSRG != crtSRG && ((rs.getLong(4)-(rs.getLong(5)+rs.getLong(6))) + rs.getLong(7) + rs.getLong(8)
							 - rs.getLong(9) - rs.getLong(10)) < (rs.getLong(3))) {				
						srpgApparelCenter.setQtyPhysicalOnStock(rs.getLong(4));
						srpgApparelCenter.setQtyReserved(rs.getLong(5) + rs.getLong(6));	
						// Here the ordered quantity excludes open PO lines and column 23, unlike
						// the value set for the group's first row.
						srpgApparelCenter.setQtyOrdererd(rs.getLong(7) + rs.getLong(8) - rs.getLong(9) - rs.getLong(10));	

					}
				}
				// Updated on every row, so it always holds the SRG id of the row just processed.
				prevSRG = crtSRG;
			}

		} catch (Exception e) {
			// Any failure is passed to the handler, and whatever entries were built before the
			// error are returned as the result.
			ExceptionHandlerServer.handle(e);
			return srgList;
		} finally {
			// Runs on both the normal and the error path. The connection itself belongs to the
			// Transaction and is not closed here.
			DbUtils.close(rs, stmt);
		}

		return srgList;
	}

	@Override
	public int getProductPercentageForSRPG(long srgID) throws ServerArchipelException {
		String sqlStatement = " SELECT  PR.PERCENTAGEFIRSTDELIVERY FROM STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, PRODUCT PR WHERE SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID AND SDI.PRODUCT_ID = PR.PRODUCT_ID ";
		//append conditions
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("SRG.STOCKRESERVATIONPERGRADE_ID", 1, srgID, 9);
		// The second argument is the fallback used by ABSNumberUtils.toInt when the selected value
		// cannot be turned into an int.
		return ABSNumberUtils.toInt(selectOneColumnGeneric(sqlStatement, sc), 0);
	}

}
