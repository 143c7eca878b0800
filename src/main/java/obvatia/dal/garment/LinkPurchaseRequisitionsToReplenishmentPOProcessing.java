/*
 * The public entry works through the listed requisitions under a progress listener and reloads
 * each one by ID. The private step then links that requisition and reports how much it linked. For
 * each cover row, in ID order, that step takes quantity from matching purchase order line details
 * one at a time. Each part it takes becomes a new back order execution and a link to the detail,
 * and the cover row is then shrunk or deleted. Last, the requisition is reduced by the total
 * linked, or removed.
 */
package obvatia.dal.garment;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.garment.BackOrderExecutionWOL;
import obvatia.bl.garment.BackOrderPurchaseOrderWOL;
import obvatia.bl.garment.BackOrderWOL;
import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The back orders of work order lines that purchase requisitions cover are served by what purchase orders already order
 * for the replenishment work order of the requisition's stock room (origin 9), instead of by a new purchase order: per
 * back order that a requisition covers (BACKORDERREQUISITIONWOL), the quantity is taken off the replenishment executions
 * of the open purchase order line details of the product, size and grade (WorkOrderReplenismentProcessing) and becomes an
 * execution of the back order that the detail orders. The requisition covers what is left; one that covers nothing any
 * more is removed.
 */
@Service
@Scope("prototype")
public class LinkPurchaseRequisitionsToReplenishmentPOProcessing implements MethodObject {

	/**
	 * Bound as WO.ORIGIN in the detail query, so only details already linked to work orders of
	 * this origin are drawn from.
	 */
	private static final int ORIGIN_REPLENISHMENT = 9;

	/**
	 * Read from the current server session when the bean is created; it gives the message language
	 * and the status lookup locale, and it is passed to endProcess.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();

	private IPDPurchaseRequisition pdPurchaseRequisition;
	private IPDBackOrderExecutionWOL pdBackOrderExecutionWOL;
	private IPDBackOrderPurchaseOrderWOL pdBackOrderPurchaseOrderWOL;
	private AppServerCache appServerCache;

	/**
	 * One message per requisition (the quantity linked, or a warning when nothing was linked); the
	 * bar advances by one per requisition whatever the outcome.
	 */
	public void linkPurchaseRequisitionsToReplenishmentPO(CallbackObject pl, List<PurchaseRequisition> purchaseRequisitions) throws ServerArchipelException {
		ABSResourceBundle res = ABSResourceBundle.getBundle("PurchaseRequisition_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		try {
			proxyPL.startProcess();
			proxyPL.setNoOfSubunitsBar(purchaseRequisitions.size());
			for (PurchaseRequisition listed : purchaseRequisitions) {
				// Only the listed requisition's ID is used; a fresh load supplies its quantities,
				// stock room, product, size and grade.
				PurchaseRequisition pr = new PurchaseRequisition();
				pr.setID(listed.getID());
				pdPurchaseRequisition.loadInfo(pr);
				int linked = linkPurchaseRequisition(pr);
				if (linked > 0)
					proxyPL.setMessage(res.getString("msgLinkedToReplenishmentPO") + " " + pr.getID() + ": " + linked);
				else
					proxyPL.setWarningMessage(res.getString("msgNoReplenishmentPOToLink") + " " + pr.getID());
				proxyPL.incrementSubUnitsBar();
			}
		} catch (ProcessCancelledException e) {
			proxyPL.setErrorMessage(e.getMessage());
		} finally {
			proxyPL.endProcess(session);
		}
	}

