package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderLineDetail;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Writes SDORDERLINEDETAIL: the customer (owned or related stock), origin, prewash and the
 * quantities ordered and cancelled of a line of a stock delivery work order, per detail of the
 * internal purchase order line.
 */
@Repository
public final class PDSDOrderLineDetail implements IPDSDOrderLineDetail {

	/**
	 * Inserts one SDORDERLINEDETAIL row linking a purchase order line detail to the given work
	 * order line, and returns the new row's ID.
	 */
	@Override
	public long createSDOrderLineForPOLineDetail(long workOrderLineID, PurchaseOrderLineDetail detail) throws ServerArchipelException {
		long id = -1;
		try {
			id = PersistenceDelegate.getTableNextID("SDORDERLINEDETAIL");
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		// Values bind in column order; the detail's own ID fills PURCHASEORDERLINEDETAIL_ID and
		// TIMESTAMP is the insert time.
		StatementHelper.execute("insert into SDORDERLINEDETAIL (SDORDERLINEDETAIL_ID, WORKORDERLINE_ID, PURCHASEORDERLINEDETAIL_ID, CUSTOMER_ID, CUSTOMEROWNED, "
				+ "ORIGIN, PREWASH, QUANTITYORDERED, QUANTITYCANCELLED, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, workOrderLineID, detail.getID(),
				detail.getCustomerLink(), detail.isCustomerOwned(), detail.getOrigin(), detail.getPrewash(), detail.getQuantityOrdered(), detail.getQuantityCancelled(),
				StatementHelper.now());
		return id;
	}
}
