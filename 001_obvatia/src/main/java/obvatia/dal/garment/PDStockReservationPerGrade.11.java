package obvatia.dal.garment;
import obvatia.bl.garment.OOSRestriction;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoomService;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade> implements IPDStockReservationPerGrade {

	private StockRoomService stockRoomService;
	private IPDQualityGrade pdQualityGrade;

	@Override
	public ArrayList getSDIListForPurchasingInternal(int supplierType, long stockRoomID, int genPurchaseReqForGrades, int purchaseType, SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList sdiList = new ArrayList();
		long productID = -1;
		SelectionCriteria.ConditionObject co = sc.getConditionForField("filterProductID");
		if (co != null) {
			productID = (Long) co.value;
		}
		try {
			// Status IDs are resolved through the session locale before the query is built, so the
			// codes "05", "40" and "50" must exist in the application server cache.
			long statusPOWaitingForApproval = appServerCache.getStatusID("PO", "05", getSession().getLocale());
			long statusPOCompleted = appServerCache.getStatusID("PO", "40", getSession().getLocale());
			long statusPOCancelled = appServerCache.getStatusID("PO", "50", getSession().getLocale());
			// These two grades are the fallback targets used when an item has no reservation row
			// for new or used garments.
			long firstQgIDNew = pdQualityGrade.getQualityGradeForHighPriority(true, false, false).getID();
			long firstQgIDUsed = pdQualityGrade.getQualityGradeForHighPriority(false, false, false).getID();
			// An item is selected when physical minus reserved plus ordered is below the minimum
			// quantity. Physical and reserved stock are summed over grades with priority at or
			// below the row's grade. Ordered stock adds open lines of purchase orders awaiting
			// approval, outstanding quantity on orders that are not completed or cancelled, and
			// purchase requests without a customer. For example, physical 10, reserved 4 and
			// ordered 2 give 8, so with a minimum of 10 the item is selected.
			String sqlStatement = "SELECT DISTINCT " +
					" SDI_ID, " +
					"                case " +
					"                  when MINQTYNEW > 0 Then " +
					"                   (select min(minsrgnew.qualitygrade_id) " +
					"                      from STOCKRESERVATIONPERGRADE minsrgnew, " +
					"                           qualitygrade             minqgnew " +
					"                     where minsrgnew.stockdefinitionperitem_id = SDI_ID " +
					"                       and minqgnew.newgarment = 'Y' " +
					"                       and minsrgnew.qualitygrade_id = " +
					"                           minqgnew.qualitygrade_id) " +
					"                  else " +
					"                   null " +
					"                end if, " +
					"                case " +
					"                  when MINQTYUSED > 0 Then " +
					"                   " +
					"                   (select min(minsrgnew.qualitygrade_id) " +
					"                      from STOCKRESERVATIONPERGRADE minsrgnew, " +
					"                           qualitygrade             minqgnew " +
					"                     where minsrgnew.stockdefinitionperitem_id = SDI_ID " +
					"                       and minqgnew.newgarment = 'N' " +
					"                       and minsrgnew.qualitygrade_id = " +
					"                           minqgnew.qualitygrade_id) " +
					"                  else " +
					"                   null  " +
					"                end if " +
					"  FROM ( " +
					"                 SELECT " +
					"                   P.CODE                         PCODE, " +
					"          SD.CODE                        SDCODE, " +
					"          SDPI.STOCKDEFINITIONPERITEM_ID SDI_ID, " +
					"          SDPI.STOCKROOM_ID, " +
					"          SDPI.DEFAULTSUPPLIER_ID, " +
					"          SDPI.MINQTYNEW, SDPI.MINQTYUSED, " +
					"          SDPI.CUSTOMER_ID, " +
					"          SDPI.PRODUCT_ID, " +
					"          SDPI.SIZEDEFINITION_ID, " +
					"          QG.NEWGARMENT, " +
					"           " +
					"            SRPG.QTYUNIQUERESERVED " +
					"          ,\tSRPG.QTYNONUNIQUERESERVED " +
					"          ,\tSRPG.QTYUNIQUEWIITHMODIFRESERVED " +
					"          ,\tSRPG.QTYNONUNIQUE " +
					"          ,\tSRPG.QTYUNIQUEORDERED " +
					"          ,\tSRPG.QTYNONUNIQUEORDERED " +
					"          ,\tSRPG.QTYUNIQUEORDEREDDIRECTISSUE " +
					"          ,\tSRPG.QTYNONUNIQUEORDEREDDIRECTISSUE, " +
					"   (select SUM(SQ.QTYNONUNIQUE + SQ.QTYUNIQUE) " +
					"          from STOCKRESERVATIONPERGRADE SRG, " +
					"               STOCKDEFINITIONPERITEM   SDI, " +
					"               QUALITYGRADE             QG_PHYSICAL, " +
					"               STOCKQUANTITY            SQ " +
					"         where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID " +
					"           and SDI.STOCKDEFINITIONPERITEM_ID = SDPI.Stockdefinitionperitem_Id " +
					"           and SRG.QUALITYGRADE_ID = QG_PHYSICAL.QUALITYGRADE_ID " +
					"           and QG_PHYSICAL.PRIORITY <= QG.PRIORITY " +
					"           AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID) QTY_PHYSICAL " +
					"                   " +
					"                   , NVL( (select sum(SRG.QtyUniqueReserved + SRG.QtyNonUniqueReserved) " +
					"              from STOCKRESERVATIONPERGRADE SRG, " +
					"                   STOCKDEFINITIONPERITEM   SDI, " +
					"                   QUALITYGRADE             QG_RESERVED " +
					"             where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID " +
					"               and SDI.STOCKDEFINITIONPERITEM_ID = SDPI.Stockdefinitionperitem_Id " +
					"               and " +
					"SRG.QUALITYGRADE_ID = QG_RESERVED.QUALITYGRADE_ID " +
					"               and QG_RESERVED.PRIORITY <=  QG.PRIORITY), 0) QTY_RESERVED " +
					"                        , SRPG.QtyUniqueOrdered + SRPG.QtyNonUniqueOrdered -\n" +
					"                SRPG.QtyUniqueOrderedDirectIssue -\n" +
					"                SRPG.QtyNonUniqueOrderedDirectIssue +\n" +
					"                nvl((SELECT SUM(A.QUANTITYORDERED -\n" +
					"                               A.QUANTITYORDEREDDIRECTISSUE)\n" +
					"                      FROM PURCHASEORDERLINE A, PURCHASEORDERHEADER\n" +
					"                     WHERE A.PURCHASEORDERHEADER_ID =\n" +
					"                           PURCHASEORDERHEADER.PURCHASEORDERHEADER_ID\n" +
					"                       AND A.PRODUCT_LINK_ID = sdpi.product_id\n" +
					"                       AND A.SIZEDEFINITION_LINK_ID = sdpi.sizedefinition_id\n" +
					"                       AND PURCHASEORDERHEADER.STATUS_ID = ?\n" +
					"                       AND PURCHASEORDERHEADER.STOCKROOM_ID =\n" +
					"                           sdpi.stockroom_id\n" +
					"                       AND PURCHASEORDERHEADER.PRIORITY < ? /* PRIORITY_DIRECT_ORDERS */\n" +
					"                       AND nvl(PURCHASEORDERHEADER.CUSTOMER_LINK_ID, 0) =\n" +
					"                           nvl(SDPI.Stockroom_Id, 0)),\n" +
					"                    0) +\n" +
					"               \n" +
					"                nvl((SELECT SUM(greatest(NVL(POL.QuantityOrdered -\n" +
					"                                            POL.QuantityOrderedDirectIssue -\n" +
					"                                            POL.QuantityReceived -\n" +
					"                                            POL.QuantityReceivedDirectIssue -\n" +
					"                                            POL.QuantityCancelled,\n" +
					"                                            0),\n" +
					"                                        0))\n" +
					"                      FROM PURCHASEORDERLINE   POL,\n" +
					"                           PURCHASEORDERHEADER POH,\n" +
					"                           QUALITYGRADE        QG_POL_ORDERED\n" +
					"                     WHERE POL.PURCHASEORDERHEADER_ID =\n" +
					"                           POH.PURCHASEORDERHEADER_ID\n" +
					"                       AND POL.PRODUCT_LINK_ID = sdpi.product_id\n" +
					"                       AND POL.SIZEDEFINITION_LINK_ID =\n" +
					"                           sdpi.sizedefinition_id\n" +
					"                       AND POL.REQUESTEDGRADE_ID = QG.QUALITYGRADE_ID\n" +
					"                       AND QG_POL_ORDERED.PRIORITY < QG.PRIORITY\n" +
					"                       AND poh.status_id  not in (?, ?) /* COMPLETED, CANCELLED */\n" +
					"                       AND POH.STOCKROOM_ID = sdpi.stockroom_id\n" +
					"                       AND POH.PRIORITY < ? /* PRIORITY_DIRECT_ORDERS */\n" +
					"                       AND nvl(POH.CUSTOMER_LINK_ID, 0) =\n" +
					"                           nvl(SDPI.Stockroom_Id, 0)),\n" +
					"                    0)\n" +
					"               \n" +
					"                +\n" +
					"               \n" +
					"                nvl((SELECT SUM(PR.QuantityToOrder)\n" +
					"                      FROM PURCHASEREQUEST PR, QUALITYGRADE QG_PR\n" +
					"                     WHERE PR.PRODUCT_ID = sdpi.product_id\n" +
					"                       AND PR.SIZEDEFINITION_ID = sdpi.sizedefinition_id\n" +
					"                       AND PR.STOCKROOM_ID = sdpi.stockroom_id\n" +
					"                       AND PR.REQUESTEDGRADE_ID = QG_PR.QUALITYGRADE_ID\n" +
					"                       AND QG_PR.PRIORITY < QG.PRIORITY\n" +
					"                       AND PR.PRIORITY < ? /* PRIORITY_DIRECT_ORDERS */\n" +
					"                       AND PR.CUSTOMER_ID IS NULL),\n" +
					"                    0) QTY_ORDERED " +
					"                    " +
					"                    FROM STOCKDEFINITIONPERITEM   SDPI, " +
					"                 STOCKRESERVATIONPERGRADE SRPG, " +
					"                 QUALITYGRADE             QG, " +
					"                 SUPPLIER                 SDPIS, " +
					"                 PRODUCT                  P, " +
					"                 SIZEDEFINITION           SD, " +
					"                 PRODUCTSIZE                  PS " +

					"          WHERE SDPI.STOCKDEFINITIONPERITEM_ID = " +
					"               SRPG.STOCKDEFINITIONPERITEM_ID " +
					"           AND SRPG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID " +
					"           AND SDPI.DEFAULTSUPPLIER_ID = SDPIS.SUPPLIER_ID "
					+ (supplierType > -1 ? "           AND SDPIS.SUPPLIERTYPE = ?  "
					: " ")
					+ ((purchaseType == 1)
					? " AND EXISTS (select 1 from stockdefinitionperitem sdi, stockroom sr, supplier su, stockroomsupplier srsu "
					+ " where srsu.stockroom_id = SDPI.STOCKROOM_ID "
					+ " and srsu.supplier_id = su.supplier_id "
					+ " and su.suppliertype = 1 "
					+ " and su.supplyingstockroom_id = sr.stockroom_id "
					+ " and sr.internalsupplier = 'Y' "
					+ " and sdi.stockroom_id = sr.stockroom_id "
					+ " and sdi.product_id = SDPI.PRODUCT_ID "
					+ " and sdi.sizedefinition_id = SDPI.SIZEDEFINITION_ID "
					+ " and sdi.customerowned = SDPI.customerowned "
					+ " and nvl(sdi.customer_id, 0) = nvl(SDPI.customer_id, 0) "
					+ " and sdi.stockroom_id != SDPI.STOCKROOM_ID)"
					: "")
					+ "           AND P.PRODUCT_ID = SDPI.PRODUCT_ID " +
					"            AND SD.SIZEDEFINITION_ID = SDPI.SIZEDEFINITION_ID " +
					"            and PS.PRODUCT_ID = P.PRODUCT_ID " +
					"            and PS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID " +
					" AND SDPI.STOCKROOM_ID = ? " +
					(productID > 0 ? "   and p.product_id=? " : " ") +
					"                   ORDER BY SDPI.STOCKROOM_ID,  " +
					"                   SDPI.DEFAULTSUPPLIER_ID,  " +
					"                   SDPI.PRODUCT_ID,  " +
					"                   SDPI.SIZEDEFINITION_ID " +
					"                                                                               " +
					")  WHERE 0 = 0" +
					"    AND  nvl(QTY_PHYSICAL, 0) /* =PHYSICAL */ " +
					"       -  nvl(QTY_RESERVED, 0) /* = RESERVED */ " +
					"       +  nvl(QTY_ORDERED, 0) /* = ORDERED*/  " +
					" <  " + (genPurchaseReqForGrades == 1
					? " decode (NEWGARMENT, 'Y', Minqtynew, 'N', Minqtyused) "
					: "Minqtynew");

			// Placeholders are bound strictly in the order they appear in the SQL text:
			// waiting-for-approval status, direct-order priority, completed and cancelled
			// statuses, two more direct-order priorities, then the optional supplier type, the
			// stock room and the optional product. Adding or moving a "?" in the query means
			// reordering these calls to match.
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setLong(idx++, statusPOWaitingForApproval);
			// Value 3 fills each PRIORITY_DIRECT_ORDERS placeholder, so only purchase orders and
			// requests with priority below 3 count as ordered quantity.
			stmt.setLong(idx++, 3L);
			stmt.setLong(idx++, statusPOCompleted);
			stmt.setLong(idx++, statusPOCancelled);
			stmt.setLong(idx++, 3L);
			stmt.setLong(idx++, 3L);
			// The supplier type placeholder only exists in the SQL when supplierType is above -1,
			// so it is bound under the same condition; -1 means no supplier-type filter.
			if (supplierType > -1) {
				stmt.setInt(idx++, supplierType);
			}
			stmt.setLong(idx++, stockRoomID);
			// The product placeholder is only added when the filterProductID condition gave a
			// positive ID; the default of -1, or any value of zero or less, leaves the query
			// unfiltered by product.
			if (productID > 0) {
				stmt.setLong(idx++, productID);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				long sdiID = rs.getLong(1);
				// The same SDI ID can be added more than once, because DISTINCT covers the SDI ID
				// together with both grade columns.
				sdiList.add(sdiID);

				// Column 2 is the lowest new-garment grade with a reservation row, and is null
				// either when MINQTYNEW is not positive or when no new-grade row exists. The value
				// is read only so that wasNull can be checked.
				rs.getLong(2);
				// A null here triggers creation or lookup of a reservation for the
				// highest-priority new grade, so the stock item gets a new-grade row even when
				// MINQTYNEW is zero.
				if (rs.wasNull()) {
					// no reservation found for a new grade: create or fetch one for the first new grade
					stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDNew, true);
				}

				// Column 3 works the same way for used grades, driven by MINQTYUSED and newgarment
				// = 'N'.
				rs.getLong(3);
				if (rs.wasNull()) {
					// no reservation found for a used grade: create or fetch one for the first used grade
					stockRoomService.createOrGetStockReservationPerGrade(sdiID, firstQgIDUsed, true);
				}
			}


		} catch (Exception e) {
			// Exceptions are passed to the handler instead of being thrown from here. If the
			// handler does not throw, the caller receives whatever SDI IDs were collected before
			// the failure.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sdiList;
	}

	@Override
	public boolean checkOutOfService(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID)
			throws ServerArchipelException {
		long oosID = -1;

		// Only the out-of-service row with the highest sequence number for each reservation is
		// considered, so that row's status decides the result.
		String sqlString = " select nvl( ofsp.status, -1 )\n"
				+ "from \n"
				+ "outofserviceproduct ofsp, stockreservationpergrade srg, stockdefinitionperitem sdi, qualitygrade qg\n"
				+ "where ofsp.stockreservationpergrade_id=srg.stockreservationpergrade_id\n"
				+ "and srg.stockdefinitionperitem_id=sdi.stockdefinitionperitem_id\n"
				+ "and qg.qualitygrade_id=srg.qualitygrade_id\n"
				+ "\n"
				+ " and ofsp.sequencenumber = (\n"
				+ " select max( ofspmax.sequencenumber ) from outofserviceproduct ofspmax\n"
				+ " where ofspmax.stockreservationpergrade_id=ofsp.stockreservationpergrade_id\n"
				+ " ) "
				+ " \n";
		// The customer filter is only added for a positive ID, and that ID is concatenated into
		// the SQL text rather than bound as a parameter. Inside that branch the nvl(..., 0) = 0
		// alternative can never match, because the ID is already known to be positive.
		if (relatedCustomerID > 0) {
			sqlString = sqlString + " and ((" + relatedCustomerID + "= sdi.customer_id) \n"
					+ "or ((nvl(" + relatedCustomerID + ", 0) = 0) and (nvl(sdi.customer_id, 0) = 0))) ";
		}

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("sdi.stockroom_id", 1, Long.valueOf(stockRoomID), 9);
		sc.addCondition("sdi.product_id", 1, Long.valueOf(productID), 9);
		sc.addCondition("sdi.sizedefinition_id", 1, Long.valueOf(sizeID), 9);
		sc.addCondition("qg.qualitygrade_id", 1, Long.valueOf(qualityGradeID), 9);
		if (isRelatedCustomer != null) {
			sc.addCondition("sdi.customerowned", 1, isRelatedCustomer, 9);
		}

		// The status is converted to an int with -1 as the default, so a missing row, a null
		// status or a status of 0 or less all mean the item is not out of service.
		oosID = ABSNumberUtils.toInt(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), -1);

		return (oosID > 0);
	}

	/**
	 * We check here if out of service process is to be used or not
	 * If it is on and the action is defined -> give back OOSRestriction
	 * otherwise -> give back null
	 */
	@Override
	public OOSRestriction getRestrictionForOOSAction(long stockRoomID, long productID, long sizeID, long qualityGradeID, Boolean isRelatedCustomer, long relatedCustomerID,
													 long actionID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Only out-of-service items are checked for a restriction; anything else returns null
		// without running the query.
		boolean isOutOfService = checkOutOfService(stockRoomID, productID, sizeID, qualityGradeID, isRelatedCustomer, relatedCustomerID);
		if (!isOutOfService) {
			return null;
		}

		try {
			String sqlStatement = "SELECT oor.oosrestriction_id, oor.factorydescription\n"
					+ "  FROM stockroomoosactions sooa\n"
					+ "  LEFT OUTER JOIN oosrestriction oor\n"
					+ "    ON sooa.oosrestriction_id = oor.oosrestriction_id\n"
					+ " WHERE sooa.stockroom_id = ?\n"
					+ "   AND sooa.oosaction_id = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, stockRoomID);
			stmt.setLong(2, actionID);

			rs = stmt.executeQuery();
			// With no action configured for the stock room, the method returns null. Because of
			// the outer join, a configured action with no matching restriction still returns an
			// object, built from whatever getLong reads from the null ID.
			if (!(rs.next())) {
				return null;
			} else {
				OOSRestriction oor = new OOSRestriction(rs.getLong(1));
				oor.setFactoryDescription(rs.getString(2));
				return oor;
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// This is reached only when an exception was handled without being rethrown.
		return null;

	}

	@Override
	public long getQtyReserved(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades) throws ServerArchipelException {
		// This is the same calculation as getQtyReservedAlreadyOrdered, but with the
		// already-ordered flag set to false.
		return getQtyReserved(srpg, supplierType, fixedGradeReservation, genPurchaseReqForGrades, false);
	}

	@Override
	public long getQtyReservedAlreadyOrdered(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades) throws ServerArchipelException {
		return getQtyReserved(srpg, supplierType, fixedGradeReservation, genPurchaseReqForGrades, true);
	}
}
