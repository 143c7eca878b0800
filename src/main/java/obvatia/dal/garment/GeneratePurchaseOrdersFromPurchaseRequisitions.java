/*
 * Reloads each listed requisition, picks its order priority and grouping key, finds or creates the
 * header for that key, and has createPurchaseOrderLine write the line, the detail, the back-order
 * executions and the totals. Two maps last for one call: priorities per group, and headers per
 * group and priority. As a result each header is looked up or created once per key. A requisition
 * is removed only after its line is written.
 */
package obvatia.dal.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.bl.garment.BackOrderExecutionWOLE;
import obvatia.bl.garment.BackOrderPurchaseOrderWOL;
import obvatia.bl.garment.BackOrderWOL;
import obvatia.bl.garment.BackOrderWOLE;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Supplier;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Turns purchase requisitions into purchase orders (origin 6, order type 0) of status 10: one order per supplier, stock room,
 * ship-to, delivery point and order priority (the default priority of the requisition's purchase category; with the
 * combination of purchase categories allowed, the priority of the first requisition of the supplier, stock room, ship-to and
 * delivery point). An open generated order of these that exists already gets the lines added. Each requisition becomes a
 * line with one detail; the back orders that the requisition covered (BACKORDERREQUISITIONWOL(E)) become executions that the
 * detail orders, the quantity counts as ordered on the requisition's stock reservation, and the requisition is removed.
 */
@Service
@Scope("prototype")
public class GeneratePurchaseOrdersFromPurchaseRequisitions implements MethodObject {

	/**
	 * Written as the origin of every header created here, with order type 0.
	 */
	private static final int ORIGIN_PURCHASE_REQUISITION = 6;
	private static final int SUPPLIER_TYPE_INTERNAL = 1;

	/**
	 * Read once when the instance is built; with prototype scope each lookup gets a fresh
	 * instance, so the locale, business units and user follow the session current at that moment.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();

	/**
	 * The header, line and detail delegates return the new row's ID from create, which is kept so
	 * later rows can point at it.
	 */
	private IPDPurchaseRequisition pdPurchaseRequisition;
	private IPDPurchaseOrderHeader pdPurchaseOrderHeader;
	private IPDPurchaseOrderLine pdPurchaseOrderLine;
	private IPDPurchaseOrderLineDetail pdPurchaseOrderLineDetail;
	private IPDOrderPriority pdOrderPriority;
	private IPDBackOrderExecutionWOL pdBackOrderExecutionWOL;
	private IPDBackOrderExecutionWOLE pdBackOrderExecutionWOLE;
	private IPDBackOrderPurchaseOrderWOL pdBackOrderPurchaseOrderWOL;
	private AppServerCache appServerCache;

	/**
	 * Returns the headers in the order their keys are first reached, one entry per key; null or
	 * empty input returns an empty list. Three requisitions with one supplier, stock room and
	 * ship-to, no delivery point and one shared priority give one header with three lines.
	 */
	public ArrayList<PurchaseOrderHeader> generatePurchaseOrdersFromPRequisions(ArrayList<PurchaseRequisition> preqList,
			boolean allowCombinationOfPurchaseCategories) throws ServerArchipelException {
		ArrayList<PurchaseOrderHeader> result = new ArrayList<PurchaseOrderHeader>();
		if (preqList == null || preqList.isEmpty())
			return result;
		long statusID = appServerCache.getStatusID("PO", "10", session.getLocale());
		// Keys are lists compared by content, so a newly built equal list finds the earlier entry.
		Map<List<Long>, OrderPriority> priorities = new HashMap<List<Long>, OrderPriority>();
		Map<List<Long>, PurchaseOrderHeader> headers = new HashMap<List<Long>, PurchaseOrderHeader>();
		for (PurchaseRequisition listed : preqList) {
			PurchaseRequisition pr = pdPurchaseRequisition.getDetailedPurchaseRequisition(listed.getID());
			// A missing delivery point counts as 0, so all such requisitions share a group.
			List<Long> orderKey = Arrays.asList(pr.getSupplier().getID(), pr.getStockRoom().getID(), (long) pr.getShipTo(),
					pr.getDeliveryPoint() != null ? pr.getDeliveryPoint().getID() : 0L);
			List<Long> priorityKey = new ArrayList<Long>(orderKey);
			// Without combination the category joins the key, so categories 3 and 5 get their own
			// default priorities and, when these differ, separate headers; with combination they
			// share the key and the first requisition's priority serves both.
			if (!allowCombinationOfPurchaseCategories)
				priorityKey.add((long) pr.getPurchaseCategory());
			// containsKey is used, so a category without a default priority is cached as null and
			// not fetched again.
			if (!priorities.containsKey(priorityKey))
				priorities.put(priorityKey, pdOrderPriority.getDefaultPriorityForPurchaseOrderCategory(pr.getPurchaseCategory()));
			OrderPriority orderPriority = priorities.get(priorityKey);
			List<Long> headerKey = new ArrayList<Long>(orderKey);
			// No priority maps to -1: such requisitions of a group share one new header, and no
			// existing header is searched for.
			headerKey.add(orderPriority != null ? orderPriority.getID() : -1L);
			PurchaseOrderHeader poh = headers.get(headerKey);
			if (poh == null) {
				// A header that is found or created is cached and added to the result once; later
				// requisitions with its key reuse it.
				poh = orderPriority != null ? pdPurchaseOrderHeader.getPOHForPurchaseRequisition(pr, orderPriority, statusID) : null;
				if (poh == null)
					poh = createPurchaseOrderHeader(pr, orderPriority, statusID);
				headers.put(headerKey, poh);
				result.add(poh);
			}
			// The line is written before the removal, so an exception while writing it leaves that
			// requisition in place.
			createPurchaseOrderLine(poh, pr);
			pdPurchaseRequisition.remove(pr.getID());
		}
		return result;
	}

