package obvatia.dal.garment;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.SrpgApparelCenter;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.product.IPDSupplier;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade>
		implements IPDStockReservationPerGrade {

	private IPDSupplier pdSupplier;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@Override
	public StockReservationPerGrade getStockReservationPerGradeFirstLocation(long stockDefPerItemID, long qualityGradeID)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// The outer join keeps reservations that have no stock quantity row. Only the first
			// row is used, so with several locations the chosen one depends on the database's row
			// order.
			String sqlStatement = "SELECT SRG.STOCKRESERVATIONPERGRADE_ID, SRG.STOCKDEFINITIONPERITEM_ID, "
					+ "SRG.QTYNONUNIQUE,  SRG.QTYUNIQUERESERVED, SRG.QTYNONUNIQUERESERVED, "
					+ "SRG.QTYUNIQUEWIITHMODIFRESERVED,  SRG.QTYUNIQUEORDERED, SRG.QTYNONUNIQUEORDERED, "
					+ "SRG.QTYNONUNIQUEORDEREDDIRECTISSUE,  SRG.QTYUNIQUEORDEREDDIRECTISSUE , "
					+ "SQ.QTYNONUNIQUE, SQ.STOCKROOMLOCATION_ID  "
					+ "FROM  STOCKRESERVATIONPERGRADE SRG, STOCKQUANTITY SQ  WHERE  SRG.STOCKDEFINITIONPERITEM_ID = ? "
					+ "AND SRG.QUALITYGRADE_ID = ? AND SQ.STOCKRESERVATIONPERGRADE_ID (+)= SRG.STOCKRESERVATIONPERGRADE_ID ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, stockDefPerItemID);
			stmt.setLong(2, qualityGradeID);
			rs = stmt.executeQuery();

			if (rs.next()) {
				StockReservationPerGrade srg = new StockReservationPerGrade(rs.getLong(1));
				srg.setStockDefinitionPerItem(new StockDefinitionPerItem(rs.getLong(2)));
				srg.setQtyNonUnique(rs.getLong(3));
				srg.setQtyUniqueReserved(rs.getLong(4));
				srg.setQtyNonUniqueReserved(rs.getLong(5));
				srg.setQtyUniqueWithModifReserved(rs.getLong(6));
				srg.setQtyUniqueOrdered(rs.getLong(7));
				srg.setQtyNonUniqueOrdered(rs.getLong(8));
				srg.setQtyNonUniqueOrderedDirectIssue(rs.getLong(9));
				srg.setQtyUniqueOrderedDirectIssue(rs.getLong(10));

				StockRoomLocation firstLocation = null;
				// Overwrites the reservation's own QTYNONUNIQUE (column 3) with the quantity at
				// the first location. If there is no location row, it reads as 0 and the location
				// ID reads as 0.
				srg.setQtyNonUnique(rs.getLong(11));
				firstLocation = new StockRoomLocation(rs.getLong(12));
				srg.setFirstLocation(firstLocation);
				return srg;
			} else {
				// Returns null when there is no reservation for this item definition and grade,
				// and also after a handled exception.
				return null;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void updateQtyOrdered(long stockReservationPerGradeID, int quantityOrdered, boolean unique)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;

		try {

			// The column name comes only from these two literals, so it can safely be concatenated
			// into the SQL.
			String colName = (unique ? "QTYUNIQUEORDERED" : "QTYNONUNIQUEORDERED");

			// Subtracts the ordered quantity but clamps the result at 0, so a reduction larger
			// than the stored value leaves 0, never a negative. Example: 5 ordered minus 8 gives
			// 0, and 10 minus 4 gives 6. The same value binds all three placeholders.
			String sqlStatement = "update STOCKRESERVATIONPERGRADE set " + colName + " = (case when (" + colName
					+ " - ? ) <= 0 then 0 " + "when (" + colName + " - ? ) > 0 then " + colName
					+ "- ? end ), SYSTEMUSER_ID = ?, TIMESTAMP = ? " + "where STOCKRESERVATIONPERGRADE_ID = ?";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setInt(1, quantityOrdered);
			stmt.setInt(2, quantityOrdered);
			stmt.setInt(3, quantityOrdered);

			stmt.setLong(4, getSysUserID());
			stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));

			stmt.setLong(6, stockReservationPerGradeID);

			stmt.executeUpdate();

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public ArrayList<SrpgApparelCenter> getStockReservationPerGradeForPickedOrdersAC(ArrayList<Long> IDlist)
			throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SrpgApparelCenter> srgList = new ArrayList<SrpgApparelCenter>();

		List<Class<?>> toCacheObjectsList = Arrays.asList(StockRoomSupplier.class, StockDefinitionPerItem.class,
				Supplier.class);

		try {
			// Caching is limited to these classes and is always stopped in the finally block, even
			// when an exception is handled.
			Transaction.startCaching(toCacheObjectsList);

			// Status of purchase orders waiting for approval. It binds the first placeholder,
			// which sits in the column-11 subquery before the IN list, so it must be bound before
			// the work order IDs.
			long statusPOWaitingForApproval = appServerCache.getStatusID("PO", "05", getSession().getLocale());

			int ssAPPARELEXPORTLAYOUT = systemSettingsAndModulesMgr.getIntSettingValue("APPARELEXPORTLAYOUT");

			// Columns 1 to 10 are constants that keep the column positions used by the row reader.
			// Column 11 is the open quantity on purchase orders for the same product and size that
			// have no customer link. Column 19 sums the ordered-minus-cancelled quantity over all
			// work order lines, skipping lines with direct embroidery. Column 23 is ordered minus
			// cancelled minus the larger of picked and filled, within this work order.
			String sqlStatement = " SELECT -1, /*STOCKRESERVATIONPERGRADE.STOCKRESERVATIONPERGRADE_ID,*/ "
					+ "     null, /*STOCKDEFINITIONPERITEM.STOCKDEFINITIONPERITEM_ID, */ "
					+ "      null, /*STOCKDEFINITIONPERITEM.MINQTYNEW,*/ " + "      0, " + "      0, " + "      0, "
					+ "      0, " + "      0, " + "      0, " + "      0, " + "      (SELECT SUM(POL.QUANTITYORDERED - POL.QUANTITYORDEREDDIRECTISSUE) "
					+ "         FROM PURCHASEORDERLINE POL, PURCHASEORDERHEADER PO "
					+ "        WHERE POL.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID "
					+ "           AND POL.SIZEDEFINITION_LINK_ID = WORKORDERLINE.SIZEDEFINITION_LINK_ID "
					+ "           AND PO.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID "
					+ "          AND nvl(PO.CUSTOMER_LINK_ID, 0) = 0 " + "          AND PO.STATUS_ID = ? ), "
					+ "      PR.Supplier_Id SUPP,  " + "       WORKORDER.PROCESSINGSTOCKROOM_ID SR,  "
					+ "       WORKORDER.WORKORDER_ID, " + "      WORKORDER.NEEDEDDATE, "
					+ "      WORKORDERLINE.WORKORDERLINE_ID, "
					+ "      WORKORDERLINE.PRODUCT_LINK_ID, "
					+ "      WORKORDERLINE.SIZEDEFINITION_LINK_ID, "
					+ "      (SELECT SUM(WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED) "
					+ "         FROM WORKORDERLINE WOL2 "
					+ "        WHERE WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID "
					+ "          AND WOL2.SIZEDEFINITION_LINK_ID = "
					+ "              WORKORDERLINE.SIZEDEFINITION_LINK_ID "
					+ "          AND PR.FULFILLMENTGROUP = 4 "
					+ "          AND NOT EXISTS "
					+ "        (SELECT 0 "
					+ "                 FROM WORKORDERLINEEMBLEM WOLE_DIRECT_EMBROIDERY "
					+ "                WHERE WOLE_DIRECT_EMBROIDERY.WORKORDERLINE_ID = "
					+ "                      WOL2.WORKORDERLINE_ID "
					+ "                  AND WOLE_DIRECT_EMBROIDERY.ATTACHMENTBY = 2)), "
					+ "      PR.CODE, " + "      SD.CODE, " + "      PR.RECORDPASSIVESTOCK, "
					+ "      (SELECT SUM(WOL2.QUANTITYORDERED - WOL2.QUANTITYCANCELLED - "
					+ "                  GREATEST(WOL2.QUANTITYPICKED, WOL2.QUANTITYFILLED)) "
					+ "         FROM WORKORDERLINE WOL2  "
					+ "        WHERE WOL2.PRODUCT_LINK_ID = WORKORDERLINE.PRODUCT_LINK_ID "
					+ "          AND WOL2.SIZEDEFINITION_LINK_ID = "
					+ "              WORKORDERLINE.SIZEDEFINITION_LINK_ID "
					+ "          AND WOL2.WORKORDER_ID = WORKORDER.WORKORDER_ID ), "
					+ "      WORKORDER.DELIVERFROM, "
					+ "      WORKORDER.WORKORDERNUMBER "
					+ " FROM WORKORDERLINE, WORKORDER, PRODUCT PR, SIZEDEFINITION SD"
					+ " WHERE WORKORDER.WORKORDER_ID = WORKORDERLINE.WORKORDER_ID "
					+ "   AND " + prepareConditionsForSqlInSplitted("WORKORDER.WORKORDER_ID", IDlist.size())
					+ "   AND WORKORDERLINE.PRODUCT_LINK_ID = PR.PRODUCT_ID "
					+ "   AND WORKORDERLINE.SIZEDEFINITION_LINK_ID = SD.SIZEDEFINITION_ID "
					+ "   AND WORKORDER.WORKORDER_ID = WORKORDERLINE.WORKORDER_ID "
					+ " ORDER BY SUPP, SR, PR.PRODUCT_ID, SD.SIZEDEFINITION_ID ";

			stmt = con.prepareStatement(sqlStatement);

			int idx = 1;
			stmt.setLong(idx++, statusPOWaitingForApproval);
			// Placeholders 2 onward follow IDlist in order, one per ID, matching the IN condition
			// built from IDlist.size().
			for (Long workorderID : IDlist) {
				stmt.setLong(idx++, workorderID);
			}

			rs = stmt.executeQuery();

			long crtProduct = -1;
			long prevProduct = -1;
			long crtSize = -1;
			long prevSize = -1;
			SrpgApparelCenter srpgApparelCenter = null;
			StockRoomSupplier stockRoomSupplier = null;
			String buyerCode = null;
			// When an apparel-center supplier exists, it replaces the row's supplier for every
			// entry, and its buyer code is looked up once here instead of per entry.
			stockRoomSupplier = pdSupplier.getSupplierForApparelCenter();
			if (stockRoomSupplier != null) {
				genericLoadInfo(stockRoomSupplier.getSupplier());

				String sql = " SELECT SRS.BUYERCODE FROM STOCKROOMSUPPLIER SRS WHERE 0 = 0 ";
				SelectionCriteria sc = new SelectionCriteria();

				sc.addCondition("SRS.SUPPLIER_ID", 1, Long.valueOf(stockRoomSupplier.getSupplier().getID()), 9);
				sc.addCondition("SRS.STOCKROOM_ID", 1, Long.valueOf(stockRoomSupplier.getStockroom().getID()), 9);
				buyerCode = (String) selectOneColumnGeneric(Transaction.getConnection(), sql, sc);
			}
			while (rs.next()) {
				crtProduct = rs.getLong(17);
				crtSize = rs.getLong(18);
				// A new entry starts per row (layout 1) or per product/size change (layout 0);
				// otherwise the row is added to the current entry
				if (ssAPPARELEXPORTLAYOUT == 1 || ((ssAPPARELEXPORTLAYOUT == 0)
						&& !((crtProduct == prevProduct) && (crtSize == prevSize)))) {

					srpgApparelCenter = new SrpgApparelCenter();
					StockReservationPerGrade srg = new StockReservationPerGrade(-1);
					StockDefinitionPerItem sdi = (StockDefinitionPerItem) getStockDefinitionPerItem(rs.getLong(13),
							crtProduct, crtSize, false, -1);
					// Keeps the stored minimum quantity when a real definition was found (ID above
					// -1). Otherwise it takes column 3, which this query always returns as null
					// and so reads as 0.
					sdi.setMinQtyNew(sdi.getID() > -1 ? sdi.getMinQtyNew() : rs.getLong(3));

					srpgApparelCenter.setStockDefinitionPerItem(sdi);

					srpgApparelCenter.setQtyPhysicalOnStock(rs.getLong(4));
					srpgApparelCenter.setQtyReserved(rs.getLong(5) + rs.getLong(6));

					srg.setQtyUniqueOrdered(rs.getLong(7));
					srg.setQtyNonUniqueOrdered(rs.getLong(8));
					srg.setQtyUniqueOrderedDirectIssue(rs.getLong(9));
					srg.setQtyNonUniqueOrderedDirectIssue(rs.getLong(10));

					// Column 11 is a SUM, which is null when no matching purchase order line
					// exists. Only its null status is used, to flag whether purchase order lines
					// exist.
					long id = rs.getLong(11);
					if (rs.wasNull())
						srpgApparelCenter.setExistPurchaseOrderLine(false);
					else
						srpgApparelCenter.setExistPurchaseOrderLine(true);

					id = rs.getLong(12);
					if (stockRoomSupplier != null) {
						srpgApparelCenter.setSupplier(stockRoomSupplier.getSupplier());
					} else {
						// A null row supplier leaves the definition's default supplier, or none. A
						// non-null one still gives way to a valid default supplier.
						if (rs.wasNull())
							srpgApparelCenter
									.setSupplier(sdi.getDefaultSupplier() != null && sdi.getDefaultSupplier().getID() > 0 ?
											sdi.getDefaultSupplier() : null);
						else {
							srpgApparelCenter.setSupplier(
									sdi.getDefaultSupplier() != null && sdi.getDefaultSupplier().getID() > 0 ?
											sdi.getDefaultSupplier()
											: new Supplier(id));
							genericLoadInfo(srpgApparelCenter.getSupplier());
						}
					}

					id = rs.getLong(13);
					// A null processing stockroom falls back to the definition's stockroom when
					// its ID is positive.
					if (rs.wasNull())
						srpgApparelCenter
								.setStockRoom(sdi.getStockRoom() != null && sdi.getStockRoom().getID() > 0 ? sdi
										.getStockRoom() : null);
					else
						srpgApparelCenter.setStockRoom(new StockRoom(id));

					srpgApparelCenter.setStockReservationPerGrade(srg);

					srpgApparelCenter.setWorkOrder(new WorkOrder(rs.getLong(14)));
					java.sql.Date nd = rs.getDate(15);
					if (!rs.wasNull())
						srpgApparelCenter.getWorkOrder().setNeededDate(nd);

					if (srpgApparelCenter.getWorkOrderLines() == null)
						srpgApparelCenter.setWorkOrderLines(new ArrayList<WorkOrderLine>());
					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));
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

					if (buyerCode != null) {
						srpgApparelCenter.setBuyerCode(buyerCode);
					}else{
						// The per-entry buyer code lookup needs both a supplier and a stockroom.
						// Without them the buyer code stays unset.
						if (srpgApparelCenter.getSupplier() != null && srpgApparelCenter.getStockRoom() != null) {

							String sql = " SELECT SRS.BUYERCODE FROM STOCKROOMSUPPLIER SRS WHERE 0 = 0 ";
							SelectionCriteria sc = new SelectionCriteria();
							sc.addCondition("SRS.SUPPLIER_ID", 1, Long.valueOf(srpgApparelCenter.getSupplier().getID()), 9);
							sc.addCondition("SRS.STOCKROOM_ID", 1, Long.valueOf(srpgApparelCenter.getStockRoom().getID()), 9);
							String s = (String) selectOneColumnGeneric(Transaction.getConnection(), sql, sc);
							srpgApparelCenter.setBuyerCode(s);
						}
					}

					srpgApparelCenter.setQtyOrdererd(rs.getLong(23));
					srpgApparelCenter.getWorkOrder().setDeliverFrom(rs.getLong(24));
					srpgApparelCenter
							.getWorkOrder()
							.setWorkOrderNumber(
									rs.getLong(25));
					// Only new entries reach here, so the log list starts with this number. The
					// separator is added only if the list already had a value.
					srpgApparelCenter.setWorkOrderNumbersForLog((srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ")
							+ srpgApparelCenter.getWorkOrder().getWorkOrderNumber());

					prevProduct = crtProduct;
					prevSize = crtSize;
					srgList.add(srpgApparelCenter);
				} else {
					// Merge branch: the row joins the entry opened for the same product and size,
					// adding its work order line and its remaining quantity (column 23) to the
					// running total.
					WorkOrderLine wol = new WorkOrderLine(rs.getLong(16));
					wol.setProduct(new Product(rs.getLong(17)));
					wol.getProduct().setRecordPassiveStock("Y".equals(rs.getString(22)));
					wol.setWorkOrder(new WorkOrder(rs.getLong(14)));
					srpgApparelCenter.getWorkOrderLines().add(wol);
					srpgApparelCenter.setQtyOrdererd(srpgApparelCenter.getQtyOrdererd() + rs.getLong(23));
					// The work order number is appended only if its digits are not already in the
					// list. The check is a substring match, so number 12 is skipped when 123 is
					// already listed.
					if (srpgApparelCenter.getWorkOrderNumbersForLog() != null &&  !srpgApparelCenter.getWorkOrderNumbersForLog().contains(String.valueOf(rs.getLong(25)))) {
						srpgApparelCenter.setWorkOrderNumbersForLog(srpgApparelCenter.getWorkOrderNumbersForLog()
								+ (srpgApparelCenter.getWorkOrderNumbersForLog() == null ? "" : ", ")
								+ rs.getLong(25));
					}
				}

			}

		} catch (Exception e) {
			// On error, the entries built so far are returned rather than an empty list.
			ExceptionHandlerServer.handle(e);
			return srgList;
		} finally {
			Transaction.stopCachingForObjects(toCacheObjectsList);
			DbUtils.close(rs, stmt);
		}

		return srgList;
	}

	@Override
	public QualityGrade getSRGQuality(long srgID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		QualityGrade qg = new QualityGrade();

		try {

			String sqlStatement = "SELECT Q.QUALITYGRADE_ID, Q.NEWGARMENT, Q.STOCKVALUATIONMETHOD, Q.CODE "
					+ "FROM STOCKRESERVATIONPERGRADE SRG, QUALITYGRADE Q "
					+ "WHERE SRG.QUALITYGRADE_ID = Q.QUALITYGRADE_ID AND SRG.STOCKRESERVATIONPERGRADE_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);

			stmt.setLong(1, srgID);
			rs = stmt.executeQuery();
			// The result of next() is ignored. If there is no matching row, the read below throws
			// and the handler returns an empty QualityGrade.
			rs.next();

			qg = new QualityGrade(rs.getLong(1));
			qg.setNewGarment("Y".equals(rs.getString(2)));
			qg.setStockValuationMethod(rs.getInt(3));
			qg.setCode(rs.getString(4));

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return qg;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return qg;
	}

}
