/*
 * Builds a WorkOrderShippingInfo for a work order from the name, street, zip code and city of a
 * purchase order address info, gives it a new table ID, and inserts it as a WORKORDERSHIPPINGINFO
 * row stamped with the current time.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.bl.garment.WorkOrderShippingInfo;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * Writes WORKORDERSHIPPINGINFO: where a work order ships to, as its purchase order's address info
 * says.
 */
@Repository
public final class PDWorkOrderShippingInfo implements IPDWorkOrderShippingInfo {

	@Override
	public WorkOrderShippingInfo createWOShippingInfoFromPOAddressInfo(long workOrderID, PurchaseOrderAddressInfo addressInfo) throws ServerArchipelException {
		WorkOrderShippingInfo info = new WorkOrderShippingInfo();
		info.setWorkOrderID(workOrderID);
		info.setName(addressInfo.getName());
		info.setStreet(addressInfo.getStreet());
		info.setZipCode(addressInfo.getZipCode());
		info.setCity(addressInfo.getCity());
		try {
			// The ID is drawn before the insert, so the returned object carries the same ID as the
			// row.
			info.setID(PersistenceDelegate.getTableNextID("WORKORDERSHIPPINGINFO"));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		// Only a timestamp is written, with no user column.
		StatementHelper.execute("insert into WORKORDERSHIPPINGINFO (WORKORDERSHIPPINGINFO_ID, WORKORDER_ID, NAME, STREET, ZIPCODE, CITY, TIMESTAMP) "
				+ "values (?, ?, ?, ?, ?, ?, ?)", info.getID(), workOrderID, info.getName(), info.getStreet(), info.getZipCode(), info.getCity(), StatementHelper.now());
		return info;
	}
}