	private PurchaseOrderHeader createPurchaseOrderHeader(PurchaseRequisition pr, OrderPriority orderPriority, long statusID) throws ServerArchipelException {
		Supplier supplier = pr.getSupplier();
		PurchaseOrderHeader poh = new PurchaseOrderHeader();
		poh.setPurchaseOrderNumber(-999);
		poh.setSupplier(supplier);
		poh.setCurrency(supplier.getCurrency());
		poh.setStockRoom(pr.getStockRoom());
		// The query gives -1 when the stock room has no row; any value not above 0 falls back to
		// the session's current business unit.
		long businessUnitID = StatementHelper.longValue(-1, "select MANAGEDBYBU_ID from STOCKROOM where STOCKROOM_ID = ?", pr.getStockRoom());
		BusinessUnit businessUnit = businessUnitID > 0 ? new BusinessUnit(businessUnitID) : session.getCurrentBusinessUnit();
		StatementHelper.loadReference(businessUnit);
		poh.setBusinessUnit(businessUnit);
		poh.setCreationBusinessUnit(session.getCurrentBusinessUnit());
		poh.setStatus(new Status(statusID));
		poh.setOrdertype(0);
		poh.setOrigin(ORIGIN_PURCHASE_REQUISITION);
		poh.setOrderPriority(orderPriority);
		poh.setShipTo(pr.getShipTo());
		poh.setDeliveryPointLinkId(pr.getDeliveryPoint());
		poh.setOrderDate(StatementHelper.today());
		poh.setRequestedDate(pr.getExpectedDeliveryDate());
		poh.setOrderUser_id(session.getSysUserProfile().getID());
		poh.setExportBatchnumber(-999);
		poh.setApprovalUser_id(-999);
		poh.setExportUser_id(-999);
		poh.setConfirmedUser_id(-999);
		poh.setCancelUser_id(-999);
		// not received yet: the receipts take the ABS max date for a first receipt
		poh.setFirstReceivingDate(ABSDateUtils.getABSMaxDate());
		poh.setLastReceivingDate(ABSDateUtils.getABSMaxDate());
		// Internal suppliers also get their supplying stock room, or null when none is above 0;
		// other suppliers leave both fields unset.
		if (supplier.getSupplierType() == SUPPLIER_TYPE_INTERNAL) {
			poh.setPurchaseorderType(1);
			long supplyingStockRoomID = StatementHelper.longValue(-1, "select SUPPLYINGSTOCKROOM_ID from SUPPLIER where SUPPLIER_ID = ?", supplier);
			poh.setSupplyingStockroom(supplyingStockRoomID > 0 ? new StockRoom(supplyingStockRoomID) : null);
		}
		poh.setAllPurchaseOrderLines(new ArrayList<PurchaseOrderLine>());
		// The ID is kept on the header because the line numbering, the lines and the order amount
		// update all use it.
		poh.setID(pdPurchaseOrderHeader.create(poh));
		return poh;
	}