	// links the back orders that the requisition covers to replenishment purchase orders; gives the quantity linked
	private int linkPurchaseRequisition(PurchaseRequisition pr) throws ServerArchipelException {
		// The detail query leaves out purchase orders with either status; a header without a
		// status is compared as 0.
		long statusCompleted = appServerCache.getStatusID("PO", "40", session.getLocale());
		long statusCancelled = appServerCache.getStatusID("PO", "50", session.getLocale());
		WorkOrderReplenismentProcessing replenishment = Main.getBean(WorkOrderReplenismentProcessing.class);
		int linked = 0;
		// Cover rows are read in ID order, so earlier back orders get the replenishment quantity
		// first; rows without a positive quantity are skipped.
		for (Object[] cover : StatementHelper.rows("select BACKORDERREQUISITIONWOL_ID, BACKORDERWOL_ID, nvl(QUANTITY, 0) from BACKORDERREQUISITIONWOL "
				+ "where PURCHASEREQUISITION_ID = ? and nvl(QUANTITY, 0) > 0 order by BACKORDERREQUISITIONWOL_ID", pr.getID())) {
			long backOrderID = StatementHelper.toLong(cover[1]);
			int toLink = StatementHelper.toInt(cover[2]);
			// A candidate detail has the requisition's product, size and grade (no grade compares
			// as 0). It belongs to a purchase order outside both statuses. It is linked to
			// executions of replenishment work orders in the requisition's stock room whose
			// ordered minus filled quantity sums above 0. Lowest detail ID comes first.
			for (Object[] detail : StatementHelper.rows("select POLD.PURCHASEORDERLINEDETAIL_ID from PURCHASEORDERLINEDETAIL POLD join PURCHASEORDERLINE POL "
					+ "on POL.PURCHASEORDERLINE_ID = POLD.PURCHASEORDERLINE_ID join PURCHASEORDERHEADER POH on POH.PURCHASEORDERHEADER_ID = POL.PURCHASEORDERHEADER_ID "
					+ "join BACKORDERPURCHASEORDERWOL BOPO on BOPO.PURCHASEORDERLINEDETAIL_ID = POLD.PURCHASEORDERLINEDETAIL_ID join BACKORDEREXECUTIONWOL BOE "
					+ "on BOE.BACKORDEREXECUTIONWOL_ID = BOPO.BACKORDEREXECUTIONWOL_ID join BACKORDERWOL BWOL on BWOL.BACKORDERWOL_ID = BOE.BACKORDERWOL_ID "
					+ "join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = BWOL.WORKORDERLINE_ID join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID "
					+ "where WO.ORIGIN = ? and WO.PROCESSINGSTOCKROOM_ID = ? and POL.PRODUCT_LINK_ID = ? and POL.SIZEDEFINITION_LINK_ID = ? "
					+ "and nvl(POL.REQUESTEDGRADE_ID, 0) = ? and nvl(POH.STATUS_ID, 0) not in (?, ?) "
					+ "group by POLD.PURCHASEORDERLINEDETAIL_ID having sum(nvl(BOE.QUANTITYORDERED, 0) - nvl(BOE.QUANTITYFILLED, 0)) > 0 "
					+ "order by POLD.PURCHASEORDERLINEDETAIL_ID", ORIGIN_REPLENISHMENT, pr.getStockRoom(), pr.getProduct(), pr.getSizeDefinition(),
					pr.getRequestedGrade() != null ? pr.getRequestedGrade().getID() : 0L, statusCompleted, statusCancelled)) {
				if (toLink <= 0)
					break;
				long purchaseOrderLineDetailID = StatementHelper.toLong(detail[0]);
				// The call's result counts as the part it could not take off the replenishment, so
				// taken is the difference: with toLink 10 and a result of 4, taken is 6 and 4 is
				// left for the next detail.
				int taken = toLink - replenishment.decreaseWorkOrderReplQtyForPOLDetail(purchaseOrderLineDetailID, toLink);
				// Nothing was taken from this detail, so no execution or link is created for it.
				if (taken <= 0)
					continue;
				BackOrderExecutionWOL boe = new BackOrderExecutionWOL();
				boe.setBackOrderWOL(new BackOrderWOL(backOrderID));
				// Continues the back order's numbering: the highest existing sequence plus one, or
				// 1 for its first execution.
				boe.setSequenceNumber(pdBackOrderExecutionWOL.getNextBOExecutionSequence(backOrderID));
				boe.setQuantityOrdered(taken);
				BackOrderPurchaseOrderWOL bopo = new BackOrderPurchaseOrderWOL();
				bopo.setPurchaseOrderLineDetail(new PurchaseOrderLineDetail(purchaseOrderLineDetailID));
				// The execution is created first because the link row stores its new ID.
				bopo.setBackOrderExecutionWOL(new BackOrderExecutionWOL(pdBackOrderExecutionWOL.create(boe)));
				pdBackOrderPurchaseOrderWOL.create(bopo);
				toLink -= taken;
				linked += taken;
			}
			// Whatever no detail covered stays on the cover row; a fully covered row is deleted.
			if (toLink > 0)
				StatementHelper.execute("update BACKORDERREQUISITIONWOL set QUANTITY = ?, TIMESTAMP = ? where BACKORDERREQUISITIONWOL_ID = ?", toLink,
						StatementHelper.now(), StatementHelper.toLong(cover[0]));
			else
				StatementHelper.execute("delete from BACKORDERREQUISITIONWOL where BACKORDERREQUISITIONWOL_ID = ?", StatementHelper.toLong(cover[0]));
		}
		if (linked > 0) {
			// Floored at zero: qtyToOrder 10 with 12 linked gives 0.
			int left = Math.max(pr.getQtyToOrder() - linked, 0);
			// The requisition is removed only when nothing is left to order and no
			// BACKORDERREQUISITIONWOLE row names it; its cover rows are deleted first.
			if (left == 0 && !StatementHelper.exists("select 1 from BACKORDERREQUISITIONWOLE where PURCHASEREQUISITION_ID = ?", pr.getID())) {
				StatementHelper.execute("delete from BACKORDERREQUISITIONWOL where PURCHASEREQUISITION_ID = ?", pr.getID());
				pdPurchaseRequisition.remove(pr.getID());
			} else {
				// Otherwise the requested and calculated quantities shrink by the same total, each
				// floored at 0.
				pr.setQtyRequested(Math.max(pr.getQtyRequested() - linked, 0));
				pr.setQtyCalculated(Math.max(pr.getQtyCalculated() - linked, 0));
				pr.setQtyToOrder(left);
				pdPurchaseRequisition.store(pr);
			}
		}
		// Returns 0 when nothing was linked; the requisition is then left as loaded.
		return linked;
	}
}
