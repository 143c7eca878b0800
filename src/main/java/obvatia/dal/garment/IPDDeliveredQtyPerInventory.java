/*
 * Reads, stores and invoices the delivered quantities per wearer inventory, with a delivery date
 * limiting each call.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.garment.DeliveredQtyPerInventory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for the garment quantities delivered per wearer inventory.
 */
public interface IPDDeliveredQtyPerInventory extends IPersistenceDelegate<DeliveredQtyPerInventory> {

	/**
	 * The delivered quantities per inventory of the customer for the delivery date.
	 */
	ArrayList<DeliveredQtyPerInventory> getDeliveredQuantitiesPerInventoryPerCustomer(long customerID, Date deliveryDate) throws ServerArchipelException;

	/**
	 * Stores the quantities of the given lines under the delivery date.
	 */
	void updateDeliveredQuantitiesPerInventory(ArrayList<DeliveredQtyPerInventory> lines, Date deliveryDate) throws ServerArchipelException;

	/**
	 * Ties the lines of the wearer inventories for the delivery date to the invoice header; the
	 * list is untyped.
	 */
	void setLinesToInvoiced(long invoiceHeaderID, ArrayList wearerInventories, Date deliveryDate) throws ServerArchipelException;
}