	/**
	 * Writes one line and one detail for the quantity to order, turns the back-order links into
	 * executions that the detail orders, then updates the totals.
	 */
	private void createPurchaseOrderLine(PurchaseOrderHeader poh, PurchaseRequisition pr) throws ServerArchipelException {
		int quantity = pr.getQtyToOrder();
		boolean unique = pr.isCodeUniquely();
		PurchaseOrderLine pol = new PurchaseOrderLine();
		pol.setPurchaseOrderHeader(poh);
		pol.setLineNumber(StatementHelper.longValue(0, "select max(LINENUMBER) from PURCHASEORDERLINE where PURCHASEORDERHEADER_ID = ?", poh.getID()) + 1);
		pol.setProduct(pr.getProduct());
		pol.setSizeDefinition(pr.getSizeDefinition());
		pol.setQualityGrade(pr.getRequestedGrade());
		pol.setQuantityOrdered(quantity);
		pol.setPurchasePrice(pr.getPurchasePrice());
		pol.setUniqueitem(unique);
		pol.setPrewashBySupplier(pr.getPreWashBySupplier());
		pol.setModification1(pr.getModification1());
		pol.setModification2(pr.getModification2());
		pol.setModification3(pr.getModification3());
		pol.setConfirmationUser_id(-999);
		pol.setID(pdPurchaseOrderLine.create(pol));

		PurchaseOrderLineDetail pold = new PurchaseOrderLineDetail();
		pold.setPurchaseOrderLine(pol);
		pold.setOrigin(pr.getPurchaseCategory());
		pold.setPrewash(pr.getPreWash());
		pold.setQuantityOrdered(quantity);
		pold.setID(pdPurchaseOrderLineDetail.create(pold));

		// Each WOL link with a positive quantity, in link order, becomes a new execution of its
		// back order, with the next sequence and that quantity, joined to the detail. Links for 4
		// and 6 give executions ordered 4 and 6, whatever the line quantity is.
		for (Object[] link : StatementHelper.rows("select BACKORDERWOL_ID, nvl(QUANTITY, 0) from BACKORDERREQUISITIONWOL where PURCHASEREQUISITION_ID = ? "
				+ "and nvl(QUANTITY, 0) > 0 order by BACKORDERREQUISITIONWOL_ID", pr.getID())) {
			long backOrderID = StatementHelper.toLong(link[0]);
			BackOrderExecutionWOL boe = new BackOrderExecutionWOL();
			boe.setBackOrderWOL(new BackOrderWOL(backOrderID));
			boe.setSequenceNumber(pdBackOrderExecutionWOL.getNextBOExecutionSequence(backOrderID));
			boe.setQuantityOrdered(StatementHelper.toInt(link[1]));
			BackOrderPurchaseOrderWOL bopo = new BackOrderPurchaseOrderWOL();
			bopo.setPurchaseOrderLineDetail(pold);
			bopo.setBackOrderExecutionWOL(new BackOrderExecutionWOL(pdBackOrderExecutionWOL.create(boe)));
			pdBackOrderPurchaseOrderWOL.create(bopo);
		}
		// WOLE back orders are handled the same way, but the link row is inserted directly with a
		// sequence ID, the session user and the current time.
		for (Object[] link : StatementHelper.rows("select BACKORDERWOLE_ID, nvl(QUANTITY, 0) from BACKORDERREQUISITIONWOLE where PURCHASEREQUISITION_ID = ? "
				+ "and nvl(QUANTITY, 0) > 0 order by BACKORDERREQUISITIONWOLE_ID", pr.getID())) {
			long backOrderID = StatementHelper.toLong(link[0]);
			BackOrderExecutionWOLE boe = new BackOrderExecutionWOLE();
			boe.setBackOrderWOLE(new BackOrderWOLE(backOrderID));
			boe.setSequenceNumber(pdBackOrderExecutionWOLE.getNextBOExecutionSequence(backOrderID));
			boe.setQuantityOrdered(StatementHelper.toInt(link[1]));
			long boeID = pdBackOrderExecutionWOLE.create(boe);
			try {
				StatementHelper.execute("insert into BACKORDERPURCHASEORDERWOLE (BACKORDERPURCHASEORDERWOLE_ID, PURCHASEORDERLINEDETAIL_ID, "
						+ "BACKORDEREXECUTIONWOLE_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)", PersistenceDelegate.getTableNextID("BACKORDERPURCHASEORDERWOLE"),
						pold.getID(), boeID, session.getSysUserProfile().getID(), StatementHelper.now());
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		// All links are deleted, including those of zero or null quantity that the loops skipped.
		StatementHelper.execute("delete from BACKORDERREQUISITIONWOL where PURCHASEREQUISITION_ID = ?", pr.getID());
		StatementHelper.execute("delete from BACKORDERREQUISITIONWOLE where PURCHASEREQUISITION_ID = ?", pr.getID());

		// Only a reservation with an ID above 0 changes; the unique flag decides whether the
		// quantity adds to unique or non-unique ordered, so 10 unique on 5 gives 15, with null
		// counting as 0.
		if (pr.getStockReservationPerGrade() != null && pr.getStockReservationPerGrade().getID() > 0) {
			StatementHelper.execute("update STOCKRESERVATIONPERGRADE set " + (unique ? "QTYUNIQUEORDERED = nvl(QTYUNIQUEORDERED, 0) + ?"
					: "QTYNONUNIQUEORDERED = nvl(QTYNONUNIQUEORDERED, 0) + ?") + " where STOCKRESERVATIONPERGRADE_ID = ?", quantity, pr.getStockReservationPerGrade());
		}
		// Each line adds quantity times price, so 10 at price 3 lifts a null amount to 30.
		StatementHelper.execute("update PURCHASEORDERHEADER set ORDERAMOUNT = nvl(ORDERAMOUNT, 0) + ? where PURCHASEORDERHEADER_ID = ?",
				quantity * pr.getPurchasePrice(), poh.getID());
	}
}
