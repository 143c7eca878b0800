package obvatia.dal.product;

import obvatia.bl.customer.SupplierDelDays;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.product.Supplier;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence contract for Supplier.
 */
public interface IPDSupplier extends IPersistenceDelegate<Supplier> {
	StockRoomSupplier getSupplierForApparelCenter() throws ServerArchipelException;

	boolean existsSupplierForDelDay(SupplierDelDays supplierDelDays) throws ServerArchipelException;

	/** The suppliers of the stock room (all suppliers for a stock room ID of 0 or less), by name; onlyActive: not inactive today. */
	ArrayList<Supplier> getSupplierForCombo(long stockRoomID, boolean onlyActive) throws ServerArchipelException;

	/**
	 * The stock room's suppliers of the supplier type, then the customers that order from the stock room: each as a list of
	 * "S" (supplier) or "C" (customer), its ID, number and name.
	 */
	ArrayList getSupplierAndCustomerForStockRoom(long stockroomID, int type) throws ServerArchipelException;

	/** The internal supplier (type 1) whose supplying stock room has the code; null when there is none. */
	Supplier getInternalSupplierForStockroomCode(String stockroomCode) throws ServerArchipelException;

	/** The external suppliers of the stock room that have a supplier product size linked to the laundry product and size. */
	List<Supplier> getExternalSuppliersWithLinkedSupplierProducts(long stockroomID, long laundryProductID, long laundrySizeID)
			throws ServerArchipelException;
}
