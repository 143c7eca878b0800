package obvatia.dal.garment;
import obvatia.bl.garment.DTOStockReservationPerGradeForReplenishment;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStockReservationPerGrade extends PersistenceDelegate<StockReservationPerGrade>
        implements IPDStockReservationPerGrade
{
	private IPDQualityGrade pdQualityGrade;

	public long getQtyReserved(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades, boolean alreadyOrdered)
			throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// When counting already-ordered quantity the reserved fields of srpg are ignored and the
		// default is 0; otherwise they are the fallback when no query runs.
		long qtyReserved = alreadyOrdered == false ? srpg.getQtyUniqueReserved() + srpg.getQtyNonUniqueReserved() : 0;
		String sqlStatement = null;
		long statusPOCompleted = appServerCache.getStatusID("PO", "40", ServerSessionMgr.getCurrentSession().getLocale());
		long statusPOCancelled = appServerCache.getStatusID("PO", "50", ServerSessionMgr.getCurrentSession().getLocale());

		try
		{
			if (alreadyOrdered)
			{
				sqlStatement = " select sum(wolr.quantity)\n" + "from workorder wo \n"
						+ "left outer join workorderline wol on wol.workorder_id = wo.workorder_id\n"
						+ "join workorderlinereservation wolr on wolr.workorderline_id = wol.workorderline_id\n"
						+ " , purchaseorderline pol, purchaseorderheader poh \n" + " where\n"
						+ " wol.purchaseorderline_id IN ( pol.purchaseorderline_id, (select wolpol.purchaseorderline_id from workorderlinepurchordline wolpol where wolpol.workorderline_id = wol.workorderline_id) )\r\n"
						+ " and poh.purchaseorderheader_id = pol.purchaseorderheader_id  \r\n" + " and wolr.stockreservationpergrade_id = ? \n"
						+ " and poh.status_id not in (?, ?) ";
			}
			// Only the not-yet-ordered case for this supplier and grade setup sums reservations
			// across all grade reservations of the same stock room, product, size and grade
			// priority; the other combinations keep the defaults.
			if (supplierType == 1 && fixedGradeReservation == true && genPurchaseReqForGrades == 1 && !alreadyOrdered)
			{
				sqlStatement = "select sum(SRG.QtyUniqueReserved + SRG.QtyNonUniqueReserved) "
						+ "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG "
						+ "where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and "
						+ "SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and "
						+ "SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID and QG.PRIORITY = ? ";
			}
			if (sqlStatement != null)
			{
				stmt = con.prepareStatement(sqlStatement);
				int index = 1;
				// Bind order must match whichever statement was chosen: four item keys for the sum
				// over grade priority, or the grade reservation ID plus the two excluded purchase
				// order statuses.
				if (alreadyOrdered == false)
				{
					stmt.setLong(index++, srpg.getStockDefinitionPerItem().getStockRoom().getID());
					stmt.setLong(index++, srpg.getStockDefinitionPerItem().getProduct().getID());
					stmt.setLong(index++, srpg.getStockDefinitionPerItem().getSizeDefinition().getID());
					stmt.setInt(index++, srpg.getQualityGrade().getPriority());
				}
				else
				{
					stmt.setLong(index++, srpg.getID());
					stmt.setLong(index++, statusPOCompleted);
					stmt.setLong(index++, statusPOCancelled);
				}
				rs = stmt.executeQuery();
				// An aggregate always returns one row, and a null sum reads as 0 here, replacing
				// the fallback.
				if (rs.next())
				{
					qtyReserved = rs.getLong(1);
				}
			}
			return qtyReserved;
		}
		catch (Exception e)
		{
			// Any failure is handled and reported as zero reserved.
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public long getPhysicalOnStock(StockReservationPerGrade srpg, int supplierType, boolean fixedGradeReservation, int genPurchaseReqForGrades)
			throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The quantities on srpg are used unless the same three conditions hold that trigger the
		// cross-grade sum.
		long physicalOnStock = srpg.getSumQtyUnique() + srpg.getSumQtyNonUnique();

		try
		{
			if (supplierType == 1 && fixedGradeReservation == true && genPurchaseReqForGrades == 1)
			{
				String sqlStatement = "select SUM(SQ.QTYNONUNIQUE + SQ.QTYUNIQUE) "
						+ "from STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG, STOCKQUANTITY SQ "
						+ "where SRG.STOCKDEFINITIONPERITEM_ID = SDI.STOCKDEFINITIONPERITEM_ID and "
						+ "SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ? and "
						+ "SRG.QUALITYGRADE_ID = QG.QUALITYGRADE_ID and QG.PRIORITY = ? "
						+ " AND SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID ";
				stmt = con.prepareStatement(sqlStatement);
				int index = 1;
				stmt.setLong(index++, srpg.getStockDefinitionPerItem().getStockRoom().getID());
				stmt.setLong(index++, srpg.getStockDefinitionPerItem().getProduct().getID());
				stmt.setLong(index++, srpg.getStockDefinitionPerItem().getSizeDefinition().getID());
				stmt.setInt(index++, srpg.getQualityGrade().getPriority());
				rs = stmt.executeQuery();
				if (rs.next())
				{
					physicalOnStock = rs.getLong(1);
				}
			}
			return physicalOnStock;
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
			return 0;
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public long getQuantityOrdered(
									StockDefinitionPerItem sdpi, StockReservationPerGrade srpg, long statusPO_WaitingForApproval, long statusPO_New,
									long statusPO_Send, long statusPO_Confirmed, long statusPO_Received)
			throws SQLException
	{
		// Each line contributes only its open quantity, clamped at zero so overdelivered or
		// overcancelled lines do not lower the total; for example 100 ordered, 30 received and 80
		// cancelled counts as 0, not -10.
		String sqlStatement = "SELECT " + "SUM(greatest(" + "NVL(" + "POL.QuantityOrdered - " + "POL.QuantityOrderedDirectIssue - "
				+ "POL.QuantityReceived - " + "POL.QuantityReceivedDirectIssue - " + "POL.QuantityCancelled"
				+ ", 0)" + ", " + "0" + "))" + "   FROM PURCHASEORDERLINE POL, PURCHASEORDERHEADER POH, QUALITYGRADE QG "
				+ " WHERE POL.PURCHASEORDERHEADER_ID = POH.PURCHASEORDERHEADER_ID " + "  AND POL.PRODUCT_LINK_ID = ? "
				+ "  AND POL.SIZEDEFINITION_LINK_ID = ? " + "  AND POL.REQUESTEDGRADE_ID = QG.QUALITYGRADE_ID "
				+ "  AND QG.PRIORITY < ? " + "  AND POH.STATUS_ID in (?, ?, ?, ?, ?) "
				+ "  AND POH.STOCKROOM_ID = ? " + "  AND POH.PRIORITY < ? ";

		// Customer-owned items with a customer are matched per customer; all others match only
		// orders with no customer, and the extra placeholder is bound only in the first case.
		if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null)
		{
			sqlStatement += " AND POH.CUSTOMER_LINK_ID = ?";
		}
		else
		{
			sqlStatement += " AND POH.CUSTOMER_LINK_ID IS NULL";
		}

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			/* prepare the statement */
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, sdpi.getProduct().getID());
			stmt.setLong(index++, sdpi.getSizeDefinition().getID());
			stmt.setInt(index++, srpg.getQualityGrade().getPriority());
			stmt.setLong(index++, statusPO_WaitingForApproval);
			stmt.setLong(index++, statusPO_New);
			stmt.setLong(index++, statusPO_Send);
			stmt.setLong(index++, statusPO_Confirmed);
			stmt.setLong(index++, statusPO_Received);
			stmt.setLong(index++, sdpi.getStockRoom().getID());
			stmt.setInt(index++, 3);
			if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null)
			{
				stmt.setLong(index++, sdpi.getCustomer().getID());
			}

			/* execute and retrieve the results */
			rs = stmt.executeQuery();
			if (rs.next())
			{
				// A null sum reads as 0.
				return rs.getLong(1);
			}
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

    @Override
    public long getQuantityToOrder(StockDefinitionPerItem sdpi, StockReservationPerGrade srpg) throws SQLException {
        String sqlStatement = null;

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long qtyOrdered = 0;

        try {
            // NVL turns the empty sum into 0, so a missing match gives 0 rather than null.
            sqlStatement = "SELECT NVL(SUM(PR.QuantityToOrder), 0) "
                           + "  FROM PURCHASEREQUEST PR, QUALITYGRADE QG "
                           + " WHERE PR.PRODUCT_ID = ? " + "  AND PR.SIZEDEFINITION_ID = ? "
                           + "  AND PR.STOCKROOM_ID = ? " + "  AND PR.REQUESTEDGRADE_ID = QG.QUALITYGRADE_ID "
                           + "  AND QG.PRIORITY < ? " + "  AND PR.PRIORITY < ?";

            if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null) {
                sqlStatement += " AND PR.CUSTOMER_ID = ?";
            } else {
                sqlStatement += " AND PR.CUSTOMER_ID IS NULL";
            }

            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, sdpi.getProduct().getID());
            stmt.setLong(index++, sdpi.getSizeDefinition().getID());
            stmt.setLong(index++, sdpi.getStockRoom().getID());
            stmt.setInt(index++, srpg.getQualityGrade().getPriority());
            // Must stay in step with the purchase order priority limit of 3 used in
            // getQuantityOrdered.
            stmt.setInt(index++, 3);
            if (sdpi.isCustomerOwned() && sdpi.getCustomer() != null) {
                stmt.setLong(index++, sdpi.getCustomer().getID());
            }

            rs = stmt.executeQuery();
            if (rs.next()) {
                qtyOrdered += rs.getLong(1);
            }
        } finally {
            DbUtils.close(rs, stmt);
        }

        return qtyOrdered;
    } //getQuantityToOrder

    @Override
    public ArrayList<DTOStockReservationPerGradeForReplenishment> getSRGListForWOReplenishment(
                    long stockRoomID, int backOrdersInAvailableCalc,
                    boolean isOOSRestrictedForStockRoom) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTOStockReservationPerGradeForReplenishment> srgList = new ArrayList<DTOStockReservationPerGradeForReplenishment>();
        DTOStockReservationPerGradeForReplenishment srg = null;

        try {
            // The same grade ID is bound twice, once to match back-order lines and once to select
            // which grade reservations are listed.
            long firstQgIDNew = pdQualityGrade.getQualityGradeForHighPriority(
                            true, false, false).getID();
            String sqlStatement = getSqlStatementForSRGListForWOReplenishment(
                            backOrdersInAvailableCalc, isOOSRestrictedForStockRoom);
            stmt = con.prepareStatement(sqlStatement);
            // Parameters must follow the placeholder order of the generated SQL: location type,
            // stock room, back-order grade, three work order statuses, origin, grade reservation
            // grade, minimum, stock room, then the optional out-of-service status.
            int idx = 1;

            stmt.setInt(idx++, 1); // location type used for purchase requisition calculation
            stmt.setLong(idx++, stockRoomID);
            stmt.setLong(idx++, firstQgIDNew); // requested grade of the back-order lines
            stmt.setLong(
                            idx++,
                            appServerCache
                                            .getStatusID("WO",
                                                            "10",
                                                            getSession()
                                                                            .getLocale()));
            stmt.setLong(
                            idx++,
                            appServerCache
                                            .getStatusID("WO",
                                                            "20",
                                                            getSession()
                                                                            .getLocale()));
            stmt.setLong(
                            idx++,
                            appServerCache
                                            .getStatusID("WO",
                                                            "25",
                                                            getSession()
                                                                            .getLocale()));
            stmt.setLong(idx++, 12L);
            stmt.setLong(idx++, firstQgIDNew); // grade of the SRG
            stmt.setInt(idx++, 0); // only items with a minimum new quantity
            stmt.setLong(idx++, stockRoomID); // stock room of SRG

            if (isOOSRestrictedForStockRoom)
            {
                stmt.setInt(idx++, 0);
            }

            rs = stmt.executeQuery();

            while (rs.next())
            {

                int index = 1;
                srg = new DTOStockReservationPerGradeForReplenishment();
                srg.setStockReservationPerGradeID(rs.getLong(index++));
                srg.setStockDefinitionPerItemID(rs.getLong(index++));
                srg.setMinQtyNew(rs.getLong(index++));
                srg.setProductID(rs.getLong(index++));
                srg.setSizeDefinitionID(rs.getLong(index++));
                srg.setCustomerOwned(
                                "Y"
                                                .equals(rs.getString(index++)));
                // getLong returns 0 for a SQL null, so wasNull decides whether a customer ID is
                // set at all.
                long customerID = rs.getLong(index++);
                if (rs.wasNull() == false)
                {
                    srg.setCustomerID(customerID);
                }
                srg.setQtyOnStock(rs.getLong(index++));
                srg.setQtyReserved(rs.getLong(index++));
                // The last column is read without incrementing so index stays at the final column.
                srg.setQtyBackOrderReplenishment(rs.getLong(index));

                // add the srg
                srgList.add(srg);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return srgList;
    }

	private String getSqlStatementForSRGListForWOReplenishment(
					int backOrdersInAvailableCalc,
					boolean isOOSRestrictedForStockRoom)
	{
		String sqlStatement = "select SRG_TO_PROCESS.STOCKRESERVATIONPERGRADE_ID,\n"
				+ "SRG_TO_PROCESS.STOCKDEFINITIONPERITEM_ID,\n"
				+ "SRG_TO_PROCESS.MINQTYNEW,\n"
				+ "SRG_TO_PROCESS.PRODUCT_ID,\n"
				+ "SRG_TO_PROCESS.SIZEDEFINITION_ID,\n"
				+ "SRG_TO_PROCESS.CUSTOMEROWNED,\n"
				+ "SRG_TO_PROCESS.CUSTOMER_ID,\n"
				+ "SRG_TO_PROCESS.QTYAVAILABLE,\n"
				+ "SRG_TO_PROCESS.QTYRESERVED,\n"
				+ "SRG_TO_PROCESS.QTYBACKORDERREPLENISHMENT\n"
				+ "  from (\n"
				+ "\t\twith LOCATIONS as\n"
				+ " (select SRL.STOCKROOMLOCATION_ID\n"
				+ "    from STOCKROOMLOCATION SRL, LOCATIONTYPE LT\n"
				+ "   where SRL.LOCATIONTYPE_ID = LT.LOCATIONTYPE_ID\n"
				+ "    and LT.USEFORPURCHREQCALCULATION = ?\n"
				+ "    and SRL.STOCKROOM_ID = ?)\n"
				+ "        select\n"
				+ "          SRG.STOCKRESERVATIONPERGRADE_ID,\n"
				+ "          SDI.STOCKDEFINITIONPERITEM_ID,\n"
				+ "          SDI.MINQTYNEW,\n"
				+ "          SDI.PRODUCT_ID,\n"
				+ "          SDI.SIZEDEFINITION_ID,\n"
				+ "          SDI.CUSTOMEROWNED,\n"
				+ "          SDI.CUSTOMER_ID,\n"
				+ "         nvl( (select sum(NVL(SQ.QTYUNIQUE, 0) + NVL(SQ.QTYNONUNIQUE, 0))\n"
				+ "             from STOCKQUANTITY SQ, LOCATIONS LOC\n"
				+ "            where SQ.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID\n"
				+ "              and SQ.STOCKROOMLOCATION_ID = LOC.STOCKROOMLOCATION_ID) ,0) QTYAVAILABLE,\n"
				+ "          sum(SRG.QTYUNIQUERESERVED) +\n"
				+ "          sum(SRG.QTYNONUNIQUERESERVED) +\n"
				+ (backOrdersInAvailableCalc == 1 ? "          nvl ( (select sum( BAWOL.QUANTITYALLOCATED )\n"
						+ "             from BACKORDERALLOCATIONWOL BAWOL\n"
						+ "            where BAWOL.STOCKRESERVATIONPERGRADE_ID =\n"
						+ "                  SRG.STOCKRESERVATIONPERGRADE_ID), 0 )\n"
						: " 0\n")
				+ " QTYRESERVED,\n"
				+ "          nvl ( (select sum(BWOL.QUANTITY - BWOL.QUANTITYFILLED)\n"
				+ "             from BACKORDERWOL BWOL, WORKORDER WO, WORKORDERLINE WOL\n"
				+ "            where BWOL.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID\n"
				+ "              and WOL.WORKORDER_ID = WO.WORKORDER_ID\n"
				+ "              and case\n"
				+ "                    when BWOL.STOCKRESERVATIONPERGRADE_ID =\n"
				+ "                         SRG.STOCKRESERVATIONPERGRADE_ID then\n"
				+ "                     1\n"
				+ "                    when SDI.PRODUCT_ID = WOL.PRODUCT_LINK_ID and\n"
				+ "                         SDI.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_LINK_ID and\n"
				+ "                         WOL.REQUESTEDGRADE_ID = ? then\n"
				+ "                     1\n"
				+ "                    else\n"
				+ "                     2\n"
				+ "                  end = 1\n"
				+ "              and WO.PROCESSINGSTOCKROOM_ID = SDI.STOCKROOM_ID\n"
				+ "              and WO.STATUS_ID in (?, ?, ?)\n"
				+ "              and WO.ORIGIN = ?), 0)  QTYBACKORDERREPLENISHMENT\n"
				+ "  from STOCKDEFINITIONPERITEM   SDI, STOCKRESERVATIONPERGRADE SRG \n"
				+ " where SDI.STOCKDEFINITIONPERITEM_ID \t= SRG.STOCKDEFINITIONPERITEM_ID\n"
				+ "   and SRG.QUALITYGRADE_ID \t\t\t\t\t\t= ?\n"
				+ "\t\tand SDI.MINQTYNEW \t\t\t\t\t\t\t\t\t> ?\n"
				+ "   and SDI.STOCKROOM_ID \t\t\t\t\t\t\t\t= ?\n";

		if (isOOSRestrictedForStockRoom)
		{
			// This adds one more placeholder after the stock room, so the caller binds the status
			// only when this flag is set.
			sqlStatement += " and not exists (select 1\n"
					+ "                   from OUTOFSERVICEPRODUCT OSP\n"
					+ "                  where OSP.STOCKRESERVATIONPERGRADE_ID = SRG.STOCKRESERVATIONPERGRADE_ID\n"
					+ "                    and OSP.OUTOFSERVICEDATE < sysdate\n"
					+ "                    and OSP.STATUS = ?)\n";
		}

		sqlStatement += " group by SDI.STOCKDEFINITIONPERITEM_ID,\n"
				+ "          SDI.MINQTYNEW,\n"
				+ "          SDI.PRODUCT_ID,\n"
				+ "          SDI.SIZEDEFINITION_ID,\n"
				+ "          SDI.CUSTOMEROWNED,\n"
				+ "          SDI.CUSTOMER_ID,\n"
				+ "          SDI.STOCKROOM_ID,\n"
				+ "           SRG.STOCKRESERVATIONPERGRADE_ID,\n"
				+ "          SRG.QUALITYGRADE_ID \n"
				+ "  ) SRG_TO_PROCESS\n"
				+ " where QTYAVAILABLE + QTYBACKORDERREPLENISHMENT - QTYRESERVED - MINQTYNEW < 0\n";
		return sqlStatement;
	}

	@Override
	public StockReservationPerGrade createSRGForPurchaseRequisition(
					StockDefinitionPerItem sdi, PurchaseRequisition pr)
			throws ServerArchipelException
	{
		StockReservationPerGrade srg = null;
		try
		{
			// create a new grade reservation
			srg = new StockReservationPerGrade();
			srg.setStockDefinitionPerItem(sdi);
			srg.setQualityGrade(pr.getRequestedGrade());
			srg.setQtyUniqueReserved(0L);
			srg.setQtyNonUniqueReserved(0L);
			srg.setQtyUniqueWithModifReserved(0L);
			srg.setQtyNonUnique(0L);
			srg.setQtyUniqueOrdered(0L);
			srg.setQtyNonUniqueOrdered(0L);
			srg.setQtyUniqueOrderedDirectIssue(0L);
			srg.setQtyNonUniqueOrderedDirectIssue(0L);
			srg.setID(create(srg));
		}
		catch (Exception e)
		{
			ExceptionHandlerServer.handle(e);
		}

		return srg;
	}

}
