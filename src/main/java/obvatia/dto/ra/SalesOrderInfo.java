/*
 * Holds, for one consumption point, the route transactions gathered for an order, plus the work
 * order, packing notes and invoice headers tied to it. It is a plain mutable bean with no logic of
 * its own. Each list starts empty, and its getter hands back that list itself, so a caller can
 * fill it in place. The setters replace the reference without copying. The single-value fields
 * stay null (or 0 for the ID) until a caller sets them.
 */
package obvatia.dto.ra;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.WorkOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sales order of a route assistant import: the device transactions of one consumption point, the
 * work order made of them, its delivery notes and invoices.
 */
public class SalesOrderInfo implements Serializable {
	/**
	 * Fixed at 1, so Java serialization does not derive a new ID when fields change; a stream
	 * written before a field was added still reads, with that field left at its default.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so an object never given a point reads 0 rather than null.
	 */
	private long consumptionPointID;
	private RouteTransaction deliveryNowSignTransaction;
	private List<RouteTransaction> deliverNowTransactions = new ArrayList<RouteTransaction>();
	private List<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
	private List<RouteTransaction> oneOffOrderTransactions = new ArrayList<RouteTransaction>();
	private List<PackingNote> deliveryNotes = new ArrayList<PackingNote>();
	private OrderPriority oneOffOrderPriority;
	private WorkOrder workOrder;

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public RouteTransaction getDeliveryNowSignTransaction() {
		return deliveryNowSignTransaction;
	}

	public void setDeliveryNowSignTransaction(RouteTransaction deliveryNowSignTransaction) {
		this.deliveryNowSignTransaction = deliveryNowSignTransaction;
	}

	public List<RouteTransaction> getDeliverNowTransactions() {
		return deliverNowTransactions;
	}

	public void setDeliverNowTransactions(List<RouteTransaction> deliverNowTransactions) {
		this.deliverNowTransactions = deliverNowTransactions;
	}

	public List<InvoiceHeader> getInvoices() {
		return invoices;
	}

	public void setInvoices(List<InvoiceHeader> invoices) {
		this.invoices = invoices;
	}

	public List<RouteTransaction> getOneOffOrderTransactions() {
		return oneOffOrderTransactions;
	}

	public void setOneOffOrderTransactions(List<RouteTransaction> oneOffOrderTransactions) {
		this.oneOffOrderTransactions = oneOffOrderTransactions;
	}

	public OrderPriority getOneOffOrderPriority() {
		return oneOffOrderPriority;
	}

	public void setOneOffOrderPriority(OrderPriority oneOffOrderPriority) {
		this.oneOffOrderPriority = oneOffOrderPriority;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public List<PackingNote> getDeliveryNotes() {
		return deliveryNotes;
	}

	public void setDeliveryNotes(List<PackingNote> deliveryNotes) {
		this.deliveryNotes = deliveryNotes;
	}
}
