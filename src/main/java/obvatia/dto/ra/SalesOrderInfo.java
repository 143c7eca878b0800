package obvatia.dto.ra;

import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.garment.OrderPriority;
import obvatia.bl.garment.WorkOrder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sales order info data that a delegate or service hands on.
 */
public class SalesOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long consumptionPointID;
	private RouteTransaction deliveryNowSignTransaction;
	private ArrayList deliverNowTransactions;
	private ArrayList invoices;
	private ArrayList oneOffOrderTransactions;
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

	public ArrayList getDeliverNowTransactions() {
		return deliverNowTransactions;
	}

	public void setDeliverNowTransactions(ArrayList deliverNowTransactions) {
		this.deliverNowTransactions = deliverNowTransactions;
	}

	public ArrayList getInvoices() {
		return invoices;
	}

	public void setInvoices(ArrayList invoices) {
		this.invoices = invoices;
	}

	public ArrayList getOneOffOrderTransactions() {
		return oneOffOrderTransactions;
	}

	public void setOneOffOrderTransactions(ArrayList oneOffOrderTransactions) {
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
}
