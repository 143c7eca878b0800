/*
 * Inserts one IPOLINESDOLINE row linking a work order and its line to a purchase order line,
 * stamped with StatementHelper.now(), and returns the new key.
 */
package obvatia.dal.garment;

import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Writes IPOLINESDOLINE: which internal purchase order line a line of a stock delivery work order
 * delivers.
 */
@Repository
public final class PDIPOLineSDOLine implements IPDIPOLineSDOLine {

	@Override
	public long createIPOLineSDOLine(long workOrderID, long workOrderLineID, long purchaseOrderLineID) throws ServerArchipelException {
		long id = -1;
		try {
			// The key is drawn before the insert; this form of getTableNextID takes only the table
			// name.
			id = PersistenceDelegate.getTableNextID("IPOLINESDOLINE");
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		StatementHelper.execute("insert into IPOLINESDOLINE (IPOLINESDOLINE_ID, WORKORDER_ID, WORKORDERLINE_ID, PURCHASEORDERLINE_ID, TIMESTAMP) values (?, ?, ?, ?, ?)",
				id, workOrderID, workOrderLineID, purchaseOrderLineID, StatementHelper.now());
		return id;
	}
}
