package obvatia.dal.product;

import obvatia.bl.customer.SupplierDelDays;
import obvatia.bl.garment.StockRoomSupplier;
import obvatia.bl.product.Supplier;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for Supplier.
 */
public interface IPDSupplier extends IPersistenceDelegate<Supplier> {
	StockRoomSupplier getSupplierForApparelCenter() throws ServerArchipelException;

	boolean existsSupplierForDelDay(SupplierDelDays supplierDelDays) throws ServerArchipelException;
}
